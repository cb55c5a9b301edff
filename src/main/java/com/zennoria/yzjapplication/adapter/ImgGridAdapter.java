/*
 * Backs a picker grid of up to four images plus a trailing add tile. getCount adds one extra cell
 * while fewer than four URLs are set, and getView draws that last cell as the plus icon. Entries
 * without "http" are loaded as local files.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.zennoria.yzjapplication.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:选择图片的gridview
 */
public class ImgGridAdapter extends BaseAdapter {

	private List<String> imageUrls=new ArrayList<>();
	private Context context;
	/**
	 * Holds only the ImageView of the cell bound most recently.
	 */
	private ImageView imageView;

	public ImgGridAdapter(Context context){
		this.context=context;
	}
	public void setImageUrls(List<String> imageUrls) {
		this.imageUrls = imageUrls;
	}

	/**
	 * For example, 2 URLs give 3 cells (images at 0 and 1, plus icon at 2), while 4 URLs give 4
	 * cells and no plus.
	 */
	@Override
	public int getCount() {
		//最多就四张图，隐藏添加按钮
		if(imageUrls.size()<4) {
			return imageUrls.size()+1;
		}else{
			return imageUrls.size();
		}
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
		// A new row is inflated on every call; convertView is not reused.
		view= LayoutInflater.from(context).inflate(R.layout.img_adapter_item,null);
		imageView=view.findViewById(R.id.img_pic);

		if(imageUrls.size()==4){//图片有四张
			String url=imageUrls.get(position);
			if(!TextUtils.isEmpty(url)){
				if(!url.contains("http")){
					url="file://"+url;
				}

				Picasso.with(context).load(url)
						.config(Bitmap.Config.RGB_565)
						.resize(300,300)
						.centerCrop().into(imageView);
			}

		}else if(position<imageUrls.size()){//没满四张图的时候
			String url=imageUrls.get(position);
			if(!TextUtils.isEmpty(url)){
				if(!url.contains("http")){
					url="file://"+url;
				}

				Picasso.with(context).load(url)
						.config(Bitmap.Config.RGB_565)
						.centerCrop()
						.resize(300,300)
						.into(imageView);
			}
		}else{//剩下一个位置用来显示加号
			// Reached only for position equal to the URL count, which exists only while fewer than
			// four are set.
			imageView.setImageResource(R.mipmap.img_add);
		}

		return view;
	}
}
