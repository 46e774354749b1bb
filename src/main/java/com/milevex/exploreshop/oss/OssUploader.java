/*
 * Work runs on the HTTP client's callback thread. upload fetches fresh upload parameters on each
 * call, then put stores every file and collects the addresses. Every callback crosses back to the
 * main thread through one Handler, so results arrive in the order posted.
 */
package com.milevex.exploreshop.oss;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milevex.exploreshop.TdbApplication;
import com.milevex.exploreshop.entity.UploadParam;
import com.milevex.exploreshop.net.bean.ResponseData;
import com.milevex.exploreshop.user.Constant;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import http.HttpClient;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import upload.UploadCallback;
import util.Logger;

/**
 * Uploads local files to the object storage (Aliyun OSS) and hands back their web addresses in
 * the same order. The server gives the storage's temporary (STS) credentials, bucket, endpoint
 * and folder (uploadParam); each file is stored there under a new name. The callback runs on the
 * main thread: onProgress as bytes go out (of all files' bytes), then onSuccess, or onFailure at
 * the first thing that fails.
 */
public class OssUploader {

    private static final String TAG = "OSSUPLOAD";

    private final List<String> localPaths;
    private final UploadCallback callback;
    private final Handler main = new Handler(Looper.getMainLooper());

    public OssUploader(List<String> localPaths, UploadCallback callback) {
        this.localPaths = localPaths;
        this.callback = callback;
    }

    public void upload() {
        HttpClient.getInstance().get(Constant.uploadParam, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.error(TAG, "E: " + Log.getStackTraceString(e));
                main.post(callback::onFailure);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // body().string() reads the whole reply once. Gson needs the TypeToken to
                    // build UploadParam inside data instead of a map.
                    ResponseData<UploadParam> data = new Gson().fromJson(response.body().string(),
                            new TypeToken<ResponseData<UploadParam>>() {
                            }.getType());
                    // A non-2xx status or an errcode other than 0 ends here. A body that is not
                    // JSON, or a null data, throws and lands in the catch below.
                    if (!response.isSuccessful() || data.getErrcode() != 0) {
                        Logger.error(TAG, "uploadParam failed: " + data.getMessage());
                        main.post(callback::onFailure);
                        return;
                    }
                    // put blocks this callback thread until every file is stored. A failed put
                    // throws, and no addresses are delivered.
                    List<String> urls = put(data.getData());
                    main.post(() -> callback.onSuccess(urls));
                } catch (Exception e) {
                    Logger.error(TAG, "E: " + Log.getStackTraceString(e));
                    main.post(callback::onFailure);
                }
            }
        });
    }

    /** Stores the files one after another (on the calling thread) and returns their addresses. */
    private List<String> put(UploadParam param) throws Exception {
        UploadParam.UploadToken token = param.getToken();
        ClientConfiguration conf = new ClientConfiguration();
        // An endpoint may name a folder of its host ("host/oss"): object paths go below it. The
        // storage is reached the way the server is (https, unless the server is set otherwise).
        conf.setCustomPathPrefixEnable(true);
        String endpoint = token.getEndpoint().contains("://") ? token.getEndpoint()
                : Constant.uploadParam.substring(0, Constant.uploadParam.indexOf("://") + 3) + token.getEndpoint();
        OSSClient oss = new OSSClient(TdbApplication.getAppContext(), endpoint,
                new OSSStsTokenCredentialProvider(token.getAccessKeyId(), token.getAccessKeySecret(), token.getSecurityToken()), conf);
        // Sizes are summed before any upload so progress can be reported against all files
        // together; a missing file counts as 0 bytes.
        long total = 0;
        for (String path : localPaths) {
            total += new File(path).length();
        }
        final long totalSize = total;
        List<String> urls = new ArrayList<>();
        long sent = 0;
        for (String path : localPaths) {
            String name = new File(path).getName();
            // Each key is the folder, then a random UUID, then the original extension from the
            // last dot, for example ".jpg". Equal file names therefore never collide, and a name
            // without a dot gets no extension.
            String key = param.getFile_path() + UUID.randomUUID() + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
            PutObjectRequest put = new PutObjectRequest(token.getBucket(), key, path);
            final long before = sent;
            // Progress is the bytes of earlier files (before) plus this file's bytes so far. With
            // files of 100 and 50 bytes, 20 bytes into the second reports 120 of 150.
            put.setProgressCallback((request, current, size) -> main.post(() -> callback.onProgress(before + current, totalSize)));
            oss.putObject(put);
            sent += new File(path).length();
            // The address is built from the bucket and key, so urls keeps the order of localPaths.
            urls.add(oss.presignPublicObjectURL(token.getBucket(), key));
        }
        return urls;
    }
}
