/*
 * Gson model of a goods list reply, with a code and a list of goods. DataBean is also the goods
 * object that screens pass to each other. It implements Serializable so it can travel in an Intent
 * extra, as NewPagerAdapter's grid does when it opens the goods detail. Gson writes the fields
 * directly by name. The setters let code build or change a DataBean by hand.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Taobao/Tmall goods lists (goods/tblist) and the goods handed to the detail, share and history
 * screens.
 */
public class CommodyList {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * As a Serializable class, every field must stay serializable for the Intent extra to work.
     */
    public static class DataBean implements Serializable {

        /**
         * Field names must match the JSON keys exactly, including mixed cases such as org_Price
         * and goodsID.
         */
        private String goodsID;
        private String pic;
        private String title;
        private String d_title;
        /**
         * Prices, coupon amount and commission are doubles here, unlike the string fields of
         * CollectBean and DouQuanBean.
         */
        private double org_Price;
        private double price;
        private int sales_num;
        private double quan_price;
        private String quan_link;
        private String quan_time;
        private int ctype;
        /**
         * imgs has a setter but no getter, so nothing can read it back through this class.
         */
        private String imgs;
        /**
         * isTmall is an int, and Gson leaves it 0 when the key is missing.
         */
        private int isTmall;
        private double commission;
        private int cid;
        private String share_com;
        private String max_share_com;
        private String introduce;
        /**
         * The seller fields have setters only, so they are written but cannot be read through this
         * class.
         */
        private String sellerName;
        private String sellerID;
        /**
         * The seller scores are boxed Float values, so they stay null when the JSON omits them,
         * while the primitive fields default to 0.
         */
        private Float seller_desc;
        private Float seller_Dsr_Score;
        private Float seller_Service_Score;

        public String getGoodsID() {
            return goodsID;
        }

        public void setGoodsID(String goodsID) {
            this.goodsID = goodsID;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getD_title() {
            return d_title;
        }

        public void setD_title(String d_title) {
            this.d_title = d_title;
        }

        public double getOrg_Price() {
            return org_Price;
        }

        public void setOrg_Price(double org_Price) {
            this.org_Price = org_Price;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public int getSales_num() {
            return sales_num;
        }

        public void setSales_num(int sales_num) {
            this.sales_num = sales_num;
        }

        public double getQuan_price() {
            return quan_price;
        }

        public void setQuan_price(double quan_price) {
            this.quan_price = quan_price;
        }

        public String getQuan_link() {
            return quan_link;
        }

        public void setQuan_link(String quan_link) {
            this.quan_link = quan_link;
        }

        public String getQuan_time() {
            return quan_time;
        }

        public void setQuan_time(String quan_time) {
            this.quan_time = quan_time;
        }

        public int getCtype() {
            return ctype;
        }

        public void setCtype(int ctype) {
            this.ctype = ctype;
        }

        public void setImgs(String imgs) {
            this.imgs = imgs;
        }

        public int getIsTmall() {
            return isTmall;
        }

        public void setIsTmall(int isTmall) {
            this.isTmall = isTmall;
        }

        public double getCommission() {
            return commission;
        }

        public void setCommission(double commission) {
            this.commission = commission;
        }

        public int getCid() {
            return cid;
        }

        public void setCid(int cid) {
            this.cid = cid;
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

        public String getIntroduce() {
            return introduce;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public void setSellerName(String sellerName) {
            this.sellerName = sellerName;
        }

        public void setSellerID(String sellerID) {
            this.sellerID = sellerID;
        }

        public void setSeller_desc(Float seller_desc) {
            this.seller_desc = seller_desc;
        }

        public void setSeller_Dsr_Score(Float seller_Dsr_Score) {
            this.seller_Dsr_Score = seller_Dsr_Score;
        }

        public void setSeller_Service_Score(Float seller_Service_Score) {
            this.seller_Service_Score = seller_Service_Score;
        }
    }
}
