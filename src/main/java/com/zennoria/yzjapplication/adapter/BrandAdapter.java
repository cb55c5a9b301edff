/*
 * Turns a list of brand records into list rows, each showing an image, a name and an
 * average-rebate line. The list is held by reference. It can be swapped with setBrands, and
 * getCount treats a null list as empty. getView inflates the row layout only when no recycled view
 * is offered and caches the three child views in a BrandViewHolder stored as the view's tag, so
 * reused rows skip the view lookups.
 */
package com.zennoria.yzjapplication.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.BrandsBean;

import java.util.List;

public class BrandAdapter extends BaseAdapter {

   private Context context;
   private List<BrandsBean.RecordBean> brands;

   public BrandAdapter(Context context, List<BrandsBean.RecordBean> list) {
      this.context = context;
      this.brands = list;
   }

   /**
    * Only replaces the list reference; visible rows change once the adapter is notified of a data
    * change.
    */
   public void setBrands(List<BrandsBean.RecordBean> list) {
      this.brands = list;
   }

   @Override
   public int getCount() {
      return brands == null ? 0 : brands.size();
   }

   @Override
   public Object getItem(int position) {
      return brands.get(position);
   }

   @Override
   public long getItemId(int position) {
      // The row position doubles as the item id, so ids are not stable across list changes.
      return position;
   }

   @SuppressLint ("NewApi")
   @Override
   public View getView(int position, View convertView, ViewGroup parent) {

      BrandViewHolder holder;

      if (convertView == null) {
         holder = new BrandViewHolder();

         convertView = LayoutInflater.from(context).inflate(R.layout.new_meua_item, null);
         holder.icon = convertView.findViewById(R.id.meua_icon);
         holder.name = convertView.findViewById(R.id.tx_meua_name);
         holder.rebate = convertView.findViewById(R.id.tx_po);
         // The holder rides on the view's tag so the else branch below can get it back when this
         // view is recycled.
         convertView.setTag(holder);
      } else {
         holder = (BrandViewHolder) convertView.getTag();
      }
      BrandsBean.RecordBean record = brands.get(position);

      // A null record returns the row without rebinding any of its views.
      if (record != null) {

         String pic1 = record.getPic1();

         // URLs ending in "gif" go to Glide, which can play animated GIFs. All other images go to
         // Picasso. A recycled row drops the other loader's request first; an empty URL clears the
         // icon.
         Picasso.with(context).cancelRequest(holder.icon);
         Glide.clear(holder.icon);
         if(!TextUtils.isEmpty(pic1)){
            if(pic1.endsWith("gif"))
            {
               Glide.with(context).load(pic1).into(holder.icon);

            }else{
               Picasso.with(context).load(pic1).into(holder.icon);
            }

         }else{
            holder.icon.setImageDrawable(null);
         }

         holder.name.setText(record.getTxt1());
         // The rebate line is the localized prefix, the average rebate and a percent sign, e.g. an
         // average of 12.5 becomes prefix + "12.5%".
         holder.rebate.setText(context.getResources().getString(R.string.pinjun)+record.getAvg_rebate()+"%");
      }

      return convertView;
   }

   /**
    * Caches the row's image and two text views so getView can rebind them without findViewById.
    */
   public class BrandViewHolder {
      public ImageView icon;
      public TextView name;
      public TextView rebate;//佣金
   }
}
