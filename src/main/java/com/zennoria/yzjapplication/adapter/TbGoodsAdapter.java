/*
 * Renders each CommodyList.DataBean into an item_grid_tb cell: a rounded picture, a title prefixed
 * with the taobao or tamll logo, the price, an estimated-commission line, the struck-through
 * original price, sales, and the coupon amount. Rows are recycled through a TbGoodsHolder kept as
 * the view tag, so child views are looked up once per inflated row. The list comes from
 * setGoodsList, and getCount returns 0 until it is set.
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
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.custom.CenteredImageSpan;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

public class TbGoodsAdapter extends BaseAdapter {

	private List<CommodyList.DataBean> goodsList;
	private Context context;

	public TbGoodsAdapter(Context context){
		this.context=context;
	}

	public void setGoodsList(List<CommodyList.DataBean> goodsList) {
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
		TbGoodsHolder holder;
		if(convertView==null){
			holder=new TbGoodsHolder();
			view= LayoutInflater.from(context).inflate(R.layout.item_grid_tb,null);
			holder.image=view.findViewById(R.id.img);
			holder.title=view.findViewById(R.id.tx_title);
			holder.price=view.findViewById(R.id.tx_money);
			holder.sales=view.findViewById(R.id.people);
			holder.discount=view.findViewById(R.id.quan_num);
			holder.shareCommission=view.findViewById(R.id.zhuan);
			holder.oldPrice=view.findViewById(R.id.tx_old_price);
			// The badge is hidden once, when the row is inflated; no bind touches it, so it stays
			// hidden on recycled rows too.
			holder.badge = view.findViewById(R.id.img_icon);
            //这里只显示淘宝和天猫的图标
            holder.badge.setVisibility(View.GONE);

			view.setTag(holder);
		}else{
			view=convertView;
			holder= (TbGoodsHolder) view.getTag();
		}
		CommodyList.DataBean goods=goodsList.get(position);
		if(goods!=null){
			//显示商品的图片
			ImageLoader.loadRoundImage(context, goods.getPic(),holder.image,20);

			int logoId=R.mipmap.logo_home_taobao;

			// Only isTmall equal to 1 picks the tamll logo; any other value, including 0, keeps
			// the taobao logo.
			if(goods.getIsTmall()==1) {
				logoId=R.mipmap.logo_home_tamll;
			}

			//在标题显示图标
			SpannableString msp = new SpannableString("  " + goods.getTitle());
			// The span replaces the first of the two leading spaces, and the second space stays as
			// a gap before the title.
			Drawable logo = context.getResources().getDrawable(logoId);
			// A Drawable's bounds start empty, so they are set to its minimum size or the logo
			// would draw at zero size.
			logo.setBounds(0, 0, logo.getMinimumWidth(), logo.getMinimumHeight());
			CenteredImageSpan span = new CenteredImageSpan(logo);
			msp.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.title.setText(msp);

			holder.price.setText(context.getString(R.string.yuan_)+goods.getPrice());
			//显示每件商品的预估返利
			String share_com=goods.getShare_com();
			// The commission is hidden for an empty string, the literal "null" or exactly "0", and
			// shown otherwise, so "0.5" shows. Both branches set visibility so recycled rows
			// reset.
			if(!TextUtils.isEmpty(share_com)&&!share_com.equals("null")&&!share_com.equals("0")) {
				holder.shareCommission.setVisibility(View.VISIBLE);
				holder.shareCommission.setText(context.getString(R.string.yugyj_)+share_com);
			}else{
				holder.shareCommission.setVisibility(View.GONE);
			}

			holder.oldPrice.setText(context.getString(R.string.old_price)+context.getString(R.string.yuan_)+goods.getOrg_Price());
			//中划线
			holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

			// The sales count sits between the sale_s and jian strings; for example, 120 is shown
			// as sale_s, then 120, then jian.
			holder.sales.setText(context.getString(R.string.sale_s)+goods.getSales_num()+context.getString(R.string.jian));
			holder.discount.setText(goods.getQuan_price()+context.getString(R.string.much));
		}
		return view;
	}

	/**
	 * Caches the child views of one item_grid_tb row; badge is the img_icon view that bind hides.
	 */
	public class TbGoodsHolder {
		public ImageView image;
		public TextView price;
		public TextView oldPrice;
		public TextView discount;
		public TextView title;
		public TextView sales;
		public TextView shareCommission;//返利金额
		public TextView badge;
	}
}
