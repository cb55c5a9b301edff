package com.zennoria.yzjapplication.bean;

/**
 * A material item as MaterialSelectDispatcher hands it on.
 */
public class MaterialBean_3 {

    public static class DataBeanX {

        public static class DataBean {
        }
    }
}
