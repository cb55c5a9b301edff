/*
 * Shows a list of messages as numbered lines of text in the up_msg_item layout. The list is given
 * in the constructor.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.ViewHolder;
import com.zennoria.yzjapplication.bean.Up_MsgBean;

import java.util.List;

public class UpMsgAdapter extends BaseListAdapter<Up_MsgBean.DataBean.ListBean> {

    public UpMsgAdapter(Context context, List<Up_MsgBean.DataBean.ListBean>list) {
        super();
        this.context = context;
        items = list;
    }

    @Override
    public void bindView(ViewHolder holder, int position) {

        // Numbering starts at 1, so position 0 shows "1. " followed by its content; every entry
        // must be non-null.
        holder.findViewTyped(R.id.tx_msg, TextView.class).setText((position+1)+". "+items.get(position).getContent());
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.up_msg_item;
    }
}
