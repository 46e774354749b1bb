/*
 * Collects a handwritten signature for a task on either an upright or a landscape pad, and submits
 * it. Submitting first checks storage permission. It then renders the active pad to a bitmap,
 * writes it as a PNG in the cache directory, uploads that file through OssUploader and posts the
 * returned path in a sign request. On success it reloads the user's info, saves it, publishes
 * TaskChangedEvent and closes. The isVertical flag picks which pad is read, the task passed in the
 * launching intent names the file, and one loading dialog covers the upload and the sign request.
 */
package com.milevex.exploreshop.act;

import android.Manifest.permission;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.milevex.exploreshop.R;
import com.milevex.exploreshop.TdbApplication;
import com.milevex.exploreshop.base.BaseActivity;
import com.milevex.exploreshop.entity.TaskBean;
import com.milevex.exploreshop.entity.UserBean;
import com.milevex.exploreshop.net.bean.ResponseData;
import com.milevex.exploreshop.oss.OssUploader;
import com.milevex.exploreshop.utils.SpUtils;
import com.milevex.exploreshop.view.SignatureView;
import com.milevex.exploreshop.view.LoadingDialog;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import event.TaskChangedEvent;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import http.HttpClient;

import upload.UploadCallback;

import util.ErrorHandler;
import util.Logger;

import org.greenrobot.eventbus.EventBus;

public class SignatureActivity extends BaseActivity {
    private static final String tag = "SIGNACT";
    private LoadingDialog loadingDialog;
    /**
     * Matched in onRequestPermissionsResult to tell this screen's storage request apart from any
     * other.
     */
    private static final int permissionRequestCode = 1;

    @BindView(R.id.img_back)
    public ImageView imgBack;
    @BindView(R.id.txt_kf)
    public ImageView txtKf;
    @BindView(R.id.img_landscape_vertical)
    public ImageView imgLandscapeVertical;
    @BindView(R.id.img_landscape_horizontal)
    public ImageView imgLandscapeHorizontal;

    //竖屏
    @BindView(R.id.lay_signature_vertical)
    public LinearLayout laySignatureVertical;
    @BindView(R.id.txt_qccx_vertical)
    public TextView txtQccxVertical;
    @BindView(R.id.txt_tjqz_vertical)
    public TextView txtTjqzVertical;
    @BindView(R.id.signature_view_vertical)
    public SignatureView signatureViewVertical;

    //横屏
    @BindView(R.id.lay_signature_horizontal)
    public LinearLayout laySignatureHorizontal;
    @BindView(R.id.signature_view_horizontal)
    public SignatureView signatureViewHorizontal;

    /**
     * Selects which SignatureView saveSignatureBitmap reads; only the two orientation buttons
     * change it.
     */
    private boolean isVertical = true;

    private Unbinder unbinder;
    private TaskBean taskBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        unbinder = ButterKnife.bind(this);
        loadingDialog = new LoadingDialog(this);

        Intent intent = getIntent();
        // Read as a TaskBean under the key BEAN; its id later names the saved PNG.
        taskBean = (TaskBean) intent.getSerializableExtra("BEAN");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @OnClick({R.id.img_back, R.id.img_landscape_vertical, R.id.txt_tjqz_vertical, R.id.txt_qccx_vertical, R.id.img_landscape_horizontal, R.id.rly_tjqz_horizontal, R.id.rly_qccx_horizontal, R.id.txt_kf})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back://返回
                finish();
                break;
            case R.id.img_landscape_vertical://横屏签名
                // Switching pads clears both, so a half-drawn signature is never carried into the
                // other layout or submitted from the hidden one.
                isVertical = false;
                laySignatureHorizontal.setVisibility(View.VISIBLE);
                laySignatureVertical.setVisibility(View.GONE);

                signatureViewVertical.clear();
                signatureViewHorizontal.clear();
                break;
            case R.id.img_landscape_horizontal://竖屏签名
                isVertical = true;
                laySignatureHorizontal.setVisibility(View.GONE);
                laySignatureVertical.setVisibility(View.VISIBLE);

                signatureViewVertical.clear();
                signatureViewHorizontal.clear();
                break;
            case R.id.rly_qccx_horizontal://清除横屏签名
                signatureViewHorizontal.clear();
                break;
            // Both submit buttons share one path; isVertical, not the button tapped, decides which
            // pad is saved.
            case R.id.rly_tjqz_horizontal://提交横屏签名
            case R.id.txt_tjqz_vertical://提交竖屏签名
                //检查是否有存储权限
                if (hasWritePermission()) {
                    saveSignatureBitmap();
                } else {
                    requestWritePermission();
                }
                break;
            case R.id.txt_qccx_vertical://清除竖屏签名
                signatureViewVertical.clear();
                break;
            case R.id.txt_kf://客服
                Toast.makeText(this, "开发中", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private boolean hasWritePermission() {
        return ContextCompat.checkSelfPermission(this, permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestWritePermission() {
        ActivityCompat.requestPermissions(this, new String[]{permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            // Only one permission is requested, so grantResults[0] is its outcome; an empty array,
            // as when the prompt is cancelled, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 权限已被授予，可以执行保存签名的操作
                saveSignatureBitmap();
            } else {
                // 权限被拒绝，提示用户
                Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 存储签名图片并获取其路径
    private void saveSignatureBitmap() {
        // Any exception while reading the pad is logged and leaves the bitmap null. Whether the
        // pad threw or returned null, the method then returns quietly with no toast.
        Bitmap signatureBitmap = null;

        try {
            if (isVertical) {
                Logger.debug(tag, "vertical");
                signatureBitmap = signatureViewVertical.getSignatureBitmap();
            } else {
                Logger.debug(tag, "horizontal");
                signatureBitmap = signatureViewHorizontal.getSignatureBitmap();
            }
        } catch (Exception e) {
            Logger.error(tag, "签名失败-5" + Log.getStackTraceString(e));
        }

        if (signatureBitmap == null)
            return;

        String id = taskBean.getId();
        // With id 57 the file is signature_57.png, while an empty or null id falls back to
        // signature_0000.png. Repeated signatures for one task therefore reuse the same name.
        String fileName = "signature_" + (TextUtils.isEmpty(id) ? "0000" : id) + ".png";
        String filePath = getCacheDir().getAbsolutePath() + File.separator + fileName;
        File file = new File(filePath);
        // An older file of the same name is removed first, so the new PNG fully replaces it.
        if (file.exists()) {
            file.delete();
        }

        try {
            FileOutputStream out = new FileOutputStream(filePath);
            // PNG is lossless, so the quality value of 100 is ignored; the stream is flushed and
            // closed before the path is handed to the uploader.
            signatureBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            Logger.debug(tag, "保存本地成功");

            uploadToOss(filePath);
        } catch (IOException e) {
            Logger.error(tag, "签名失败-3" + Log.getStackTraceString(e));
            Toast.makeText(this, "签名失败-3", Toast.LENGTH_SHORT).show();
        }
    }

    private void uploadToOss(String filePath) {
        // The dialog is shown here and hidden when the upload fails or in the sign request's
        // callbacks.
        loadingDialog.show();
        File file = new File(filePath);
        // The file is checked again because the upload works from the path; a missing file ends
        // the flow with a toast and closes the dialog.
        if (file.exists()){
            List<String> uploadFiles = new ArrayList<>();
            uploadFiles.add(filePath);

            // Uploads a one-item list. onSuccess passes the uploaded paths on to uploadSign, and
            // onFailure closes the dialog itself because no sign request follows.
            OssUploader uploader = new OssUploader(uploadFiles, new UploadCallback() {
                @Override
                public void onSuccess(List<String> uploadedFiles) {
                    Logger.debug(tag, "onSuccess : " + uploadedFiles);

                    uploadSign(uploadedFiles);
                }

                @Override
                public void onFailure() {
                    Toast.makeText(SignatureActivity.this, "签名失败-1", Toast.LENGTH_SHORT).show();
                    loadingDialog.dismiss();
                }

                // Progress is ignored; the loading dialog is the only feedback.
                @Override
                public void onProgress(long currentSize, long totalSize) {

                }
            });

            uploader.upload();
        } else {
            Toast.makeText(this, "签名失败-0", Toast.LENGTH_SHORT).show();
            loadingDialog.dismiss();
        }
    }

    private void uploadSign(List<String> uploadSuccessFiles) {
        Logger.debug(tag, "uploadSign");

        if (uploadSuccessFiles == null || uploadSuccessFiles.size() == 0) {
            Toast.makeText(this, "签名失败-1", Toast.LENGTH_SHORT).show();
            loadingDialog.dismiss();
            return;
        }

        // Keeps the last element: for [a, b] it sends b. With the single file queued in
        // uploadToOss, this is the entry for that one file.
        String lastSuccess = "";
        for (String success : uploadSuccessFiles) {
            lastSuccess = success;
        }
        // An empty last entry is treated as a failed upload, the same as an empty list.
        if (TextUtils.isEmpty(lastSuccess)) {
            Toast.makeText(this, "签名失败-1", Toast.LENGTH_SHORT).show();
            loadingDialog.dismiss();
            return;
        }

        FormBody formBody = new FormBody.Builder()
                .add("sign_path", lastSuccess)
                .build();

        HttpClient.getInstance().post("https://app.example/mobile/sign", formBody, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        final String bodyStr = response.body().string();

                        Gson gson = new Gson();
                        ResponseData data = gson.fromJson(bodyStr, new TypeToken<ResponseData>() {
                        }.getType());

                        // On errcode 0 the flow moves on to getUserInfo. The finally block below
                        // then closes the dialog before that second request answers.
                        if (data.getErrcode() == 0) {
                            Logger.debug(tag, "success");

                            getUserInfo();
                        } else {
                            Logger.debug(tag, data.getMessage());

                            // Non-zero codes go to ErrorHandler with this activity as context, and
                            // the screen stays open.
                            ErrorHandler.handleError(SignatureActivity.this, data.getErrcode());
                        }
                    } else {
                        // A non-2xx status only logs, so the user sees the dialog close and
                        // nothing else.
                        Logger.debug(tag, "失败-1");
                    }
                } catch (Exception e) {
                    Logger.error(tag, "失败-2 " + Log.getStackTraceString(e));
                } finally {
                    if (loadingDialog != null && loadingDialog.isShowing())
                        loadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Logger.debug(tag, "E: " + Log.getStackTraceString(e));

                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
            }
        });
    }

    /**
     * Fetches the current user after a successful sign request. Only an errcode of 0 saves the raw
     * JSON under USER_INFO, replaces the application's user and closes this screen.
     */
    private void getUserInfo() {
        Logger.debug(tag, "getUserInfo");

        HttpClient.getInstance().get("https://app.example/mobile/info", new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Logger.debug(tag, "onResponse");

                try {
                    if (response.isSuccessful()) {
                        final String bodyStr = response.body().string();

                        Gson gson = new Gson();
                        ResponseData<UserBean> data = gson.fromJson(bodyStr, new TypeToken<ResponseData<UserBean>>() {
                        }.getType());

                        if (data.getErrcode() == 0) {
                            Logger.debug(tag, "用户信息获取成功");

                            // Stores the whole response body, not just its data part, so readers
                            // of USER_INFO get the full ResponseData JSON.
                            SpUtils.put(SignatureActivity.this, "USER_INFO", bodyStr);

                            TdbApplication.getInstance().setUser(data.getData());
                            // Posted before finish, so EventBus subscribers learn that the task
                            // changed while this screen is still closing.
                            EventBus.getDefault().post(new TaskChangedEvent());

                            finish();
                        } else {
                            Logger.debug(tag, "数据获取失败-1 " + data.getMessage());

                            // A non-zero errcode here opens PhoneLoginActivity, and this screen
                            // stays in the back stack.
                            startActivity(new Intent(SignatureActivity.this, PhoneLoginActivity.class));
                        }
                    } else {
                        // Failures here only log. The activity stays open with no message, because
                        // uploadSign's callback has already closed the dialog.
                        Logger.debug(tag, "数据获取失败-2");
                    }
                } catch (Exception e) {
                    Logger.debug(tag, "getUserInfo E: " + Log.getStackTraceString(e));
                    Logger.debug(tag, "数据获取失败-3");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Logger.debug(tag, "E: " + Log.getStackTraceString(e));
            }
        });
    }
}
