/*
 * Part of the okhttputils stand-in (see OkHttpUtils): the callback that receives the body as
 * a String, on the main thread.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {
    public abstract void onResponse(String response, int id);

    public abstract void onError(Call call, Exception e, int id);
}
