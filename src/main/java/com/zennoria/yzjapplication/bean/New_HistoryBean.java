package com.zennoria.yzjapplication.bean;

import java.util.List;

/**
 * One day of browsing history: the day key of account/history (format=true) and its goods.
 */
public class New_HistoryBean {

    private String key;
    private List<His_Bean> beanList;

    public New_HistoryBean(String key, List<His_Bean> list) {
        this.key = key;
        this.beanList = list;
    }

    public String getKey() {
        return key;
    }

    public List<His_Bean> getBeanList() {
        return beanList;
    }
}
