/*
 * Maps the decoded Taobao code reply: one data object with the goods id, title, picture and its
 * price, coupon and commission strings. CouponDialog shows these strings as they stand.
 */
package com.zennoria.yzjapplication.bean;

/**
 * A Taobao code decoded by goods/tbdecpwd: the goods and its coupon; every value is a string.
 */
public class TBK_Bean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String num_iid;
        private String title;
        private String pict_url;
        private String price;
        /**
         * A string shown as given. When the key is absent it is null, and string concatenation
         * prints that as "null".
         */
        private String quan_price;
        private String commission;

        public String getNum_iid() {
            return num_iid;
        }

        public String getTitle() {
            return title;
        }

        public String getPict_url() {
            return pict_url;
        }

        public String getPrice() {
            return price;
        }

        public String getQuan_price() {
            return quan_price;
        }

        public String getCommission() {
            return commission;
        }
    }
}
