/*
 * Maps the account/my reply: a status code, then the account figures and a nested appuser record.
 * Every figure, money and profits included, is a String, so callers parse before comparing or
 * adding, and a missing key leaves null rather than zero.
 */
package com.zennoria.yzjapplication.bean;

/**
 * The user's account of account/my: money, profits and the appuser record; every value is a string.
 */
public class My_Bean {

    /**
     * Primitive, so an absent code reads as 0.
     */
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String inviteCode;
        private String kf_phone;
        private String username;
        /**
         * Held as the text the reply sends. Double.parseDouble throws NullPointerException on null
         * and NumberFormatException on non-numeric text, so guard both cases before parsing.
         */
        private String money;
        private String pre_mon_settle;
        private String yes_reckon_profit;
        private String yes_my_reckon_profit;
        private String day_reckon_profit;
        private String day_my_reckon_profit;
        /**
         * Nested object that is null when the reply omits it, so a chain such as
         * getAppuser().getGold() needs a null check first.
         */
        private AppuserBean appuser;

        public String getInviteCode() {
            return inviteCode;
        }

        public String getKf_phone() {
            return kf_phone;
        }

        public String getUsername() {
            return username;
        }

        public String getMoney() {
            return money;
        }

        public String getPre_mon_settle() {
            return pre_mon_settle;
        }

        public String getYes_reckon_profit() {
            return yes_reckon_profit;
        }

        public String getYes_my_reckon_profit() {
            return yes_my_reckon_profit;
        }

        public String getDay_reckon_profit() {
            return day_reckon_profit;
        }

        public String getDay_my_reckon_profit() {
            return day_my_reckon_profit;
        }

        public AppuserBean getAppuser() {
            return appuser;
        }

        /**
         * The user record inside the account reply. Its level_id is a String, so copying it into
         * an int field such as UserConfig.level_id needs Integer.parseInt, which throws on null or
         * empty text.
         */
        public static class AppuserBean {

            private String uid;
            private String app_wxopen_id;
            private String wx_num;
            private String gold;
            private String total_invite;
            private String level_id;
            private String level_name;
            private String nickname;
            private String icon;

            public String getUid() {
                return uid;
            }

            public String getApp_wxopen_id() {
                return app_wxopen_id;
            }

            public String getWx_num() {
                return wx_num;
            }

            public String getGold() {
                return gold;
            }

            public String getTotal_invite() {
                return total_invite;
            }

            public String getLevel_id() {
                return level_id;
            }

            public String getLevel_name() {
                return level_name;
            }

            public String getNickname() {
                return nickname;
            }

            public String getIcon() {
                return icon;
            }
        }
    }
}
