/*
 * Static relay that forwards each MaterialBean_2 item to the listener last passed to setCallback,
 * which must be set first.
 */
package com.zennoria.yzjapplication.events;

import com.zennoria.yzjapplication.bean.MaterialBean_2;

public class MaterialItemDispatcher {
    private static MaterialItemListener listener;

    public static void dispatchItem(MaterialBean_2.DataBeanX.DataBean item) {
        listener.onMaterialItem(item);
    }

    public static void setCallback(MaterialItemListener _listener) {
        listener = _listener;
    }
}
