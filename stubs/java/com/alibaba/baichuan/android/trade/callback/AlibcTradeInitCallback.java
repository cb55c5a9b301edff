/*
 * Stand-in for the Alibaba Baichuan trade and login SDK (com.alibaba.baichuan), which no registry
 * serves and which is a sign-in and trade service: the result of initialising.
 */
package com.alibaba.baichuan.android.trade.callback;

public interface AlibcTradeInitCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
