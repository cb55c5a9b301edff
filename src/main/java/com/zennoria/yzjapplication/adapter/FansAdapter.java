/*
 * Builds fan-list rows, each with an avatar or a placeholder, the creation time, a masked phone
 * number, a level icon and name, and an invite count shown only when positive. The list arrives
 * through setData and is changed in place by clearData and appendData. None of these three methods
 * calls notifyDataSetChanged, so the caller refreshes the view after them.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.ViewHolder;
import com.zennoria.yzjapplication.bean.FansBean;
import com.zennoria.yzjapplication.custom.CircleImageView;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

public class FansAdapter extends BaseListAdapter<FansBean.DataBean.ListBean> {

    public FansAdapter(Context context) {
        super();
        this.context = context;
    }


    public void setData(List<FansBean.DataBean.ListBean> list) {
        items = list;
    }

    /**
     * Empties the same list object that was handed to setData, so the caller's list is cleared
     * too.
     */
    public void clearData() {
        if (items != null) {
            items.clear();
        }
    }

    /**
     * Needs setData to have given a list first, because addAll is called straight on items.
     */
    public void appendData(List<FansBean.DataBean.ListBean> list) {
        items.addAll(list);
    }


    @Override
    public void bindView(ViewHolder holder, int position) {
        FansBean.DataBean.ListBean bean = items.get(position);
        if (bean != null) {

            String icon = bean.getIcon();
            CircleImageView imageView = holder.findViewTyped(R.id.cricle_img, CircleImageView.class);

            if(TextUtils.isEmpty(icon))
            {
                // No avatar URL means the bundled placeholder image is shown instead of a network
                // load.
                imageView.setImageResource(R.mipmap.aa);
            }else{
                ImageLoader.loadImage(context, icon, imageView);
            }

            holder.findViewTyped(R.id.tx_fans_time, TextView.class).setText(context.getString(R.string.creat_data)+bean.getCreated_at());
            String mobile = bean.getMobile();

            // mask the middle digits of the phone number
            if(!TextUtils.isEmpty(mobile) && mobile.length() >=11)
            {
                // Keeps characters 0–2 and 7–10, e.g. "13812345678" becomes "138****5678";
                // anything past the eleventh character is dropped, and shorter numbers are shown
                // as they are.
                mobile = mobile.substring(0,3)+"****"+mobile.substring(7,11);

            }
            holder.findViewTyped(R.id.tx_fans_name, TextView.class).setText(mobile);

            ImageView levelIcon = holder.findViewTyped(R.id.img_icon, ImageView.class);

            // Level 1 gets the primary badge; every other level id gets the senior badge.
            if(bean.getLevel_id() == 1)
            {
                levelIcon.setImageResource(R.mipmap.img_primary_left);
            }else{
                levelIcon.setImageResource(R.mipmap.img_senior_left);
            }

            holder.findViewTyped(R.id.tx_vipname, TextView.class).setText(bean.getLevel_name());

            int fansNum = bean.getDir_fans_num();

            // Visibility is set in both branches so a recycled row that once showed a count hides
            // it when the count is zero or less.
            if(fansNum>0)
            {
                holder.findViewTyped(R.id.tx_invite_num, TextView.class).setVisibility(View.VISIBLE);
                holder.findViewTyped(R.id.tx_invite_num, TextView.class).setText(context.getString(R.string.tx_invite)+fansNum+context.getString(R.string.ren));
            }else{
                holder.findViewTyped(R.id.tx_invite_num, TextView.class).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemLayoutId(int viewType) {

        return R.layout.lay_user_fans;
    }
}
