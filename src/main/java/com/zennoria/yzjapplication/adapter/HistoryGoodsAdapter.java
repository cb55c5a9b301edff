/*
 * Shows two kinds of goods in one grid by holding items as plain Object and telling them apart in
 * bindView with instanceof. Both the list constructor and setData copy the given list into a new
 * ArrayList. Later changes to the caller's list therefore reach the grid only when a new list is
 * set.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.ViewHolder;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.bean.His_Bean;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid cells of browsed goods: picture, title and price. The history screen hands in the His_Bean
 * goods of one day, the detail screen the CommodyList goods it keeps as history.
 */
public class HistoryGoodsAdapter extends BaseListAdapter<Object> {

    public HistoryGoodsAdapter(Context context) {
        this.context = context;
    }

    /**
     * list must not be null, since the ArrayList copy constructor throws on null.
     */
    public HistoryGoodsAdapter(Context context, List<His_Bean> list) {
        this.context = context;
        this.items = new ArrayList<Object>(list);
    }

    public void setData(List<CommodyList.DataBean> list) {
        this.items = new ArrayList<Object>(list);
    }

    @Override
    public void bindView(ViewHolder holder, int position) {
        Object item = items.get(position);
        // An item of neither type leaves all three values null.
        String pic = null, title = null, price = null;
        if (item instanceof His_Bean) {
            His_Bean bean = (His_Bean) item;
            pic = bean.getPic();
            title = bean.getTitle();
            price = bean.getPrice();
        } else if (item instanceof CommodyList.DataBean) {
            CommodyList.DataBean bean = (CommodyList.DataBean) item;
            pic = bean.getPic();
            title = bean.getTitle();
            // String.valueOf turns the CommodyList price into text, whatever its type; the
            // His_Bean price is already assigned as a String.
            price = String.valueOf(bean.getPrice());
        }
        // Pictures are requested at 200×200 for both kinds of item.
        ImageLoader.loadImage(context, pic, holder.findViewTyped(R.id.img, ImageView.class), 200, 200);
        holder.findViewTyped(R.id.tx_title, TextView.class).setText(title);
        holder.findViewTyped(R.id.tx_money, TextView.class).setText(context.getString(R.string.yuan_) + price);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_history_goods;
    }
}
