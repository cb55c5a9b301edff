/*
 * Fills each de_goods_item row from one JDPDD_Bean.DataBean in the list passed to the constructor.
 * Each row shows the picture, a title led by a platform logo, the after-coupon price, and the
 * original price struck through. The platform string is fixed when the adapter is built, so every
 * row shows the same logo.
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
import com.zennoria.yzjapplication.bean.JDPDD_Bean;
import com.zennoria.yzjapplication.custom.CenteredImageSpan;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

public class DeGoodsAdapter extends BaseListAdapter<JDPDD_Bean.DataBean> {

	/**
	 * Only the exact value "jd" selects the JD logo; any other value falls back to the pindd logo.
	 */
	private String platform;
	public DeGoodsAdapter(Context context, List<JDPDD_Bean.DataBean> items, String platform){
		this.context=context;
		this.items=items;
		this.platform=platform;
	}
	@Override
	public void bindView(ViewHolder holder, int position) {
		JDPDD_Bean.DataBean goods=items.get(position);
		if(goods!=null){
			//显示商品的图片
			ImageLoader.loadImage(context,goods.getPicUrl(),holder.findViewTyped(R.id.img,ImageView.class),200,200);

			// Starts as the pindd logo and switches only on an exact "jd" match.
			int logoId=R.mipmap.logo_home_pindd;
			if(platform.equals("jd")) {
				logoId=R.mipmap.logo_home_jd;
			}

			//在标题显示平台图标
			SpannableString msp = new SpannableString("  " + goods.getSkuName());
			// The title text starts with two spaces: the logo span replaces index 0 only, and the
			// second space stays as a gap between the logo and the name.
			Drawable logo = context.getResources().getDrawable(logoId);
			// A Drawable's bounds start empty, so they are set to its minimum size here; without
			// this the logo would draw at zero size.
			logo.setBounds(0, 0, logo.getMinimumWidth(), logo.getMinimumHeight());
			CenteredImageSpan span = new CenteredImageSpan(logo);
			msp.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.findViewTyped(R.id.tx_title,TextView.class).setText(msp);
			holder.findViewTyped(R.id.tx_money,TextView.class).setText(context.getString(R.string.quan_after)+goods.getWlPrice_after());
			holder.findViewTyped(R.id.tx_old_price,TextView.class).setText(context.getString(R.string.yuan_)+goods.getWlPrice());

			// setFlags replaces the whole paint flag set with strike-through plus anti-alias, so
			// the result is the same however often a row is bound.
			holder.findViewTyped(R.id.tx_old_price,TextView.class).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		}
	}

	@Override
	public int getItemLayoutId(int viewType) {
		return R.layout.de_goods_item;
	}
}
