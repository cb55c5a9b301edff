/*
 * Callback for MaterialDispatcher: it gets a MaterialBean_1 item on click or long click, and on
 * bind the item together with its text and TextView.
 */
package com.zennoria.yzjapplication.events;

import android.widget.TextView;

import com.zennoria.yzjapplication.bean.MaterialBean_1;

public interface MaterialListener {
    // 定义更新返回数据方法
    void onMaterialClick(MaterialBean_1.DataBeanX.DataBean item);
    void onMaterialBind(String content, TextView view, MaterialBean_1.DataBeanX.DataBean item);
    void onMaterialLongClick(MaterialBean_1.DataBeanX.DataBean item);
}
