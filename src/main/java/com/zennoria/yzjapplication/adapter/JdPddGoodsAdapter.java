/*
 * Renders each JDPDD_Bean.DataBean into an item_grid cell: a rounded picture, a logo-prefixed
 * title, a commission line, the current and struck-through old price, sales, and the coupon
 * amount. Rows are recycled through a GoodsHolder kept as the view tag, so each child view is
 * looked up once per inflated row. setGoodsList swaps the list reference, and getCount returns 0
 * while no list is set.
 */
package com.zennoria.yzjapplication.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.JDPDD_Bean;
import com.zennoria.yzjapplication.custom.CenteredImageSpan;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

public class JdPddGoodsAdapter extends BaseAdapter {

	private List<JDPDD_Bean.DataBean> goodsList;
	private Context context;
	/**
	 * A null or empty value selects the JD logo; any non-empty value other than "jd" selects the
	 * pindd logo.
	 */
	private String platform;

	public JdPddGoodsAdapter(Context context,String platform){
		this.context=context;
		this.platform=platform;
	}

	public void setGoodsList(List<JDPDD_Bean.DataBean> goodsList) {
		this.goodsList = goodsList;
	}

	@Override
	public int getCount() {
		return goodsList==null?0:goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		GoodsHolder holder;
		// Views are inflated and looked up only for a new row; a recycled row takes its holder
		// back from the tag.
		if(convertView==null){
			holder=new GoodsHolder();
			view= LayoutInflater.from(context).inflate(R.layout.item_grid,null);
			holder.image=view.findViewById(R.id.img);
			holder.title=view.findViewById(R.id.tx_title);
			holder.price=view.findViewById(R.id.tx_money);
			holder.sales=view.findViewById(R.id.people);
			holder.discount=view.findViewById(R.id.quan_num);
			holder.oldPrice=view.findViewById(R.id.tx_old_price);
			holder.shareCommission=view.findViewById(R.id.zhuan);

			view.setTag(holder);
		}else{
			view=convertView;
			holder= (GoodsHolder) view.getTag();
		}
		JDPDD_Bean.DataBean goods=goodsList.get(position);
		if(goods!=null){
			//显示商品的图片
			ImageLoader.loadRoundImage(context,goods.getPicUrl(),holder.image,10);

			int logoId=R.mipmap.logo_home_jd;

			if(!TextUtils.isEmpty(platform)) {
				if(!platform.equals("jd")) {
					logoId=R.mipmap.logo_home_pindd;
				}
			}

			//在标题显示平台图标
			SpannableString msp=new SpannableString("  "+goods.getSkuName());
			// The two leading spaces let the logo span cover index 0 while the second space
			// separates it from the name. Bounds are set because a Drawable starts with empty
			// bounds.
			Drawable logo=context.getResources().getDrawable(logoId);
			logo.setBounds(0,0,logo.getMinimumWidth(),logo.getMinimumHeight());
			CenteredImageSpan span=new CenteredImageSpan(logo);
			msp.setSpan(span,0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.title.setText(msp);

			//显示每件商品的预估返利
			String share_com=goods.getShare_com();
			// The commission shows only for a non-empty string that is neither the literal "null"
			// nor "0": "0.5" shows and "0" hides. Both branches set visibility, so a recycled row
			// never keeps the previous item's state.
			if(!TextUtils.isEmpty(share_com)&&!share_com.equals("null")&&!share_com.equals("0")) {
				holder.shareCommission.setVisibility(View.VISIBLE);
				holder.shareCommission.setText(context.getString(R.string.zhuan)+share_com);
			}else{
				holder.shareCommission.setVisibility(View.GONE);
			}

			holder.price.setText(context.getString(R.string.yuan_)+goods.getWlPrice_after());
			// The old price reads as the old_price label, then the yuan_ prefix, then the value,
			// and the next step strikes it through.
			holder.oldPrice.setText(context.getString(R.string.old_price)+context.getString(R.string.yuan_)+goods.getWlPrice());
			//中划线
			holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

			holder.sales.setText(context.getString(R.string.mouth_sale)+goods.getSales());
			holder.discount.setText(goods.getDiscount()+context.getString(R.string.much));
		}
		return view;
	}

	/**
	 * Caches the child views of one inflated item_grid row.
	 */
	public class GoodsHolder{
		public ImageView image;
		public TextView price;
		public TextView oldPrice;
		public TextView discount;
		public TextView title;
		public TextView sales;
		public TextView shareCommission;//返利金额
	}
}
