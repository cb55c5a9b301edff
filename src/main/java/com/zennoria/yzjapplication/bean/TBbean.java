package com.zennoria.yzjapplication.bean;

import java.util.List;

/**
 * Goods categories (the tabs of the classify page, cached as "MAIN_MEUA").
 */
public class TBbean {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int cid;
        private String name;

        public int getCid() {
            return cid;
        }

        public String getName() {
            return name;
        }
    }
}
