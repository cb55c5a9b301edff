/*
 * Binds favourite goods to list rows from items, a list this adapter shares with its caller rather
 * than copying. Each row loads the picture at 200×200, picks a platform logo from ctype and fills
 * the price texts, with the original price drawn struck through. clearCollect empties that shared
 * list, so the caller's list is emptied as well.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.ViewHolder;
import com.zennoria.yzjapplication.bean.CollectBean;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

/**
 * Favourite goods rows: picture, platform logo, title, coupon price, struck-through original price
 * and the coupon amount.
 */
public class CollectAdapter extends BaseListAdapter<CollectBean.DataBean> {

    public CollectAdapter(Context context) {
        super();
        // context must be set before the first bind, because bindView reads it for images and
        // string resources.
        this.context = context;
    }

    /**
     * Keeps the caller's list itself, so rows the caller removes from it disappear on the next
     * notifyDataSetChanged.
     */
    public void setCollectList(List<CollectBean.DataBean> list) {
        items = list;
    }

    public void clearCollect() {
        // Does nothing when no list has been set. It does not notify the view, so the caller still
        // has to call notifyDataSetChanged.
        if (items != null) {
            items.clear();
        }
    }

    @Override
    public void bindView(ViewHolder holder, int position) {
        CollectBean.DataBean bean = items.get(position);
        // A null entry leaves the row's views showing whatever they last showed.
        if (bean != null) {
            ImageLoader.loadImage(context, bean.getGoods_image(), holder.findViewTyped(R.id.img, ImageView.class), 200, 200);

            // ctype 1 淘宝, 2 天猫, 3 京东, 其他 拼多多
            int logoId = R.mipmap.logo_home_pindd;
            String ctype = bean.getCtype();
            // Putting the constant first means a null ctype falls through to the default logo
            // instead of throwing.
            if ("1".equals(ctype)) {
                logoId = R.mipmap.logo_home_taobao;
            } else if ("2".equals(ctype)) {
                logoId = R.mipmap.logo_home_tamll;
            } else if ("3".equals(ctype)) {
                logoId = R.mipmap.logo_home_jd;
            }
            holder.findViewTyped(R.id.img_logo, ImageView.class).setImageResource(logoId);

            holder.findViewTyped(R.id.tx_title, TextView.class).setText(bean.getGoods_title());
            holder.findViewTyped(R.id.tx_money, TextView.class).setText(context.getString(R.string.quan_after) + bean.getGoods_coupon_price());
            TextView oldPrice = holder.findViewTyped(R.id.tx_old_price, TextView.class);
            oldPrice.setText(context.getString(R.string.yuan_) + bean.getPrice());
            // setFlags replaces the paint's flags, so every bind sets exactly strike-through and
            // anti-aliasing, including on rows reused for other goods.
            oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            holder.findViewTyped(R.id.quan_num, TextView.class).setText(bean.getCoupon_price() + context.getString(R.string.much));
        }
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_collect;
    }
}
