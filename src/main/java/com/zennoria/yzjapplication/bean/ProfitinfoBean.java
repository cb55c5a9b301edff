/*
 * Maps the commission income reply: a status code, then a wrapper whose data list holds one record
 * per income, with its ctype, time and amount as strings.
 */
package com.zennoria.yzjapplication.bean;

import java.util.List;

/**
 * Commission income records: {"code":200,"data":{"data":[{ctype, createtime, commission}, ...]}}.
 */
public class ProfitinfoBean {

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

            /**
             * A string here, while JDPDD_Bean.DataBean.ctype is an int, so comparing the two needs
             * a conversion.
             */
            private String ctype;
            private String createtime;
            private String commission;

            public String getCtype() {
                return ctype;
            }

            public String getCreatetime() {
                return createtime;
            }

            public String getCommission() {
                return commission;
            }
        }
    }
}
