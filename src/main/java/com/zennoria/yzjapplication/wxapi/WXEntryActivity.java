package com.zennoria.yzjapplication.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zennoria.yzjapplication.net.ApiConfig;

import java.util.Map;

import stubs.wechat.WxSignIn;

/**
 * Opened by WeChat with its answer to the settings' sign-in request. A SendAuth answer with a
 * code is turned into the WeChat user's details, sent as the in-app "WX_LOGIN" broadcast that
 * SettingNewActivity binds; anything else only closes this screen.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!WXAPIFactory.createWXAPI(this, ApiConfig.wxAppId, true).handleIntent(getIntent(), this)) finish();
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && !TextUtils.isEmpty(((SendAuth.Resp) resp).code)) {
            Map<String, String> user = WxSignIn.userInfo(ApiConfig.wxAppId, ((SendAuth.Resp) resp).code);
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("WX_LOGIN")
                    .putExtra("openid", user.get("openid"))
                    .putExtra("unionid", user.get("unionid"))
                    .putExtra("nickname", user.get("nickname"))
                    .putExtra("headimgurl", user.get("headimgurl")));
        }
        finish();
    }
}
