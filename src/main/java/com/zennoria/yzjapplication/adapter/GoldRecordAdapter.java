/*
 * Lists gold-withdrawal entries: each row shows the gold amount, the cash price and a status text.
 * It shares the balance_item layout with ProfitRecordAdapter but hides that layout's tx_add field.
 * setData replaces the list and appendData adds to it, and both redraw at once through
 * notifyDataSetChanged.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.ViewHolder;
import com.zennoria.yzjapplication.bean.GoldBean;

import java.util.List;

public class GoldRecordAdapter extends BaseListAdapter<GoldBean.DataBeanX.DataBean> {

    public GoldRecordAdapter(Context context) {
        super();
        this.context = context;
    }

    public void setData(List<GoldBean.DataBeanX.DataBean> list) {
        items = list;
        notifyDataSetChanged();
    }

    /**
     * Needs setData to have run first, since items must already be a list.
     */
    public void appendData(List<GoldBean.DataBeanX.DataBean> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void bindView(ViewHolder holder, int position) {

        GoldBean.DataBeanX.DataBean bean = items.get(position);
        if (bean != null) {

            holder.findViewTyped(R.id.tx_name, TextView.class).setText(context.getString(R.string.apply_gold)+bean.getGold());
            holder.findViewTyped(R.id.tx_time, TextView.class).setText(context.getString(R.string.apply_cash)+bean.getPrice());

            // This adapter leaves tx_add unused, so it is hidden on every bind.
            holder.findViewTyped(R.id.tx_add, TextView.class).setVisibility(View.GONE);

            String status = bean.getStatus();

            String state = "";
            // The status must not be null, because a switch on a null String throws
            // NullPointerException; any code other than "0", "1" or "2" shows an empty status.
            switch (status) {
                case "0":
                    state = context.getString(R.string.sh_ing);
                    break;
                case "1":
                    state = context.getString(R.string.sh_suc);
                    break;
                case "2":
                    state = context.getString(R.string.reject);
                    break;
            }

            holder.findViewTyped(R.id.tx_state, TextView.class).setText(state);
        }
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.balance_item;
    }
}
