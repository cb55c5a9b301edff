/*
 * Stand-in for the Alibaba Baichuan trade and login SDK (com.alibaba.baichuan), which no registry
 * serves and which is a sign-in and trade service: the result of a trade page.
 */
package com.alibaba.baichuan.android.trade.callback;

import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;

public interface AlibcTradeCallback {
    void onTradeSuccess(AlibcTradeResult result);

    void onFailure(int code, String msg);
}
