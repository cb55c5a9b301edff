/*
 * Part of the okhttputils stand-in (see OkHttpUtils): the url, parameters and headers that
 * both request kinds share.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;

public abstract class RequestBuilder<T extends RequestBuilder<T>> {
    protected String url;
    protected final Map<String, String> params = new LinkedHashMap<>();
    private final Headers.Builder headers = new Headers.Builder();

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addParams(String key, String value) {
        params.put(key, value == null ? "" : value);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T params(Map<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            addParams(entry.getKey(), entry.getValue());
        }
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addHeader(String key, String value) {
        // A header added twice is sent twice here, while okhttputils keeps headers in a map, so
        // there a later value replaces the earlier one.
        headers.add(key, value == null ? "" : value);
        return (T) this;
    }

    public RequestCall build() {
        return new RequestCall(request(new Request.Builder().headers(headers.build())));
    }

    protected abstract Request request(Request.Builder builder);
}
