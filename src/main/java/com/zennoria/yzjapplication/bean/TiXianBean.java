/*
 * Maps the cash withdrawal list reply: a status code, then a wrapper whose data list holds records
 * of amount, time and status, each a string.
 */
package com.zennoria.yzjapplication.bean;

import java.util.List;

/**
 * Cash withdrawal records of account/cashinfo: {"code":200,"data":{"data":[{price, createtime,
 * status}, ...]}}.
 */
public class TiXianBean {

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

            private String price;
            private String createtime;
            /**
             * A string, unlike the int statuses of SignDataBean and Up_Bean, so it is compared
             * with equals, not with ==.
             */
            private String status;

            public String getPrice() {
                return price;
            }

            public String getCreatetime() {
                return createtime;
            }

            public String getStatus() {
                return status;
            }
        }
    }
}
