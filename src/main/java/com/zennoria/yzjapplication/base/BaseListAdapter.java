/*
 * ListView adapter that reports its items plus getExtraCount() rows. It builds each row through
 * ViewHolder from getItemLayoutId and leaves the binding to bindView.
 */
package com.zennoria.yzjapplication.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected List<T> items;
    protected Context context;

    @Override
    public int getCount() {
        int extra = getExtraCount();
        // With 3 items and 1 extra this gives 4; with items null it gives only the extras.
        // Subclasses set items and context.
        return null != items ? items.size() + extra : extra;
    }

    @Override
    public T getItem(int position) {
        // Valid only for positions below items.size(); extra rows must not be passed here.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // There is only one view type, so getItemViewType must stay 0; a subclass that returns
        // other types must raise this count as well.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);//返回所指定项目的视图类型。
        int layoutId = getItemLayoutId(viewType);//通过getItemLayoutId方法获取布局id
        // context is used only when convertView is null and a new row has to be inflated.
        ViewHolder holder = ViewHolder.getHolder(convertView, context, layoutId);//获取holder值
        bindView(holder, position);//绑定holder
        return holder.convertView;
    }

    /*获取布局的ID*/
    public abstract int getItemLayoutId(int viewType);

    /*绑定holder*/
    public abstract void bindView(ViewHolder holder, int position);

    /*获取额外的条目数*/
    public int getExtraCount() {
        return 0;
    }

}
