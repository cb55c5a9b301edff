/*
 * Lists commission income entries in the balance_item layout: a label chosen by the entry's ctype,
 * its creation time and the commission in tx_add after an "add" prefix. setData replaces the list
 * and appendData extends it, each followed by notifyDataSetChanged.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.ViewHolder;
import com.zennoria.yzjapplication.bean.ProfitinfoBean;

import java.util.List;

public class ProfitRecordAdapter extends BaseListAdapter<ProfitinfoBean.DataBeanX.DataBean> {

    public ProfitRecordAdapter(Context context) {
        super();
        this.context = context;
    }

    public void setData(List<ProfitinfoBean.DataBeanX.DataBean> list)
    {
        this.items = list;
        notifyDataSetChanged();
    }

    /**
     * Needs setData to have set items first.
     */
    public void appendData(List<ProfitinfoBean.DataBeanX.DataBean> list)
    {
        items.addAll(list);
        notifyDataSetChanged();
    }



    @Override
    public void bindView(ViewHolder holder, int position) {
        ProfitinfoBean.DataBeanX.DataBean bean = items.get(position);
        if(bean != null)
        {
            String ctype = bean.getCtype();

            String type = "";

            // The emptiness check keeps a null ctype out of the switch, where it would throw;
            // null, empty and unknown codes all leave the label blank.
            if(!TextUtils.isEmpty(ctype))
            {

                // Each of the three known codes maps to its own fixed label text.
                switch (ctype)
                {
                    case "money":
                        type = "用户分佣";

                        break;
                    case "partner_money":
                        type = "运营者分成";
                        break;
                    case "leader_money":
                        type = "军团长分成";

                        break;
                }
            }
            holder.findViewTyped(R.id.tx_name, TextView.class).setText(type);

            holder.findViewTyped(R.id.tx_time, TextView.class).setText(bean.getCreatetime());
            holder.findViewTyped(R.id.tx_add, TextView.class).setText(context.getString(R.string.add)+bean.getCommission());

        }
    }
    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.balance_item;
    }
}
