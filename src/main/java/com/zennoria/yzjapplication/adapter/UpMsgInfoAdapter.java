/*
 * Binds message-info entries into up_adapter_item rows with a description and an icon loaded by
 * URL, the same row layout UpInfoAdapter uses. The list is given in the constructor.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.ViewHolder;
import com.zennoria.yzjapplication.bean.Up_MsgBean;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

public class UpMsgInfoAdapter extends BaseListAdapter<Up_MsgBean.DataBean.InfoBean> {

    public UpMsgInfoAdapter(Context context, List<Up_MsgBean.DataBean.InfoBean>list) {
        super();
        this.context = context;
        items = list;
    }

    @Override
    public void bindView(ViewHolder holder, int position) {
        // The entry is used without a null check, so the list must not hold nulls.
        Up_MsgBean.DataBean.InfoBean bean = items.get(position);
        holder.findViewTyped(R.id.tx_title, TextView.class).setText(bean.getDesc());

        ImageLoader.loadImage(context, bean.getIcon(), holder.findViewTyped(R.id.img, ImageView.class));
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.up_adapter_item;
    }
}
