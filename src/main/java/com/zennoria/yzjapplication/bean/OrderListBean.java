/*
 * Maps the order list reply: a status code, then a wrapper whose data field holds the orders,
 * reached through getData().getData(). Every order value, price and time included, is a string.
 */
package com.zennoria.yzjapplication.bean;

import java.util.List;

/**
 * Orders of account/order: {"code":200,"data":{"data":[...]}}.
 */
public class OrderListBean {

    /**
     * Defaults to 0 when the key is absent.
     */
    private int code;
    private DataBeanX data;

    public int getCode() {
        return code;
    }

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {

        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {

            private String title;
            private String pic;
            private String order_sn;
            /**
             * The amount as text, so it must be parsed before summing, and null when the key is
             * missing.
             */
            private String pay_price;
            private String commission;
            private String status;
            /**
             * Kept as the raw string the reply sends. Turning it into a date is left to the
             * caller, and no format is fixed here.
             */
            private String createtime;

            public String getTitle() {
                return title;
            }

            public String getPic() {
                return pic;
            }

            public String getOrder_sn() {
                return order_sn;
            }

            public String getPay_price() {
                return pay_price;
            }

            public String getCommission() {
                return commission;
            }

            public String getStatus() {
                return status;
            }

            public String getCreatetime() {
                return createtime;
            }
        }
    }
}
