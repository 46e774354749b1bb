/*
 * Runs one task's audio recording screen. It reads the task id from the launching intent and loads
 * the length of any existing recording file on a background thread, to use as a time base. After
 * location and microphone checks it starts AudioRecordService as a foreground service. Button taps
 * reach the service as EventBus CommandEvent messages ("pause" and "resume"); the service answers
 * with RecordDataEvent, carrying elapsed seconds and audio bytes for the waveform, and with
 * RecordStopEvent when recording is interrupted. The recording and recordStopped flags are shared
 * by the click handlers, dialogs and onDestroy: they decide whether back asks for confirmation and
 * whether the service still needs stopping. Finishing needs at least five recorded seconds; it
 * then posts a sign-out request on a worker thread and offers to start AudioFileUploadService.
 */
package com.milevex.exploreshop.act;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;
import com.ormosia.audio.WaveView;
import com.milevex.exploreshop.R;
import com.milevex.exploreshop.TdbApplication;
import com.milevex.exploreshop.base.BaseActivity;
import com.milevex.exploreshop.net.bean.ResponseData;
import com.milevex.exploreshop.service.AudioFileUploadService;
import com.milevex.exploreshop.service.AudioRecordService;
import com.milevex.exploreshop.utils.AudioUtils;
import com.milevex.exploreshop.utils.AppDataCleaner;
import com.milevex.exploreshop.utils.LocationUtils;
import com.milevex.exploreshop.utils.SpUtils;
import com.milevex.exploreshop.view.DialogErrorPopup;
import com.milevex.exploreshop.view.DialogPermissionPopup;
import com.milevex.exploreshop.view.DialogPopup;
import com.milevex.exploreshop.view.RecordUpLoadPopup;
import com.milevex.exploreshop.view.LoadingDialog;

import java.io.IOException;
import java.util.List;

import event.CommandEvent;
import event.CheckInSuccessEvent;

import listener.ConfirmListener;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import storage.FilePathUtils;
import event.RecordDataEvent;
import event.RecordStopEvent;

import http.HttpClient;

import util.ActivityUtils;
import tools.ClickUtils;
import util.DateFormatUtil;
import util.Logger;
import util.ToastUtils;

import androidx.annotation.NonNull;

/**
 * Description  录音中页
 */
public class TaskingActivity extends BaseActivity {

    private final static String TAG = "TSKIACT";

    @BindView(R.id.img_back)
    public ImageView imgBack;
    @BindView(R.id.txt_kf)
    public ImageView txtKf;
    @BindView(R.id.txt_start_record)
    public TextView txtStartRecord;
    @BindView(R.id.img_record)
    public ImageView imgRecord;
    @BindView(R.id.txt_record_time)
    public TextView txtRecordTime;
    @BindView(R.id.txt_stop_or_resume)
    public TextView txtStopOrResume;
    @BindView(R.id.lay_record)
    public LinearLayout layRecord;
    @BindView(R.id.rly_root)
    public RelativeLayout rlyRoot;
    @BindView(R.id.wave_view)
    public WaveView waveView;
    @BindView(R.id.txt_ok)
    public TextView txtOk;

    /**
     * Read from the intent in init and reused by the record service intent, the recording file
     * path lookup, the sign-out form and the upload service intent.
     */
    private String taskId;
    /**
     * Shared by the FOREGROUND_SERVICE request in startRecord and the matching check in
     * onRequestPermissionsResult.
     */
    private int permissionRequestCode = 10001;
    /**
     * Created while the activity is constructed on the main thread, so the runnables posted from
     * the event handlers run on the UI thread.
     */
    private Handler handler = new Handler();
    private LoadingDialog loadingDialog;
    private Unbinder unbinder;

    /**
     * 录音时长基数（秒），本次计时在此基础上累加
     */
    private int baseDuration = 0;

    /**
     * 当前是否正在录音
     */
    private boolean recording;
    /**
     * 录音是否结束
     */
    private boolean recordStopped;
    /**
     * 当前已录的时长（秒）
     */
    private int recordedSeconds;

    @OnClick({R.id.img_back, R.id.txt_kf, R.id.txt_start_record, R.id.txt_ok, R.id.txt_stop_or_resume})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                handleBack();
                break;
            case R.id.txt_kf:
                startActivity(new Intent(this, KefuActivity.class));
                break;
            case R.id.txt_start_record:
                startRecordWithCheck();
                break;
            case R.id.txt_stop_or_resume:
                /* 防止快速点击 */
                if (txtStopOrResume.isClickable()) {
                    toggleRecordPause();
                }
                // Tap guard: the button is made unclickable after each tap and restored 1000 ms
                // later, so a second tap within that second does not toggle pause again.
                txtStopOrResume.setClickable(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The delayed runnable can outlive the activity, so the restore is skipped
                        // once the activity is destroyed.
                        if (ActivityUtils.isActivityDestroyed(TaskingActivity.this))
                            return;
                        txtStopOrResume.setClickable(true);
                    }
                }, 1000);
                /* 防止快速点击END */
                break;
            case R.id.txt_ok:
                finishTask();
                break;
            default:
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_ing);
        unbinder = ButterKnife.bind(this);
        loadingDialog = new LoadingDialog(this);
        // Must run after ButterKnife.bind, because init writes to txtStopOrResume, and before
        // loadDuration, which needs the taskId that init reads.
        init();
        loadDuration();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "onDestroy");
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        // The recording service is tied to this screen's lifetime. It is stopped on every destroy,
        // even if it was already stopped through the exit or finish path.
        stopRecordService();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back key-down goes to the base class; the back action itself is taken in
                // onKeyUp. Every other key returns false without reaching the base class.
                return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Routes back through handleBack, so a recording in progress asks for confirmation
                // instead of closing at once.
                handleBack();
                break;
            default:
                break;
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RecordDataEvent event) {
        if (ActivityUtils.isActivityDestroyed(this)) {
            return;
        }
        if (event == null) {
            return;
        }
        // Re-posted through the main handler and checked again for destruction, because the
        // activity may be destroyed before the runnable runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (ActivityUtils.isActivityDestroyed(TaskingActivity.this)) {
                    return;
                }
                try {
                    refreshRecordTime(event.getSeconds());
                    showRecordingUi(true);
                    int length = event.getLength();
                    byte[] data = event.getData();
                    // Only every 60th byte feeds the waveform. For example, a length of 3200 adds
                    // the 54 bytes at indices 0, 60, and so on up to 3180. Any exception from a
                    // short or malformed payload is logged instead of crashing.
                    for (int i = 0; i < length; i += 60) {
                        waveView.addData(data[i]);
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "E: " + Log.getStackTraceString(e));
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is read; it belongs to the single FOREGROUND_SERVICE
        // permission requested in startRecord.
        if (requestCode == permissionRequestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startRecordService();
            } else {
                Toast.makeText(this, "请同意权限", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are received only between onStart and onStop, so service updates sent while the
        // screen is stopped never reach this activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RecordStopEvent event) {
        if (event == null) {
            return;
        }
        Logger.debug(TAG, "isStart: " + recording + " ,isStop: " + recordStopped);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (ActivityUtils.isActivityDestroyed(TaskingActivity.this)) {
                    return;
                }
                txtStopOrResume.setText("继续录音");
                Drawable drawable = getResources().getDrawable(R.mipmap.btn_start_record);
                txtStopOrResume.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                showInterruptedDialog();
            }
        });
    }

    private void toggleRecordPause() {
        // The time shown so far becomes the new base, so later seconds reported by the service add
        // on top of it. For example, pausing at 42 seconds and then getting 3 from the service
        // shows 45.
        baseDuration = recordedSeconds;
        // The current state is read from the button label, so the label texts must match the ones
        // set in init and in the RecordStopEvent handler exactly.
        if (txtStopOrResume.getText().equals("暂停录音")) {
            txtStopOrResume.setText("继续录音");
            Drawable drawable = getResources().getDrawable(R.mipmap.btn_start_record);
            txtStopOrResume.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            // When the service has already been stopped, startRecord is called in place of sending
            // the pause command.
            if (recordStopped) {
                startRecord();
            } else {
                EventBus.getDefault().post(new CommandEvent("pause"));
            }
        } else if (txtStopOrResume.getText().equals("继续录音")) {
            txtStopOrResume.setText("暂停录音");
            Drawable drawable = getResources().getDrawable(R.mipmap.btn_stop_record);
            txtStopOrResume.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            // The resume command is sent only while the service has not been stopped; otherwise
            // only the label and icon change.
            if (!recordStopped) {
                EventBus.getDefault().post(new CommandEvent("resume"));
            }
        }
    }

    private void startRecord() {
        // From Android Q on, the FOREGROUND_SERVICE permission is checked first. If it is missing,
        // it is requested and this method returns; onRequestPermissionsResult then starts the
        // service when it is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.FOREGROUND_SERVICE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.FOREGROUND_SERVICE}, permissionRequestCode);
                return;
            } else {
                Logger.debug(TAG, "runRecord 1");
                startRecordService();
            }
        } else {
            Logger.debug(TAG, "runRecord 2");
            startRecordService();
        }
    }

    private void showInterruptedDialog() {
        DialogErrorPopup dialogErrorPopup = new DialogErrorPopup(this, "录音任务已中断", new ConfirmListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
            }
        });
        // Both listener callbacks are empty, and outside touches and back are disabled, so this
        // dialog only reports the interruption and does not change the recording state.
        new XPopup.Builder(this).isDestroyOnDismiss(true).dismissOnTouchOutside(false).dismissOnBackPressed(false).asCustom(dialogErrorPopup).show();
    }

    private void showPermissionDialog(Context context) {
        String title = "允许“探店宝”使用您的录音及存储？";
        String content = "探店宝需要您的录音及存储访问权限，以便为您提供录音保存";
        String confirm = "前往设置";
        DialogPermissionPopup dialogPermissionPopup = new DialogPermissionPopup(context, title, content, confirm, new ConfirmListener() {
            @Override
            public void onConfirm() {
                requestRecordPermission();
            }

            @Override
            public void onCancel() {
            }
        });
        // Confirm runs requestRecordPermission; cancel leaves everything unchanged. Outside
        // touches and back cannot dismiss the dialog.
        new XPopup.Builder(context).isDestroyOnDismiss(true).dismissOnTouchOutside(false).dismissOnBackPressed(false).asCustom(dialogPermissionPopup).show();
    }

    /**
     * 开始录音
     */
    private void startRecordService() {
        Logger.debug(TAG, "startService");
        // The flags are set before the service is started, so handleBack and finishTask see an
        // active recording even before the first RecordDataEvent arrives.
        recording = true;
        recordStopped = false;
        Intent intent = new Intent(this, AudioRecordService.class);
        intent.putExtra("TASK_ID", taskId);
        // The service gets the task id and the user id as TASK_ID and USERID extras.
        intent.putExtra("USERID", TdbApplication.getInstance().getUserId());
        ContextCompat.startForegroundService(this, intent);
    }

    /**
     * 结束录音
     */
    private void stopRecordService() {
        Logger.debug(TAG, "stopService");
        Intent intent = new Intent(this, AudioRecordService.class);
        stopService(intent);
        // Marks the service as stopped, so toggleRecordPause starts a new recording and the exit
        // and finish paths do not stop it twice.
        recordStopped = true;
        recording = false;
    }

    /**
     * recording为true，正在录音
     *
     * @param recording
     */
    private void showRecordingUi(boolean recording) {
        // Swaps the static record image for the live waveform, or back. In both cases the start
        // button is hidden and the recording controls are shown.
        if (recording) {
            if (waveView.getVisibility() == View.GONE) {
                waveView.setVisibility(View.VISIBLE);
            }
            if (imgRecord.getVisibility() == View.VISIBLE) {
                imgRecord.setVisibility(View.GONE);
            }
        } else {
            if (waveView.getVisibility() == View.VISIBLE) {
                waveView.setVisibility(View.GONE);
            }
            if (imgRecord.getVisibility() == View.GONE) {
                imgRecord.setVisibility(View.VISIBLE);
            }
        }
        if (txtStartRecord.getVisibility() == View.VISIBLE) {
            txtStartRecord.setVisibility(View.GONE);
        }
        if (layRecord.getVisibility() == View.GONE) {
            layRecord.setVisibility(View.VISIBLE);
        }
    }

    private void init() {
        taskId = getIntent().getStringExtra("TASK_ID");
        Logger.debug(TAG, "taskId=" + taskId);
        // A non-empty TYPE extra opens the screen already recording: the button shows the pause
        // label and the recording UI is visible. Without it, the start button stays visible until
        // the user taps it.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("TYPE"))) {
            txtStopOrResume.setText("暂停录音");
            recording = true;
            showRecordingUi(true);
        } else {
            recording = false;
        }
    }

    private void loadDuration() {
        loadingDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String filePath = FilePathUtils.getFilePath(TaskingActivity.this, TdbApplication.getInstance().getUserId(), taskId);
                // The duration is read in milliseconds and cut down to whole seconds; for example,
                // 65800 ms gives a base of 65.
                baseDuration = (int) (AudioUtils.getDuration(filePath) / 1000);
                // The loading dialog stays up until the existing recording length is known.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Logger.debug(TAG, "allDuration: " + baseDuration);
            }
        }).start();
    }

    private void startRecordWithCheck() {
        // Location must be enabled and the microphone granted before starting. Otherwise the
        // permission dialog is shown.
        boolean locationEnable = LocationUtils.isLocationEnabled(this);
        if (!locationEnable || ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            /* 权限拒绝强提示 */
            showPermissionDialog(this);
        } else {
            /* 权限通过 */
            SpUtils.remove(this, "PERM_RECORD");
            // Clearing PERM_RECORD resets the count of permanent denials that
            // requestRecordPermission keeps.
            startRecord();
        }
    }

    private void requestRecordPermission() {
        // Asks for both RECORD_AUDIO and WRITE_EXTERNAL_STORAGE. Recording starts only from the
        // onGranted callback.
        XXPermissions.with(this)
                .permission("android.permission.RECORD_AUDIO")
                .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                .request(new OnPermissionCallback() {
                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // PERM_RECORD counts permanent denials. On the first one, 0 is stored as 1
                        // and nothing else runs. From the second on, the settings page is also
                        // opened with XXPermissions.startPermissionActivity.
                        if (never) {
                            Logger.error(TAG, "onDenied：被永久拒绝授权，请手动授予权限 ");
                            int localNum = (int) SpUtils.get(TaskingActivity.this, "PERM_RECORD", 0);
                            Logger.error(TAG, "localNum: " + localNum);
                            if (localNum >= 1) {
                                XXPermissions.startPermissionActivity(TaskingActivity.this, permissions);
                            }
                            int num = localNum + 1;
                            SpUtils.put(TaskingActivity.this, "PERM_RECORD", num);
                        } else {
                            Logger.error(TAG, "onDenied: 权限获取失败");
                        }
                    }

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // A partial grant (all is false) neither starts recording nor clears the
                        // denial counter.
                        if (all) {
                            Logger.error(TAG, "onGranted: 获取权限成功！");
                            SpUtils.remove(TaskingActivity.this, "PERM_RECORD");
                            //开始录音
                            startRecord();
                        }
                    }
                });
    }

    private void refreshRecordTime(int seconds) {
        // ClickUtils.isFastClick acts as a rate limit here: when it returns true, this update is
        // skipped and the timer text keeps its last value.
        if (ClickUtils.isFastClick()) {
            return;
        }
        // Elapsed time is the base plus the service's count. For example, a base of 65 plus 10
        // reported seconds gives 75, which is formatted from 75000 ms.
        recordedSeconds = baseDuration + seconds;
        txtRecordTime.setText(DateFormatUtil.formatTime(recordedSeconds * 1000L));
    }

    private void handleBack() {
        // Only the recording flag decides whether to ask. A paused but unfinished recording still
        // counts as recording, so back shows the exit dialog.
        if (recording) {
            showExitDialog();
        } else {
            finish();
        }
    }

    private void showExitDialog() {
        // Both choices post CheckInSuccessEvent. Cancel keeps the screen open; confirm stops the
        // service if it is still running and then closes the screen.
        DialogPopup dialogPopup = new DialogPopup(this, "是否确定退出录音？\n退出后您仍可通过任务列表页再次进入", new ConfirmListener() {
            @Override
            public void onCancel() {
                //发送打卡成功事件通知
                EventBus.getDefault().post(new CheckInSuccessEvent());
            }

            @Override
            public void onConfirm() {
                //停止录音服务
                if (!recordStopped) {
                    stopRecordService();
                }
                //发送打卡成功事件通知后退出
                EventBus.getDefault().post(new CheckInSuccessEvent());
                TaskingActivity.this.finish();
            }
        });
        new XPopup.Builder(this).isDestroyOnDismiss(true).dismissOnTouchOutside(false).dismissOnBackPressed(false).asCustom(dialogPopup).show();

    }

    private void finishTask() {
        Logger.debug(TAG, "完成");
        int minRecordSeconds = 5;
        // recordedSeconds is only updated by refreshRecordTime, so a session whose timer never
        // reached 5 seconds (for example 4) only shows a toast and stays on the screen.
        if (recordedSeconds < minRecordSeconds) {
            ToastUtils.showToast(TaskingActivity.this, "录音时长不足");
        } else {
            if (!recordStopped) {
                stopRecordService();
            }
            // The check-in event is posted only when a ClockTaskActivity instance exists to
            // receive it.
            if (ClockTaskActivity.instance != null) {
                EventBus.getDefault().post(new CheckInSuccessEvent()); //发送打卡成功事件通知
            }
            /* 标记结束录音 */
            new Thread(new Runnable() {
                @Override
                public void run() {
                    markSignOut();
                }
            }).start();
            showUploadDialog();
        }
    }

    private void markSignOut() {
        Logger.debug(TAG, "markSignOut");
        // Sends the task id as the task_id form field; the server reply is parsed only to log its
        // message.
        FormBody mFormBody = new FormBody.Builder()
                .add("task_id", taskId)
                .build();
        HttpClient.getInstance().post("https://service.example/mobile/questionnaire/mark_sign_out", mFormBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.debug(TAG, "E: " + Log.getStackTraceString(e));
                // Both the failure and response paths dismiss the loading dialog, so the network
                // outcome never leaves it showing.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        // The body is read once as a string and then parsed as ResponseData. A
                        // parse error or empty body ends in the catch block and is only logged.
                        String json = response.body().string();
                        ResponseData responseData = new Gson().fromJson(json, new TypeToken<ResponseData>() {
                        }.getType());
                        Logger.debug(TAG, responseData.getMessage());
                    } else {
                        Logger.debug(TAG, "数据获取失败-1");
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "数据获取失败-2 " + Log.getStackTraceString(e));
                } finally {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });
    }

    private void showUploadDialog() {
        // Stores 1 under a key made of the user id, task id and "_SIGN" before the dialog appears,
        // so the mark is kept whichever choice the user makes.
        AppDataCleaner.put(this, TdbApplication.getInstance().getUser().getUserinfo().getId() + "_" + taskId + "_SIGN", 1);
        RecordUpLoadPopup recordUpLoadPopup = new RecordUpLoadPopup(this, new ConfirmListener() {
            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onConfirm() {
                // Opens ClockTaskActivity only when no instance exists. The upload service then
                // gets the task id, and this screen closes.
                if (ClockTaskActivity.instance == null) {
                    startActivity(new Intent(TaskingActivity.this, ClockTaskActivity.class));
                }
                /* 上传录音文件至服务端 */
                Intent uploadIntent = new Intent(TaskingActivity.this, AudioFileUploadService.class).putExtra("TASK_ID", taskId);
                startService(uploadIntent);
                finish();
            }
        });
        new XPopup.Builder(this).isDestroyOnDismiss(true).dismissOnTouchOutside(false).dismissOnBackPressed(false).asCustom(recordUpLoadPopup).show();
    }

}
