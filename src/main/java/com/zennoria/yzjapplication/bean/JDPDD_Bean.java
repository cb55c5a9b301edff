/*
 * Maps the reply of the JD and PDD goods endpoints: a status code and a flat list of goods items,
 * used for both the list and the single-goods replies. Each item is Serializable and has setters
 * for all but one field, so an item can be written out whole, for example into an Intent extra,
 * and changed after parsing.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

/**
 * JD and PDD goods lists (goods/jdlist, pddlist, jdrecommend, pddrecommend) and single goods
 * (jddetail, pdddetail).
 */
public class JDPDD_Bean {

    /**
     * Primitive, so it stays 0 when the reply has no code key.
     */
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Serializable lets a whole goods item be written out at once. Every field is a String, a
     * primitive, a Float or a List, so any field added later must also hold a serializable value,
     * or writing the object throws NotSerializableException.
     */
    public static class DataBean implements Serializable {

        private String skuId;
        private String skuName;
        private String skuDesc;
        private String picUrl;
        /**
         * Pictures can arrive both as this list and as the imgs string, and either may be null on
         * its own, so check each one before use.
         */
        private List<String> goodPicUrls;
        private String imgs;
        private String wlPrice;
        private String wlPrice_after;
        /**
         * Primitive, so an absent value reads as 0.0 and looks the same as a real zero. The price
         * strings around it need parsing before any arithmetic against it.
         */
        private float discount;
        private int sales;
        private String couponList;
        /**
         * A plain int: an absent key reads as 0, and the value cannot go beyond 2147483647.
         */
        private int endTime;
        private int cid;
        private int ctype;
        private String commission;
        private String share_com;
        private String max_share_com;
        private String shopName;
        private String shopId;
        /**
         * A boxed Float, unlike discount, so it stays null when the reply lacks it. The same holds
         * for avgServ and avgLgst. Unboxing any of them without a null check throws
         * NullPointerException.
         */
        private Float avgDesc;
        private Float avgServ;
        private Float avgLgst;

        public String getSkuId() {
            return skuId;
        }

        public void setSkuId(String skuId) {
            this.skuId = skuId;
        }

        public String getSkuName() {
            return skuName;
        }

        public void setSkuName(String skuName) {
            this.skuName = skuName;
        }

        public String getSkuDesc() {
            return skuDesc;
        }

        public void setSkuDesc(String skuDesc) {
            this.skuDesc = skuDesc;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public List<String> getGoodPicUrls() {
            return goodPicUrls;
        }

        public void setGoodPicUrls(List<String> goodPicUrls) {
            this.goodPicUrls = goodPicUrls;
        }

        public String getImgs() {
            return imgs;
        }

        public void setImgs(String imgs) {
            this.imgs = imgs;
        }

        public String getWlPrice() {
            return wlPrice;
        }

        public void setWlPrice(String wlPrice) {
            this.wlPrice = wlPrice;
        }

        public String getWlPrice_after() {
            return wlPrice_after;
        }

        public void setWlPrice_after(String wlPrice_after) {
            this.wlPrice_after = wlPrice_after;
        }

        public float getDiscount() {
            return discount;
        }

        public void setDiscount(float discount) {
            this.discount = discount;
        }

        public int getSales() {
            return sales;
        }

        public void setSales(int sales) {
            this.sales = sales;
        }

        public String getCouponList() {
            return couponList;
        }

        public void setCouponList(String couponList) {
            this.couponList = couponList;
        }

        public int getEndTime() {
            return endTime;
        }

        public void setEndTime(int endTime) {
            this.endTime = endTime;
        }

        public int getCid() {
            return cid;
        }

        public void setCid(int cid) {
            this.cid = cid;
        }

        public int getCtype() {
            return ctype;
        }

        public void setCtype(int ctype) {
            this.ctype = ctype;
        }

        /**
         * The only field with no setter, so an item built or patched by hand keeps commission
         * null.
         */
        public String getCommission() {
            return commission;
        }

        public String getShare_com() {
            return share_com;
        }

        public void setShare_com(String share_com) {
            this.share_com = share_com;
        }

        public String getMax_share_com() {
            return max_share_com;
        }

        public void setMax_share_com(String max_share_com) {
            this.max_share_com = max_share_com;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public String getShopId() {
            return shopId;
        }

        public void setShopId(String shopId) {
            this.shopId = shopId;
        }

        public Float getAvgDesc() {
            return avgDesc;
        }

        public void setAvgDesc(Float avgDesc) {
            this.avgDesc = avgDesc;
        }

        public Float getAvgServ() {
            return avgServ;
        }

        public void setAvgServ(Float avgServ) {
            this.avgServ = avgServ;
        }

        public Float getAvgLgst() {
            return avgLgst;
        }

        public void setAvgLgst(Float avgLgst) {
            this.avgLgst = avgLgst;
        }
    }
}
