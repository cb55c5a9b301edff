/*
 * Static relay that forwards each selected MaterialBean_3 item to the single listener from
 * setCallback; setCallback must run before dispatchSelect.
 */
package com.zennoria.yzjapplication.events;

import com.zennoria.yzjapplication.bean.MaterialBean_3;

public class MaterialSelectDispatcher {

    private static MaterialSelectListener listener;

    /**
     * 调用接口更新方法
     */
    public static void dispatchSelect(MaterialBean_3.DataBeanX.DataBean item) {
        listener.onMaterialSelect(item);
    }

    /**
     * 初始化接口
     */
    public static void setCallback(MaterialSelectListener _listener) {
        listener = _listener;
    }
}
