package com.zennoria.yzjapplication.bean;

import android.content.Context;

/**
 * The signed-in user, held for the whole process. Login fills it, account/my refreshes it and
 * exit clears it in place, so screens that keep a reference see the change.
 */
public class UserConfig {
    private static UserConfig instance;

    public String token, uid, phone, nickname, icon, invite_code, encode_uid, hotline;
    public int level_id;
    public String new_money, new_gold, rs_status, wx_open_id, wx_num;
    public boolean isWXLogin, isFans_order;
    public String nickname_l, user_icon_l, app_id, tb_model, coupon_short_url, share_url;

    private UserConfig() {
        exit(null);
    }

    public static synchronized UserConfig instance() {
        if (instance == null) {
            instance = new UserConfig();
        }
        return instance;
    }

    public void exit(Context context) {
        token = uid = phone = nickname = icon = invite_code = encode_uid = hotline = "";
        level_id = 0;
        new_money = new_gold = rs_status = wx_open_id = wx_num = "";
        isWXLogin = isFans_order = false;
        nickname_l = user_icon_l = app_id = tb_model = coupon_short_url = share_url = "";
    }
}
