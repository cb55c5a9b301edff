/*
 * Row holder for list adapters: each holder stores itself in its view's tag. getHolder either
 * takes the holder back from a recycled view or inflates layoutId into a new one, and findView
 * caches child lookups by id.
 */
package com.zennoria.yzjapplication.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

public class ViewHolder {
    public View convertView;
    SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View convertView) {//构造了一个参数为convertView的ViewHolder类
        this.convertView = convertView;//保存convertView的引用
        convertView.setTag(this);//在convertView的tag中设置this
    }

    /*创建了一个静态方法变量，public static ViewHolder getHolder(View contentView,Context context,int layoutId),
参数包括contentView,context和layoutId,用来获取Holde*/
    public static ViewHolder getHolder(View contentView, Context context, int layoutId) {//获取holder(getter)
        if (contentView != null) {//如果contentView不为空，则返回contentView的Tag空间
            // Assumes the recycled view was created here; layoutId is not checked, which holds
            // only while every row uses one layout.
            return (ViewHolder) contentView.getTag();
        }else{
        View v = View.inflate(context, layoutId, null);//使用View的inflate方法使用context和layoutId来或者v值
        return new ViewHolder(v);//返回ViewHolder类下的v值
        }
    }

    public <T extends View> T findView(int resId) {
        // An id that finds no view returns null and is not cached, so it is searched again on each
        // call.
        if (views.get(resId) == null) {
            views.put(resId, convertView.findViewById(resId));
        }
        return (T) views.get(resId);
    }

    public <T extends View> T findViewTyped(int resId, Class<T> type) {
        // type is not used; it only fixes T for the caller.
        return findView(resId);
    }
}
