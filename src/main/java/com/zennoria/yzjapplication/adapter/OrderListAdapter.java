package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.ViewHolder;
import com.zennoria.yzjapplication.bean.OrderListBean;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Order rows: goods picture and title, order number and time, paid amount, rebate and state.
 */
public class OrderListAdapter extends BaseListAdapter<OrderListBean.DataBeanX.DataBean> {

    public OrderListAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * The order list hands in each page it loads, from page 1 on load-more, so a page is added
     * after the orders already shown.
     */
    public void setData(List<OrderListBean.DataBeanX.DataBean> list) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.addAll(list);
    }

    @Override
    public void bindView(ViewHolder holder, int position) {
        OrderListBean.DataBeanX.DataBean bean = items.get(position);
        if (bean != null) {
            ImageLoader.loadImage(context, bean.getPic(), holder.findViewTyped(R.id.img, ImageView.class), 200, 200);
            holder.findViewTyped(R.id.tx_title, TextView.class).setText(bean.getTitle());
            holder.findViewTyped(R.id.tx_order_sn, TextView.class).setText("订单号：" + bean.getOrder_sn());
            holder.findViewTyped(R.id.tx_time, TextView.class).setText(bean.getCreatetime());
            holder.findViewTyped(R.id.tx_money, TextView.class).setText("付款" + context.getString(R.string.yuan_) + bean.getPay_price());
            holder.findViewTyped(R.id.tx_commission, TextView.class).setText(context.getString(R.string.yugyj_) + bean.getCommission());

            // 1 已付款, 2 已结算, 3 已失效; other codes leave the state blank.
            String state = "";
            String status = bean.getStatus();
            if ("1".equals(status)) {
                state = "已付款";
            } else if ("2".equals(status)) {
                state = "已结算";
            } else if ("3".equals(status)) {
                state = "已失效";
            }
            holder.findViewTyped(R.id.tx_state, TextView.class).setText(state);
        }
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_order;
    }
}
