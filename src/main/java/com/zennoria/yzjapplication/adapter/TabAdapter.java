/*
 * Draws a column of tabs named from TBbean.DataBean and highlights the one at selectedPosition.
 * The selected tab gets a white background, red2 text and a visible indicator; the others get
 * gray_li, black text and a hidden indicator. Callers change the highlight with
 * setSelectedPosition, and it appears once the list is redrawn.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.TBbean;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:TAB
 */
public class TabAdapter extends BaseAdapter {

	private List<TBbean.DataBean> tabList = new ArrayList<>();
	private Context context;
	/**
	 * Defaults to 0, so the first tab is highlighted until setSelectedPosition is called.
	 */
	private int selectedPosition;

	public TabAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Replaces the list reference; until this is called, the initial empty list gives no tabs.
	 */
	public void setTabList(List<TBbean.DataBean> tabList) {
		this.tabList = tabList;
	}

	@Override
	public int getCount() {
		return tabList.size();
	}

	@Override
	public Object getItem(int position) {
		return tabList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		TabHolder holder;
		if (convertView == null) {
			holder = new TabHolder();
			view = LayoutInflater.from(context).inflate(R.layout.goods_item_m, null);
			holder.name = view.findViewById(R.id.tx_txt);
			holder.indicator=view.findViewById(R.id.view_tj);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (TabHolder) view.getTag();
		}

		// Both branches set the background, text colour and indicator, so a recycled row never
		// keeps the look of the tab it showed before.
		if(position==selectedPosition){
			holder.name.setBackgroundColor(context.getResources()
						.getColor(R.color.white));
			holder.name.setTextColor(context.getResources()
						.getColor(R.color.red2));
			holder.indicator.setVisibility(View.VISIBLE);//滑动指示
		}else{
			holder.name.setBackgroundColor(context.getResources()
					.getColor(R.color.gray_li));
			holder.name.setTextColor(context.getResources()
						.getColor(R.color.black));
			holder.indicator.setVisibility(View.GONE);
		}

		TBbean.DataBean data = tabList.get(position);
		if(data!=null)
		holder.name.setText(data.getName());

		return view;
	}



	/**
	 * Only stores the index. Nothing changes on screen until the adapter is redrawn, for example
	 * after notifyDataSetChanged.
	 */
	public void setSelectedPosition(int position){
		selectedPosition=position;
	}

	public class TabHolder {
		public TextView name;
		public View indicator;
	}
}
