/*
 * Callback that receives the MaterialBean_3 item MaterialSelectDispatcher forwards.
 */
package com.zennoria.yzjapplication.events;

import com.zennoria.yzjapplication.bean.MaterialBean_3;

public interface MaterialSelectListener {
    //自定义接口方法
    void onMaterialSelect(MaterialBean_3.DataBeanX.DataBean item);
}
