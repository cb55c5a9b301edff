/*
 * Shows a fixed list of image URLs, one news_img_item cell each, passing each URL to ImageLoader
 * for the cell's ImageView. A null list yields zero cells.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

/**
 * Description:加载新闻的图片
 */
public class NewsImageAdapter extends BaseAdapter {

	private Context context;
	private List<String> imageUrls;

	public NewsImageAdapter(Context context ,List<String> imageUrls){
		this.context=context;
		this.imageUrls=imageUrls;
	}
	@Override
	public int getCount() {
		return imageUrls==null?0:imageUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return imageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ImageHolder holder;
		// Views are looked up only when a row is first inflated; recycled rows reuse the
		// ImageHolder stored as the tag.
		if(convertView==null){
			holder=new ImageHolder();
			view= LayoutInflater.from(context).inflate(R.layout.news_img_item,null);
			holder.image=view.findViewById(R.id.new_img);
			view.setTag(holder);
		}else{
			view=convertView;
			holder= (ImageHolder) view.getTag();
		}

		String url=imageUrls.get(position);

		ImageLoader.loadImage(context,url,holder.image,200,200);

		return view;
	}

	/**
	 * Caches the single ImageView of a news_img_item row.
	 */
	public class ImageHolder{
		public ImageView image;
	}
}
