/*
 * Stand-in for the Alibaba Baichuan trade and login SDK (com.alibaba.baichuan), which no registry
 * serves and which is a sign-in and trade service: initialising always succeeds.
 */
package com.alibaba.baichuan.android.trade;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

public class AlibcTradeSDK {
    /** Reports success on the main thread, after the caller has returned. */
    public static void asyncInit(Application application, final AlibcTradeInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }
}
