/*
 * Maps the sign-in task reply through four levels (code, data, task_list and day), so the day
 * tasks are reached by getData().getTask_list().getDay(), and any level can be null if the reply
 * omits it. Each day task carries its reward and requirement strings, an int status and a list of
 * finish entries. Each finish entry pairs a requirement text with an int.
 */
package com.zennoria.yzjapplication.bean;

import java.util.List;

/**
 * Sign-in tasks: {"code":200,"data":{"task_list":{"day":[...]}}}.
 */
public class SignDataBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private TaskListBean task_list;

        public TaskListBean getTask_list() {
            return task_list;
        }

        public static class TaskListBean {

            private List<DayBean> day;

            public List<DayBean> getDay() {
                return day;
            }

            public static class DayBean {

                private String id;
                private String title;
                private String gold;
                private String look;
                private String invite_reg;
                private String share;
                private String order_num;
                /**
                 * Int, so a missing status reads as 0, just like a real 0.
                 */
                private int status;
                /**
                 * One entry per requirement, null when the reply omits it, so loops over it must
                 * check first.
                 */
                private List<FinishBean> finish;

                public String getId() {
                    return id;
                }

                public String getTitle() {
                    return title;
                }

                public String getGold() {
                    return gold;
                }

                public String getLook() {
                    return look;
                }

                public String getInvite_reg() {
                    return invite_reg;
                }

                public String getShare() {
                    return share;
                }

                public String getOrder_num() {
                    return order_num;
                }

                public int getStatus() {
                    return status;
                }

                public List<FinishBean> getFinish() {
                    return finish;
                }

                public static class FinishBean {

                    private String require;
                    /**
                     * An int beside the string require, so comparing the two means parsing require
                     * first.
                     */
                    private int finish;

                    public String getRequire() {
                        return require;
                    }

                    public int getFinish() {
                        return finish;
                    }
                }
            }
        }
    }
}
