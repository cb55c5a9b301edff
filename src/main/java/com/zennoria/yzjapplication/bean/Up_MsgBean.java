/*
 * Maps the upgrade rules reply: a status code and a data object with info entries of text and
 * icon, shaped like Up_Bean's, plus list entries that each carry one content string.
 */
package com.zennoria.yzjapplication.bean;

import java.util.List;

/**
 * Upgrade rules page: the benefits (info) and the numbered rule lines (list).
 */
public class Up_MsgBean {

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

        /**
         * Holds only a content string per entry. Up_Bean's ListBean has the same name but is a
         * different type, so the two cannot stand in for each other.
         */
        public static class ListBean {

            private String content;

            public String getContent() {
                return content;
            }
        }
    }
}
