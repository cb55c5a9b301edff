/*
 * Shows browsing history grouped by day: each New_HistoryBean row gets a label built from its key
 * and a nested grid of its His_Bean goods. Tapping a grid cell turns that His_Bean into the bean
 * type the matching detail screen reads, then starts that screen. A ctype of "1" or "2" goes to
 * Goods_DetailActivity with a CommodyList.DataBean. Any other non-empty ctype goes to
 * JDPDD_GoodsDetailActivity with a JDPDD_Bean.DataBean and a platform code. The constructor sets
 * only the context, so setHistoryList supplies the rows.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.Goods_DetailActivity;
import com.zennoria.yzjapplication.activity.JDPDD_GoodsDetailActivity;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.ViewHolder;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.bean.His_Bean;
import com.zennoria.yzjapplication.bean.JDPDD_Bean;
import com.zennoria.yzjapplication.bean.New_HistoryBean;
import com.zennoria.yzjapplication.custom.MyGridview;

import java.util.Arrays;
import java.util.List;

public class HistoryAdapter extends BaseListAdapter<New_HistoryBean> {

	private final com.google.gson.Gson gson=new com.google.gson.Gson();

	public HistoryAdapter(Context context){
		this.context=context;
	}

	public void setHistoryList(List<New_HistoryBean> history){
		this.items=history;
	}

	/**
	 * Empties the same list object handed to setHistoryList, so the caller's list is emptied as
	 * well.
	 */
	public void clearHistory(){
		items.clear();
	}

	@Override
	public void bindView(ViewHolder holder, int position) {
		New_HistoryBean historyBean=items.get(position);
		if(historyBean!=null){
			final String key= historyBean.getKey();
			// Only keys containing "_" get a label, shown with every "_" turned into "-", so "a_b"
			// shows as "a-b". Other keys leave the text view as it was, including on a recycled
			// row.
			if(!TextUtils.isEmpty(key)&&key.contains("_")){
				String times = key.replace("_", "-");
				holder.findViewTyped(R.id.txt, TextView.class).setText(times);
			}

			//每天的商品集合
			List<His_Bean> list = historyBean.getBeanList();
			if(list != null && list.size() > 0){
				// A new HistoryGoodsAdapter and click listener are attached on every bind, so a
				// recycled row always reflects this day's goods.
				MyGridview gridview = holder.findViewTyped(R.id.grid_item,MyGridview.class);
				gridview.setAdapter(new HistoryGoodsAdapter(context, list));

				gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id){
						// Here position is the cell inside this day's grid, not the outer row, and
						// list is the day's list captured when the row was bound.
						His_Bean bean=list.get(position);
						if(bean!=null){
							String ctype = bean.getCtype();
							// A null or empty ctype opens nothing.
							if(!TextUtils.isEmpty(ctype)) {
								if (ctype.equals("1") || ctype.equals("2")) {
									//打开淘宝天猫商品详情
									openGoodsDetail(bean);
								} else {
									//打开拼多多或者京东商品详情
									openJdPddDetail(bean);
								}
							}
						}
					}
				});
			}
		}
	}

	/**
	 * 淘宝 天猫的商品详情
	 * @param beans
	 */
	private void openGoodsDetail(His_Bean beans){
		CommodyList.DataBean bean=new CommodyList.DataBean();

		// Each step copies a field, parsing strings to numbers where needed. If one parse throws,
		// the later setters are skipped, but the screen below still opens with the fields filled
		// so far.
		try {
			bean.setGoodsID(beans.getGid());
			bean.setPic(beans.getPic());
			bean.setD_title(beans.getTitle());
			bean.setOrg_Price(Double.valueOf(beans.getOrg_Price()));
			bean.setPrice(Double.valueOf(beans.getPrice()));

			bean.setSales_num(Integer.valueOf(beans.getSales_num()));
			bean.setQuan_price(Double.valueOf(beans.getQuan_price()));
			bean.setQuan_link(beans.getQuan_link());

			bean.setCtype(Integer.valueOf(beans.getCtype()));
			bean.setTitle(beans.getTitle());

			bean.setQuan_time(beans.getQuan_time());
			bean.setImgs(beans.getGoods_imgs());

			// These optional fields are parsed only when non-empty, so a missing value keeps the
			// bean's default instead of throwing.
			if(!TextUtils.isEmpty(beans.getIstmall())){
				bean.setIsTmall(Integer.valueOf(beans.getIstmall()));
			}
			if (!TextUtils.isEmpty(beans.getCommission())) {
				bean.setCommission(Double.valueOf(beans.getCommission()));
			}
			if (!TextUtils.isEmpty(beans.getCid())) {
				bean.setCid(Integer.valueOf(beans.getCid()));
			}

			bean.setShare_com(beans.getShare_com());
			bean.setMax_share_com(beans.getMax_share_com());

			bean.setIntroduce(beans.getGoods_desc());
		}catch (Exception e){}

		Intent intent = new Intent(context, Goods_DetailActivity.class)
				.putExtra("goodsBean", bean);
		context.startActivity(intent);
	}

	/**
	 * 拼多多或者京东的商品详情
	 */
	private void openJdPddDetail(His_Bean beans){
		// Unlike openGoodsDetail, any failure here skips startActivity, so no screen opens.
		try {
			JDPDD_Bean.DataBean goods=new JDPDD_Bean.DataBean();
			goods.setDiscount(Float.valueOf(beans.getQuan_price()));
			goods.setSales(Integer.valueOf(beans.getSales_num()));
			goods.setSkuName(beans.getTitle());
			goods.setPicUrl(beans.getPic());
			goods.setWlPrice_after(beans.getPrice());
			goods.setCouponList(beans.getQuan_link());

			goods.setWlPrice(beans.getOrg_Price());
			goods.setSkuDesc(beans.getGoods_desc());
			String goodsImgs = beans.getGoods_imgs();
			// Images are split at commas: "a,b" gives [a, b], and a single URL a list of one.
			if(!TextUtils.isEmpty(goodsImgs)){
				String[] urls = goodsImgs.split(",");
				if(urls.length>0){
					goods.setGoodPicUrls(Arrays.asList(urls));
				}
			}
			// A non-numeric coupon time is caught here on its own, leaving the end time unset
			// without abandoning the other fields.
			if(!TextUtils.isEmpty(beans.getQuan_time())){
				try {
					Integer endTime = Integer.valueOf(beans.getQuan_time());
					goods.setEndTime(endTime);
				}catch (Exception e){}
			}
			goods.setSkuId(beans.getGid());

			String cid = beans.getCid();
			if(!TextUtils.isEmpty(cid)) {
				goods.setCid(Integer.valueOf(cid));
			}

			goods.setShare_com(beans.getShare_com());
			goods.setMax_share_com(beans.getMax_share_com());

			//京东或拼多多商品的来源 3京东 其他拼多多
			String platform="jd";
			// This method is reached only with a non-empty ctype other than "1" or "2". A value of
			// "3" keeps platform "jd" and ctype 3; anything else, such as "4", becomes "pdd" with
			// ctype 4.
			String ctype = beans.getCtype();
			if(!TextUtils.isEmpty(ctype)){
				if(ctype.equals("3")) {
					goods.setCtype(3);
					platform="jd";
				}else{
					platform="pdd";
					goods.setCtype(4);
				}
			}
			Intent intent = new Intent(context,
					JDPDD_GoodsDetailActivity.class).putExtra("goodsBean", goods)
					.putExtra("the_code",platform);
			context.startActivity(intent);
		}catch (Exception e){

		}
	}

	@Override
	public int getItemLayoutId(int viewType) {
		return R.layout.new_history_item;
	}

}
