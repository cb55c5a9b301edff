/*
 * Stand-in for the Alibaba Baichuan trade and login SDK (com.alibaba.baichuan), which no registry
 * serves and which is a sign-in and trade service: the result of a trade page, which carries nothing here.
 */
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
}
