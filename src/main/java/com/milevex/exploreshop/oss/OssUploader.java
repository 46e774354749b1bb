package com.milevex.exploreshop.oss;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.milevex.exploreshop.net.bean.ResponseData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import http.HttpClient;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;
import upload.UploadCallback;
import util.Logger;

/**
 * Uploads local files, one after another, to the file storage (POST upload, one file each) and
 * hands back their web addresses in the same order. The callback runs on the main thread:
 * onProgress after each file (bytes sent of all bytes), then onSuccess, or onFailure at the first
 * file that fails.
 */
public class OssUploader {

    private static final String TAG = "OSSUPLOAD";

    private final List<String> localPaths;
    private final UploadCallback callback;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<String> urls = new ArrayList<>();
    private long totalSize;
    private long sentSize;

    public OssUploader(List<String> localPaths, UploadCallback callback) {
        this.localPaths = localPaths;
        this.callback = callback;
    }

    public void upload() {
        for (String path : localPaths) {
            totalSize += new File(path).length();
        }
        next();
    }

    private void next() {
        if (urls.size() == localPaths.size()) {
            main.post(() -> callback.onSuccess(urls));
            return;
        }
        final File file = new File(localPaths.get(urls.size()));
        if (!file.isFile()) {
            Logger.error(TAG, "no file " + file);
            main.post(callback::onFailure);
            return;
        }
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(file, MediaType.parse("application/octet-stream")))
                .build();
        HttpClient.getInstance().post("https://api.example/mobile/upload", body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.error(TAG, "E: " + Log.getStackTraceString(e));
                main.post(callback::onFailure);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    ResponseData data = new Gson().fromJson(response.body().string(), ResponseData.class);
                    if (!response.isSuccessful() || data.getErrcode() != 0) {
                        Logger.error(TAG, "upload failed: " + data.getMessage());
                        main.post(callback::onFailure);
                        return;
                    }
                    urls.add((String) ((LinkedTreeMap) data.getData()).get("url"));
                } catch (Exception e) {
                    Logger.error(TAG, "E: " + Log.getStackTraceString(e));
                    main.post(callback::onFailure);
                    return;
                }
                sentSize += file.length();
                final long sent = sentSize;
                main.post(() -> callback.onProgress(sent, totalSize));
                next();
            }
        });
    }
}
