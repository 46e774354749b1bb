// Stand-in for okhttputils 2.x (com.zhy.http.okhttp), which no registry serves: a form POST.
package com.zhy.http.okhttp.builder;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/** A POST; the parameters go into a form-encoded body. */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

    @Override
    protected Request request() {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.add(param.getKey(), param.getValue());
        }
        // Lacks the library's addFile, so bodies are always url-encoded forms.
        return new Request.Builder().url(url).headers(headers.build()).post(body.build()).build();
    }
}
