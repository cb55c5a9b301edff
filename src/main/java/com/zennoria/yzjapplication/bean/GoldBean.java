/*
 * Holds the parsed reply of the gold withdrawal list: a status code, then a wrapper object whose
 * own data field carries the records, so callers reach the list through getData().getData().
 */
package com.zennoria.yzjapplication.bean;

import java.util.List;

/**
 * Gold withdrawal records: {"code":200,"data":{"data":[{gold, price, status}, ...]}}.
 */
public class GoldBean {

    /**
     * Primitive, so it stays 0 when the reply has no code key.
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

            private String gold;
            private String price;
            private String status;

            public String getGold() {
                return gold;
            }

            public String getPrice() {
                return price;
            }

            public String getStatus() {
                return status;
            }
        }
    }
}
