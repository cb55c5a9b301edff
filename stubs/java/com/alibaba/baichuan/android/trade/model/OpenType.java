/*
 * Stand-in for the Alibaba Baichuan trade and login SDK (com.alibaba.baichuan), which no registry
 * serves and which is a sign-in and trade service: how a trade page opens (H5: in the given WebView).
 */
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    H5
}
