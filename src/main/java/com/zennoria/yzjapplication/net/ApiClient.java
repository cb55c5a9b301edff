/*
 * Wraps an OkHttpUtils form POST for the app's API. The URL is built from module and action, the
 * caller's parameters are merged with a sign field and a Bearer header, and the raw result is
 * handed to a ResponseCallback. The shorter overload passes an empty map, so only the sign field
 * is sent.
 */
package com.zennoria.yzjapplication.net;

import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.sign.SignUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * One call for the API: a form POST to baseUrl + module/action, signed over
 * "module,action," + sign_key and carrying the user's token as a Bearer header.
 */
public class ApiClient {

    /**
     * onSuccess receives the response body as plain text, and parsing is left to the caller.
     * onError receives OkHttp's call, the exception and the request id unchanged.
     */
    public abstract static class ResponseCallback {
        public abstract void onSuccess(String response);

        public abstract void onError(Call call, Exception e, int id);
    }

    public static void request(String module, String action, ResponseCallback callback) {
        request(module, action, new HashMap<String, String>(), callback);
    }

    public static void request(String module, String action, Map<String, String> params, final ResponseCallback callback) {
        // ApiConfig.baseUrl is read at call time, so a later setServer affects the requests that
        // follow. For example, "goods" and "brand" post to baseUrl + "goods/brand", signed over
        // "goods,brand," + sign_key.
        OkHttpUtils.post().url(ApiConfig.baseUrl + module + "/" + action)
                .params(params)
                .addParams("sign", SignUtil.sign(module + "," + action + "," + Configure.sign_key))
                .addHeader("Authorization", "Bearer " + UserConfig.instance().token)
                .build().execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onError(call, e, id);
                    }
                });
    }
}
