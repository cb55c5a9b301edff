/*
 * Maps the upgrade page reply: a status code and a data object holding two lists. The info entries
 * hold text and an icon. The list entries describe each task with its type, requirement, finish
 * amount and status.
 */
package com.zennoria.yzjapplication.bean;

import java.util.List;

/**
 * Upgrade page: the benefits (info) and the tasks to reach the next level (list).
 */
public class Up_Bean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<InfoBean> info;
        private List<ListBean> list;

        public List<InfoBean> getInfo() {
            return info;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class InfoBean {

            private String desc;
            private String icon;

            public String getDesc() {
                return desc;
            }

            public String getIcon() {
                return icon;
            }
        }

        public static class ListBean {

            private String type;
            private String need;
            /**
             * A float while need is a string, so comparing them means parsing need first; for
             * example, "10" becomes 10.0, set against a finish of 4.0.
             */
            private float finish;
            /**
             * Int, so an absent status reads as 0.
             */
            private int status;

            public String getType() {
                return type;
            }

            public String getNeed() {
                return need;
            }

            public float getFinish() {
                return finish;
            }

            public int getStatus() {
                return status;
            }
        }
    }
}
