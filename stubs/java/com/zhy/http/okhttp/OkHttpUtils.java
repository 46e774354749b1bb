// Stand-in for okhttputils 2.x (com.zhy.http.okhttp), which no registry serves; the requests run on OkHttp.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

/** Entry point: {@code OkHttpUtils.get()/post()...build().execute(...)}. All requests share one client. */
public class OkHttpUtils {

    private static OkHttpClient client;

    private OkHttpUtils() {
    }

    /**
     * Static in this stub; the library reaches its client through getInstance().
     */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
