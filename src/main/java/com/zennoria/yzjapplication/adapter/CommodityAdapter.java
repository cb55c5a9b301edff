/*
 * Binds product entries into rows of the project's list adapter base, which inflates the layout
 * named by getItemLayoutId and calls bindView for each row. Each row gets an image, a title led by
 * a store logo, the after-coupon price and the original price struck through.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.ViewHolder;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.custom.CenteredImageSpan;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

public class CommodityAdapter extends BaseListAdapter<CommodyList.DataBean> {

    public CommodityAdapter(Context context, List<CommodyList.DataBean> list) {
        super();
        this.context = context;
        this.items = list;
    }

    @Override
    public void bindView(ViewHolder holder, int position) {

        CommodyList.DataBean bean = items.get(position);
        if (bean != null) {

            // The image call is given 200 and 200 along with the URL and target view.
            ImageLoader.loadImage(context, bean.getPic(), holder.findViewTyped(R.id.img, ImageView.class), 200, 200);

            int isTmall = bean.getIsTmall();

            // Only isTmall == 1 picks the Tmall logo; 0 or any other value falls back to the
            // Taobao logo.
            int logoId = isTmall == 1 ? R.mipmap.logo_home_tamll : R.mipmap.logo_home_taobao;

            // Two leading spaces: the span below replaces the first one with the logo, and the
            // second one keeps a gap before the title, e.g. "  Shoes" shows as [logo] Shoes.
            SpannableString spanString = new SpannableString("  " + bean.getTitle());

            Drawable logo = context.getResources().getDrawable(logoId);
            // An image span draws its drawable at the drawable's bounds, so without setBounds the
            // logo would have zero size and not show.
            logo.setBounds(0, 0, logo.getMinimumWidth(), logo.getMinimumHeight());
            CenteredImageSpan span = new CenteredImageSpan(logo);
            spanString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.findViewTyped(R.id.tx_title, TextView.class).setText(spanString);
            holder.findViewTyped(R.id.tx_money, TextView.class).setText(context.getString(R.string.quan_after) + bean.getPrice());

            holder.findViewTyped(R.id.tx_old_price, TextView.class).setText(context.getString(R.string.yuan_) + bean.getOrg_Price());
            // setFlags replaces the paint's flags, so anti-aliasing is passed in again next to
            // strike-through.
            holder.findViewTyped(R.id.tx_old_price, TextView.class).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG |
                    Paint.ANTI_ALIAS_FLAG);

        }
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.de_goods_item;
    }
}
