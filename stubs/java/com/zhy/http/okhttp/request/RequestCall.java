// Stand-in for okhttputils 2.x (com.zhy.http.okhttp), which no registry serves: a built request, ready to run.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Request request;
    /**
     * Always 0 here; the library passes the id set on the builder.
     */
    private final int id = 0;

    public RequestCall(Request request) {
        this.request = request;
    }

    /** Runs the request on the calling thread; the caller reads and closes the response. */
    public Response execute() throws IOException {
        return OkHttpUtils.getOkHttpClient().newCall(request).execute();
    }

    /**
     * Runs the request in the background and tells the callback on the main thread: onResponse with
     * the parsed body for a 2xx answer, onError for a failure, another status or a body that can't be parsed.
     */
    public <T> void execute(final Callback<T> callback) {
        // A null callback is not swapped for a default as in the library, so it fails here.
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        sendError(callback, call, new IOException("HTTP " + response.code() + " " + response.message()));
                        return;
                    }
                    final T result = callback.parseNetworkResponse(response, id);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, id);
                        }
                    });
                } catch (Exception e) {
                    sendError(callback, call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private <T> void sendError(final Callback<T> callback, final Call call, final Exception e) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }
}
