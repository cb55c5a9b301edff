package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.ViewHolder;
import com.zennoria.yzjapplication.bean.MaterialBean_1;
import com.zennoria.yzjapplication.custom.MyGridview;
import com.zennoria.yzjapplication.events.MaterialDispatcher;

import java.util.List;

/**
 * Material posts: the text, a grid of the post's pictures and a copy button. A tap opens the
 * post's goods, a long press shares it and the copy button copies the text with its code, all
 * through MaterialDispatcher.
 */
public class MaterialListAdapter extends BaseListAdapter<MaterialBean_1.DataBeanX.DataBean> {

    public MaterialListAdapter(Context context, List<MaterialBean_1.DataBeanX.DataBean> list) {
        super();
        this.context = context;
        this.items = list;
    }

    /**
     * Keeps the caller's list itself, so later pages added to it show after a notify.
     */
    public void setData(List<MaterialBean_1.DataBeanX.DataBean> list) {
        items = list;
    }

    @Override
    public void bindView(ViewHolder holder, int position) {
        final MaterialBean_1.DataBeanX.DataBean bean = items.get(position);
        if (bean == null) {
            return;
        }
        final String content = bean.getContent();
        // The listener appends the fetched code to this text, so a fresh bind starts from the
        // plain content again.
        final TextView contentText = holder.findViewTyped(R.id.tx_content, TextView.class);
        contentText.setText(content);

        MyGridview grid = holder.findViewTyped(R.id.grid_pics, MyGridview.class);
        grid.setAdapter(new NewsImageAdapter(context, bean.getImgs()));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MaterialDispatcher.dispatchClick(bean);
            }
        });

        holder.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaterialDispatcher.dispatchClick(bean);
            }
        });
        holder.convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                MaterialDispatcher.dispatchLongClick(bean);
                return true;
            }
        });
        holder.findViewTyped(R.id.tx_copy, TextView.class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaterialDispatcher.dispatchBind(content, contentText, bean);
            }
        });
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_material;
    }
}
