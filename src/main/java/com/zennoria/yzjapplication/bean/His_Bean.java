/*
 * Carries one goods entry of the browsing history with every value, prices and counts included, as
 * a string. Callers parse numbers themselves. HistoryBean lists these entries and New_HistoryBean
 * groups them under a day key.
 */
package com.zennoria.yzjapplication.bean;

/**
 * One browsed goods of account/history; every value is a string.
 */
public class His_Bean {

    private String gid;
    private String ctype;
    private String pic;
    private String title;
    private String org_Price;
    /**
     * Like every field here it is a string, so arithmetic with quan_price needs an explicit parse
     * first, and a missing key leaves null rather than 0.
     */
    private String price;
    private String sales_num;
    private String quan_price;
    private String quan_link;
    private String quan_time;
    /**
     * A single string, not a list as goodPicUrls is in JDPDD_Bean, so any splitting into several
     * pictures is left to the caller.
     */
    private String goods_imgs;
    private String istmall;
    private String commission;
    private String cid;
    private String share_com;
    private String max_share_com;
    private String goods_desc;

    public String getGid() {
        return gid;
    }

    public String getCtype() {
        return ctype;
    }

    public String getPic() {
        return pic;
    }

    public String getTitle() {
        return title;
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

    public String getQuan_time() {
        return quan_time;
    }

    public String getGoods_imgs() {
        return goods_imgs;
    }

    public String getIstmall() {
        return istmall;
    }

    public String getCommission() {
        return commission;
    }

    public String getCid() {
        return cid;
    }

    public String getShare_com() {
        return share_com;
    }

    public String getMax_share_com() {
        return max_share_com;
    }

    public String getGoods_desc() {
        return goods_desc;
    }
}
