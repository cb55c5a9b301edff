/*
 * Callback that receives the MaterialBean_2 item MaterialItemDispatcher forwards.
 */
package com.zennoria.yzjapplication.events;

import com.zennoria.yzjapplication.bean.MaterialBean_2;

public interface MaterialItemListener {
    // 定义更新返回数据方法
    void onMaterialItem(MaterialBean_2.DataBeanX.DataBean item);
}
