/*
 * Maps the Taobao goods detail reply: a single data object with picture URLs, seller fields and a
 * list of evaluations, each one a title with a score string.
 */
package com.zennoria.yzjapplication.bean;

import java.util.List;

/**
 * Detail of a Taobao goods (goods/tbgoodsdetail type 0): pictures, seller and its evaluations.
 */
public class NewGoodsPicsBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<String> imgs;
        private String max_share_com;
        private String sellerName;
        private String shopIcon;
        private String taoShopUrl;
        /**
         * A list of title and score pairs, null when the reply lacks the key, so check it before
         * iterating.
         */
        private List<EvaluatesBean> evaluates;

        public List<String> getImgs() {
            return imgs;
        }

        public String getMax_share_com() {
            return max_share_com;
        }

        public String getSellerName() {
            return sellerName;
        }

        public String getShopIcon() {
            return shopIcon;
        }

        public String getTaoShopUrl() {
            return taoShopUrl;
        }

        public List<EvaluatesBean> getEvaluates() {
            return evaluates;
        }

        public static class EvaluatesBean {

            private String title;
            /**
             * A string, so ordering or comparing scores requires parsing it first.
             */
            private String score;

            public String getTitle() {
                return title;
            }

            public String getScore() {
                return score;
            }
        }
    }
}
