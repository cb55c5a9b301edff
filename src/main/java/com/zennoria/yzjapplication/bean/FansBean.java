/*
 * Gson model of the fans reply, where the list sits one level down inside data. A reader needs
 * getData().getList() and should check both for null when the reply lacks them.
 */
package com.zennoria.yzjapplication.bean;

import java.util.List;

/**
 * Fans of the user: {"code":200,"data":{"list":[...]}}.
 */
public class FansBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * This list is null if the data object has no list key.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String icon;
            private String created_at;
            private String mobile;
            /**
             * level_id and dir_fans_num are ints and default to 0 when missing. The other values
             * are strings.
             */
            private int level_id;
            private String level_name;
            private int dir_fans_num;

            public String getIcon() {
                return icon;
            }

            public String getCreated_at() {
                return created_at;
            }

            public String getMobile() {
                return mobile;
            }

            public int getLevel_id() {
                return level_id;
            }

            public String getLevel_name() {
                return level_name;
            }

            public int getDir_fans_num() {
                return dir_fans_num;
            }
        }
    }
}
