package com.zennoria.yzjapplication.bean;

import java.util.List;

/**
 * Browsing history of account/history without format: {"code":200,"data":[His_Bean, ...]}.
 */
public class HistoryBean {

    private List<His_Bean> data;

    public List<His_Bean> getData() {
        return data;
    }
}
