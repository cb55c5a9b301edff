/*
 * Static relay for MaterialBean_1 item events: click, long-click and bind calls go to the single
 * listener from setCallback. That listener must be set before the first dispatch, and each later
 * setCallback replaces it.
 */
package com.zennoria.yzjapplication.events;

import android.widget.TextView;

import com.zennoria.yzjapplication.bean.MaterialBean_1;

public class MaterialDispatcher {
    private static MaterialListener listener;//定义一个上层的接口变量

    public static void setCallback(MaterialListener _listener) {
        listener = _listener;
    }

    public static void dispatchClick(MaterialBean_1.DataBeanX.DataBean item) {
       //调用接口的点击更新方法
        listener.onMaterialClick(item);
    }

    public static void dispatchLongClick(MaterialBean_1.DataBeanX.DataBean item) {
        //调用接口的长按更新方法
        listener.onMaterialLongClick(item);
    }

    public static void dispatchBind(String content, TextView view, MaterialBean_1.DataBeanX.DataBean item) {
        listener.onMaterialBind(content, view, item);
    }
}
