/*
 * Gson model of the favourites list reply, with a code and a list of goods entries. Gson fills the
 * private fields by matching each field name to a JSON key, so renaming a field breaks that
 * mapping. Only getters exist, so the entries are read-only once parsed.
 */
package com.zennoria.yzjapplication.bean;

import java.util.List;

/**
 * Favourites of account/collectlist; every goods value is a string.
 */
public class CollectBean {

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
         * Every field, prices and counts included, is a String. Code that sorts or compares by
         * value has to parse these first.
         */
        private String id;
        private String goods_id;
        private String goods_image;
        private String goods_title;
        private String price;
        private String goods_coupon_price;
        private String sale;
        private String coupon_price;
        private String quan_link;
        private String ctype;
        private String quan_time;
        /**
         * goods_imgs is one string rather than a list.
         */
        private String goods_imgs;
        /**
         * isTmall is a string here, while CommodyList.DataBean holds it as an int, so code that
         * handles both kinds of entry compares it differently.
         */
        private String isTmall;
        private String commission;
        private String cid;
        private String max_share_com;
        private String share_com;
        private String goods_desc;

        public String getId() {
            return id;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public String getGoods_image() {
            return goods_image;
        }

        public String getGoods_title() {
            return goods_title;
        }

        public String getPrice() {
            return price;
        }

        public String getGoods_coupon_price() {
            return goods_coupon_price;
        }

        public String getSale() {
            return sale;
        }

        public String getCoupon_price() {
            return coupon_price;
        }

        public String getQuan_link() {
            return quan_link;
        }

        public String getCtype() {
            return ctype;
        }

        public String getQuan_time() {
            return quan_time;
        }

        public String getGoods_imgs() {
            return goods_imgs;
        }

        public String getIsTmall() {
            return isTmall;
        }

        public String getCommission() {
            return commission;
        }

        public String getCid() {
            return cid;
        }

        public String getMax_share_com() {
            return max_share_com;
        }

        public String getShare_com() {
            return share_com;
        }

        public String getGoods_desc() {
            return goods_desc;
        }
    }
}
