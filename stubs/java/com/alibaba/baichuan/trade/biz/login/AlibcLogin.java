/*
 * Stand-in for the Alibaba Baichuan trade and login SDK (com.alibaba.baichuan), which no registry
 * serves and which is a sign-in and trade service: signing in always succeeds.
 */
package com.alibaba.baichuan.trade.biz.login;

public class AlibcLogin {
    private static final int LOGIN_SUCCESS = 0;
    private static final AlibcLogin INSTANCE = new AlibcLogin();

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public void showLogin(AlibcLoginCallback callback) {
        callback.onSuccess(LOGIN_SUCCESS);
    }
}
