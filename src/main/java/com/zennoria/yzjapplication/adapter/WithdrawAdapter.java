/*
 * Binds withdrawal records into rows that show the amount applied for, the creation time and a
 * review state. setData replaces the whole list and addData appends a page to it, and both refresh
 * the list themselves.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.ViewHolder;
import com.zennoria.yzjapplication.bean.TiXianBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Cash withdrawal records, in the balance_item layout the gold and profit records use.
 */
public class WithdrawAdapter extends BaseListAdapter<TiXianBean.DataBeanX.DataBean> {

    public WithdrawAdapter(Context context) {
        super();
        this.context = context;
    }

    public void setData(List<TiXianBean.DataBeanX.DataBean> list) {
        // Copies the incoming list, so later changes to the caller's list do not show up here
        // until setData or addData is called again.
        items = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public void addData(List<TiXianBean.DataBeanX.DataBean> list) {
        if (items == null) {
            items = new ArrayList<>();
        }
        // Appends after the records already shown, creating the list on the first call if setData
        // has not run.
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void bindView(ViewHolder holder, int position) {
        TiXianBean.DataBeanX.DataBean bean = items.get(position);
        if (bean != null) {
            holder.findViewTyped(R.id.tx_name, TextView.class).setText(context.getString(R.string.apply_cash) + bean.getPrice());
            holder.findViewTyped(R.id.tx_time, TextView.class).setText(bean.getCreatetime());
            // The tx_add view of the shared layout is hidden for withdrawal rows.
            holder.findViewTyped(R.id.tx_add, TextView.class).setVisibility(View.GONE);

            // 0 审核中, 1 审核成功, 2 驳回; other codes leave the state blank.
            String state = "";
            // The status is compared with "x".equals(status), so a null status gives a blank state
            // instead of an exception.
            String status = bean.getStatus();
            if ("0".equals(status)) {
                state = context.getString(R.string.sh_ing);
            } else if ("1".equals(status)) {
                state = context.getString(R.string.sh_suc);
            } else if ("2".equals(status)) {
                state = context.getString(R.string.reject);
            }
            holder.findViewTyped(R.id.tx_state, TextView.class).setText(state);
        }
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.balance_item;
    }
}
