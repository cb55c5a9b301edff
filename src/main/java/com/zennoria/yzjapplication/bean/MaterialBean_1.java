/*
 * Maps the material list reply: a wrapper whose own data holds the posts, each with text, picture
 * URLs and goods left as raw Gson JsonObjects. Callers read getData().getData() and pick fields
 * out of each goods object by hand.
 */
package com.zennoria.yzjapplication.bean;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * Materials (posts with text, pictures and goods): {"code":200,"data":{"data":[{id, mtype, content,
 * imgs, goods}, ...]}}.
 */
public class MaterialBean_1 {

    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {

        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {

            private String id;
            private String mtype;
            private String content;
            private List<String> imgs;
            /**
             * Kept as raw JsonObject, so each field is read later by key, and JsonObject.get
             * returns null for a missing key.
             */
            private List<JsonObject> goods;

            public String getId() {
                return id;
            }

            public String getMtype() {
                return mtype;
            }

            public String getContent() {
                return content;
            }

            public List<String> getImgs() {
                return imgs;
            }

            public List<JsonObject> getGoods() {
                return goods;
            }
        }
    }
}
