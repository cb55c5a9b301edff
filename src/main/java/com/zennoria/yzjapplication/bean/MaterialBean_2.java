package com.zennoria.yzjapplication.bean;

/**
 * A material item as MaterialItemDispatcher hands it on.
 */
public class MaterialBean_2 {

    public static class DataBeanX {

        public static class DataBean {
        }
    }
}
