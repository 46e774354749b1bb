/*
 * onStartCommand collects the task's .mp3 recordings and hands them to a TaskUpload, which takes
 * them strictly in order: next(i) calls the static upload for file i, and that file's onDone
 * either moves on to i + 1 or ends the run. upload chains two asynchronous steps, the
 * object-storage put and then the form POST with the stored URL, and answers through FileListener.
 * Only TaskUpload holds the running totals (done, posted) that turn per-file progress into byte
 * increments for DownloadProgressEvent. Every run ends in stopSelf(startId), either after the last
 * file or at the first failure.
 */
package com.milevex.exploreshop.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.milevex.exploreshop.TdbApplication;
import com.milevex.exploreshop.net.bean.ResponseData;
import com.milevex.exploreshop.oss.OssUploader;
import com.milevex.exploreshop.utils.AudioUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import event.DownloadProgressEvent;
import event.TaskTabEvent;
import http.HttpClient;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;
import storage.FilePathUtils;
import upload.UploadCallback;
import util.Logger;
import util.ToastUtils;

/**
 * Uploads the recordings of task TASK_ID (the .mp3 files of its record folder) one after another:
 * each to the object storage, then reported to the server against the task (task/uploadFile). The
 * task's row in my tasks follows it through DownloadProgressEvent (bytes sent of all files; uploaded
 * once the server has every file, else failed); my tasks turn to the ongoing tab, where the task is.
 */
public class AudioFileUploadService extends Service {

    private static final String TAG = "AUDUPLDSRV";
    /** updateState of a task's recordings (TaskAdapter): being uploaded, uploaded, failed. */
    private static final int UPLOADING = 1;
    private static final int UPLOADED = 2;
    private static final int UPLOAD_FAILED = 3;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String taskId = intent == null ? null : intent.getStringExtra("TASK_ID");
        List<File> files = new ArrayList<>();
        File[] all = new File(FilePathUtils.getRecordDir(this, TdbApplication.getInstance().getUserId(), taskId)).listFiles();
        // listFiles gives null when the folder is missing or unreadable. The loop treats that as
        // no files, which leads to the toast and stop below.
        for (File file : all == null ? new File[0] : all) {
            if (file.getName().endsWith(".mp3")) {
                files.add(file);
            }
        }
        if (files.isEmpty()) {
            ToastUtils.showToast(this, "没有可上传的录音");
            // stopSelf(startId) stops the service only if no later start has arrived since, so a
            // run begun by a newer command is not cut short.
            stopSelf(startId);
        } else {
            EventBus.getDefault().post(new TaskTabEvent());
            // Files go one at a time: the next upload starts only from the previous file's onDone.
            new TaskUpload(taskId, files, startId).next(0);
        }
        // A killed service is not restarted, so an interrupted run is not resumed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Told of one file's upload: its bytes going out, then done (message: the server's, or null). */
    public interface FileListener {
        void onProgress(long currentSize, long totalSize);

        void onDone(boolean success, String message);
    }

    /** Stores the task's recording file and reports it to the server; the listener is told on the main thread. */
    public static void upload(String taskId, File file, FileListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new OssUploader(Collections.singletonList(file.getPath()), new UploadCallback() {
            @Override
            public void onSuccess(List<String> urls) {
                // OssUploader was given one path, so urls.get(0) is that file's stored URL. The
                // duration sent is AudioUtils.getDuration divided by 1000 in integer arithmetic,
                // so any remainder is dropped.
                FormBody body = new FormBody.Builder()
                        .add("id", taskId)
                        .add("file_path_list[]", urls.get(0))
                        .add("file_name", file.getName())
                        .add("file_type", "3")
                        .add("duration", String.valueOf(AudioUtils.getDuration(file.getPath()) / 1000))
                        .build();
                HttpClient.getInstance().post("https://app.example/mobile/task/uploadFile", body, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Logger.error(TAG, "E: " + Log.getStackTraceString(e));
                        main.post(() -> listener.onDone(false, null));
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            // Only errcode 0 counts as success. A missing body or unparsable JSON
                            // throws into the catch below and counts as a failure with no message,
                            // so the toast falls back to its default text.
                            ResponseData data = new Gson().fromJson(response.body().string(), ResponseData.class);
                            main.post(() -> listener.onDone(data.getErrcode() == 0, data.getMessage()));
                        } catch (Exception e) {
                            Logger.error(TAG, "E: " + Log.getStackTraceString(e));
                            main.post(() -> listener.onDone(false, null));
                        }
                    }
                });
            }

            @Override
            public void onFailure() {
                listener.onDone(false, null);
            }

            @Override
            public void onProgress(long currentSize, long totalSize) {
                listener.onProgress(currentSize, totalSize);
            }
        }).upload();
    }

    /**
     * One task's files. Bytes are reported as they go out, all but the last one until the server has
     * every file: the row reads uploaded when the reported bytes reach the total.
     */
    private class TaskUpload implements FileListener {
        private final String taskId;
        private final List<File> files;
        private final int startId;
        /**
         * This is the sum of the file lengths, taken once when the run starts. Every event carries
         * it as the total.
         */
        private final long total;
        private int index;
        /** Bytes of the files done, and bytes reported so far. */
        private long done;
        private long posted;

        TaskUpload(String taskId, List<File> files, int startId) {
            this.taskId = taskId;
            this.files = files;
            this.startId = startId;
            long size = 0;
            for (File file : files) {
                size += file.length();
            }
            this.total = size;
        }

        void next(int i) {
            if (i == files.size()) {
                // This reports whatever is left, so the increments add up to exactly total. For
                // example, posted 999 of 1000 gives a last increment of 1 with state UPLOADED.
                post(total - posted, UPLOADED);
                ToastUtils.showToast(AudioFileUploadService.this, "录音上传成功");
                stopSelf(startId);
            } else {
                index = i;
                // This run is the listener, so the file's progress and result come back to the
                // onProgress and onDone below.
                upload(taskId, files.get(i), this);
            }
        }

        @Override
        public void onProgress(long currentSize, long totalSize) {
            // currentSize counts only the current file, so done is added to it. The cap at total -
            // 1 holds back the last byte until next sees every file accepted. For example, with
            // files of 600 and 400 bytes, 300 bytes into the second gives 900, and its end gives
            // 1000, capped to 999.
            long sent = Math.min(done + currentSize, total - 1);
            // Only growth is posted, so a repeated or lower progress value sends nothing and
            // posted never goes down.
            if (sent > posted) {
                post(sent - posted, UPLOADING);
            }
        }

        @Override
        public void onDone(boolean success, String message) {
            if (success) {
                // done grows by the file's length, not by the last reported currentSize, so the
                // next file counts from the exact sum.
                done += files.get(index).length();
                next(index + 1);
            } else {
                Logger.error(TAG, "upload of " + files.get(index) + " failed: " + message);
                // A failure posts a zero increment carrying the failed state. The files after
                // index are not tried.
                post(0, UPLOAD_FAILED);
                ToastUtils.showToast(AudioFileUploadService.this, message == null ? "录音上传失败，请稍后重试" : message);
                stopSelf(startId);
            }
        }

        private void post(long increment, int state) {
            // posted accumulates every increment, so onProgress and next can work out what is
            // still unreported.
            posted += increment;
            EventBus.getDefault().post(new DownloadProgressEvent(taskId, total, increment, state));
        }
    }
}
