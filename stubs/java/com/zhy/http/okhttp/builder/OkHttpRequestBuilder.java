// Stand-in for okhttputils 2.x (com.zhy.http.okhttp), which no registry serves: the shared request builder.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;

/** Collects the url, headers and parameters of one request. */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {

    protected String url;
    protected final Headers.Builder headers = new Headers.Builder();
    protected final Map<String, String> params = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addHeader(String name, String value) {
        headers.add(name, value);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addParams(String name, String value) {
        params.put(name, value);
        return (T) this;
    }

    /**
     * No id or tag setter here, unlike the library, so every call gets id 0.
     */
    public RequestCall build() {
        return new RequestCall(request());
    }

    protected abstract Request request();
}
