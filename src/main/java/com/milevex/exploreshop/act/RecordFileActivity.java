/*
 * Lists the recorded .mp3 files kept on the device for one task and, through a hidden debug
 * action, checks them against the server's list of uploaded voice files. onCreate binds the views,
 * shows a loading dialog and starts a worker thread. That thread scans the task's record directory
 * and fills voiceFiles, the same list the adapter displays, then posts the refresh to the main
 * thread through handler. In a debug build, tapping the title more than eight times reveals a
 * button that posts the task id to the voice list endpoint. Files whose names the server returns
 * are labelled as uploaded and the adapter is refreshed on the UI thread.
 */
package com.milevex.exploreshop.act;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milevex.exploreshop.R;
import com.milevex.exploreshop.TdbApplication;
import com.milevex.exploreshop.adapter.VoiceFileAdapter;
import com.milevex.exploreshop.base.BaseActivity;
import com.milevex.exploreshop.entity.TaskBean;
import com.milevex.exploreshop.entity.UploadFileBean;
import com.milevex.exploreshop.entity.VoiceResultBean;
import com.milevex.exploreshop.net.bean.ResponseData;
import com.milevex.exploreshop.utils.AppUtils;
import com.milevex.exploreshop.utils.AudioUtils;
import com.milevex.exploreshop.view.LoadingDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import storage.FilePathUtils;

import http.HttpClient;

import util.ActivityUtils;
import util.ErrorHandler;
import util.Logger;

/**
 * 录音文件列表上传时列表
 *
 */
public class RecordFileActivity extends BaseActivity {
    private static final String TAG = "REDFILACT";

    @BindView(R.id.img_back)
    public ImageView imgBack;

    @BindView(R.id.rly_top)
    public RelativeLayout rlyTop;

    @BindView(R.id.ry_view)
    public RecyclerView ryView;

    @BindView(R.id.img_no_data)
    public ImageView imgNoData;
    @BindView(R.id.txt_title)
    public TextView txtTitle;

    @BindView(R.id.txt_voice_list)
    public TextView txtVoiceList;

    /**
     * Counts title taps. It only grows in debug builds and is never reset while this screen lives,
     * so once revealed the voice list button stays visible.
     */
    private int clickCount;

    private TaskBean task;
    /**
     * Set on the worker thread in loadRecordFiles and read later by scanRecordDir and by the voice
     * list request. It stays null when the intent carries no task.
     */
    private String taskId;

    /**
     * Owned here but handed to the adapter by reference. Entries added by the scan, and flags set
     * by the server check, appear once adapter.refresh() runs on the main thread.
     */
    private List<UploadFileBean> voiceFiles = new ArrayList<>();
    private VoiceFileAdapter adapter;

    /**
     * Created while the activity is constructed on the main thread, so anything posted to it runs
     * on the UI thread. It is also passed into the adapter.
     */
    private Handler handler = new Handler();

    private Unbinder unbinder;

    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_record_file);

        unbinder = ButterKnife.bind(this);

        // The task arrives as a Serializable extra under the key BEAN. It may be null, and then no
        // directory is scanned.
        task = (TaskBean) getIntent().getSerializableExtra("BEAN");

        initViews();

        // Scanning reads each file's size and audio duration, so it runs off the main thread. Its
        // results reach the views only through handler posts.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadRecordFiles();
            }
        }).start();
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this, this);
        // The dialog stays up until scanRecordDir ends, whether it finds files, finds no directory
        // or fails.
        loadingDialog.show();
        ryView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new VoiceFileAdapter(this, this, handler, voiceFiles);
        ryView.setAdapter(adapter);
    }

    private void loadRecordFiles() {
        // With a null task nothing is scanned and taskId stays null.
        if (task != null) {
            taskId = task.getId();

            Logger.info(TAG, "taskId : " + taskId);

            // 显示本地录音文件
            String dir = FilePathUtils.getRecordDir(TdbApplication.getAppContext(), TdbApplication.getInstance().getUserId(), taskId);
            // The directory is resolved from both the logged-in user id and this task's id.
            scanRecordDir(dir);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // adapter is always set here because initViews runs in onCreate; it is released before the
        // views are unbound.
        adapter.release();

        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }

        // A dialog still showing when its activity is destroyed would leak its window, so it is
        // dismissed here as well.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @OnClick({R.id.img_back, R.id.txt_title, R.id.txt_voice_list})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.txt_title:
                // In non-debug builds title taps are ignored and not counted.
                if (!AppUtils.isDebug()) {
                    return;
                }
                clickCount++;
                // After 8 taps clickCount is 8 and nothing changes; tap 9 makes it 9, which is
                // greater than 8, so the button shows and every later tap keeps it shown.
                if (clickCount > 8) {
                    txtVoiceList.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.txt_voice_list:
                // 查询是否上传成功
                loadUploadedVoiceList(taskId);
                break;
            default:
                break;
        }
    }

    /**
     * 扫描录音文件
     */
    private void scanRecordDir(String dirPath) {

        try {
            File dir = new File(dirPath);
            // A missing path and a plain file both mean there is nothing to list, so the dialog is
            // closed and the list is left empty.
            if (!dir.exists() || !dir.isDirectory()) {
                Logger.info(TAG, "没有录音文件");
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                return;
            }

            // listFiles gives null when the path cannot be listed. Null and an empty array both
            // skip the UI update, leaving only the finally block to close the dialog.
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    String fileName = file.getName();    // 文件名称
                    // Any name that contains .mp3 anywhere is kept, for example both a.mp3 and
                    // a.mp3.bak; all other files are skipped.
                    if (!fileName.contains(".mp3")) {
                        continue;
                    }

                    long fileSize = file.length(); // 录音文件大小
                    int recordDuration = AudioUtils.getDuration(file.getPath());   // 录音文件时长

                    // The size is stored as a decimal string, so a 20480-byte file gives "20480".
                    UploadFileBean voiceFile = new UploadFileBean(taskId, fileName, fileSize + "", recordDuration);
                    voiceFiles.add(voiceFile);
                }

                // List changes made on this worker thread reach the screen only when this post
                // runs refresh on the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The screen may have been left while the scan ran: its views are unbound.
                        if (ActivityUtils.isActivityDestroyed(RecordFileActivity.this)) return;
                        adapter.refresh();

                        imgNoData.setVisibility(View.GONE);
                        ryView.setVisibility(View.VISIBLE);

                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
            }

        } catch (Exception e) {
            // A failure part-way through the loop is only logged. Entries added before it stay in
            // voiceFiles, but no refresh is posted.
            Logger.info(TAG, "E: " + Log.getStackTraceString(e));
        } finally {
            // Runs on the early return, on normal completion and after an exception, so the dialog
            // is closed whichever way the scan ends.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * 查询服务端已上传的录音文件列表
     */
    private void loadUploadedVoiceList(String taskId) {
        Logger.info(TAG, "loadUploadedVoiceList");

        // Called from a click, so the dialog is shown here directly; the response handling below
        // uses runOnUiThread before it touches the adapter.
        loadingDialog.show();

        // The server receives the task id in the form field id.
        FormBody body = new FormBody.Builder()
                .add("id", taskId)
                .build();

        final String url = "https://app.example/mobile/task/voice_list";
        HttpClient.getInstance().post(url, body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.info(TAG, "E: " + Log.getStackTraceString(e));
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        String data = response.body().string();

                        Gson gson = new Gson();
                        Type type = new TypeToken<ResponseData<List<VoiceResultBean>>>() {
                        }.getType();
                        // A TypeToken is used so Gson keeps the generic List<VoiceResultBean>
                        // element type rather than building untyped maps.
                        final ResponseData<List<VoiceResultBean>> responseData = gson.fromJson(data, type);
                        // Only errcode 0 counts as success. Any other code is logged with the
                        // server message and passed to ErrorHandler.
                        if (responseData.getErrcode() == 0) {
                            Logger.info(TAG, responseData.getMessage());

                            List<VoiceResultBean> voiceResults = responseData.getData();

                            // 标记服务端已存在的录音文件为已上传
                            for (UploadFileBean voiceFile : voiceFiles) {
                                // setShow(true) is applied to every local file, matched or not;
                                // only files that match also get the 已上传 label.
                                voiceFile.setShow(true);

                                String fileName = voiceFile.getFileName();

                                // Matching is by exact file name, so local a.mp3 matches a server
                                // entry a.mp3 but not A.mp3, and the inner loop stops at the first
                                // match. A null data list throws here and lands in the catch
                                // below.
                                for (VoiceResultBean voiceResult : voiceResults) {
                                    String realFileName = voiceResult.getFile_name(); // 真实文件名称
                                    if (fileName.equals(realFileName)) {
                                        voiceFile.setUploadStr("已上传");
                                        break;
                                    }
                                }
                            }

                            // The list edits above may happen off the main thread, but the adapter
                            // refresh must run on it.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.refresh();
                                }
                            });
                        } else {
                            Logger.info(TAG, responseData.getMessage());
                            ErrorHandler.handleError(RecordFileActivity.this,responseData.getErrcode());
                        }
                    } else {
                        // A non-2xx HTTP status is only logged and no message is shown.
                        Logger.info(TAG, "数据获取失败-1");
                    }
                } catch (Exception e) {
                    // Parse errors, a null body and null data all end here and are only logged.
                    Logger.error(TAG, "数据获取失败-2 " + Log.getStackTraceString(e));
                } finally {
                    // The dialog is closed for every response that arrives; onFailure closes it
                    // separately for requests that fail.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });
    }
}
