/*
 * Stand-in for the Alibaba Baichuan trade and login SDK (com.alibaba.baichuan), which no registry
 * serves and which is a sign-in and trade service: how a trade page is shown. Only H5 exists here, and
 * AlibcTrade.show always opens the page in the given WebView, so nothing is kept.
 */
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams {
    public AlibcShowParams(OpenType openType, boolean backToClient) {
    }
}
