/*
 * Gson model of a goods video list reply. Each entry holds goods facts plus a videoPath and an
 * introduce text. All entry values are strings with getters only, so numbers must be parsed before
 * any arithmetic.
 */
package com.zennoria.yzjapplication.bean;

import java.util.List;

/**
 * Goods videos of doujuan/index; every value is a string.
 */
public class DouQuanBean {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * The key is goodID, not goodsID as in CommodyList.DataBean, so Gson fills this field only
         * from a goodID key.
         */
        private String goodID;
        private String pic;
        private String d_title;
        /**
         * org_Price, price, quan_price and zhuan_price are strings. A missing key leaves them
         * null, not 0.
         */
        private String org_Price;
        private String price;
        private String sales_num;
        private String quan_price;
        private String quan_link;
        private String title;
        private String quan_time;
        private String cid;
        private String zhuan_price;
        private String commission;
        private String isTmall;
        /**
         * videoPath holds the video's location as the server sends it.
         */
        private String videoPath;
        private String introduce;

        public String getGoodID() {
            return goodID;
        }

        public String getPic() {
            return pic;
        }

        public String getD_title() {
            return d_title;
        }

        public String getOrg_Price() {
            return org_Price;
        }

        public String getPrice() {
            return price;
        }

        public String getSales_num() {
            return sales_num;
        }

        public String getQuan_price() {
            return quan_price;
        }

        public String getQuan_link() {
            return quan_link;
        }

        public String getTitle() {
            return title;
        }

        public String getQuan_time() {
            return quan_time;
        }

        public String getCid() {
            return cid;
        }

        public String getZhuan_price() {
            return zhuan_price;
        }

        public String getCommission() {
            return commission;
        }

        public String getIsTmall() {
            return isTmall;
        }

        public String getVideoPath() {
            return videoPath;
        }

        public String getIntroduce() {
            return introduce;
        }
    }
}
