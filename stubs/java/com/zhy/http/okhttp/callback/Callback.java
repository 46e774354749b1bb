// Stand-in for okhttputils 2.x (com.zhy.http.okhttp), which no registry serves: the answer of an async request.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/** Turns a 2xx response into a T (on a background thread) and hears the outcome on the main thread. */
public abstract class Callback<T> {

    /**
     * Lacks the library's onBefore, onAfter and inProgress hooks.
     */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
