/*
 * Gson model of a brand list reply. Each record holds pic1, txt1 and avg_rebate, with the rebate
 * kept as a string.
 */
package com.zennoria.yzjapplication.bean;

import java.util.List;

/**
 * Brands of a category: {"code":200,"record":[{pic1, txt1, avg_rebate}, ...]}.
 */
public class BrandsBean {

    private int code;
    private List<RecordBean> record;

    public int getCode() {
        return code;
    }

    public List<RecordBean> getRecord() {
        return record;
    }

    public static class RecordBean {

        private String pic1;
        private String txt1;
        private String avg_rebate;

        public String getPic1() {
            return pic1;
        }

        public String getTxt1() {
            return txt1;
        }

        public String getAvg_rebate() {
            return avg_rebate;
        }
    }
}
