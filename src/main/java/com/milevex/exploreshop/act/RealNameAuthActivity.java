/*
 * Collects a real name, an ID number and two ID card photos, uploads the photos with OssUploader,
 * then posts all four values as a form and opens RealNameAuthResultActivity with the outcome. The
 * text watchers and the picker result keep nameFilled, numberFilled, frontFile and backFile
 * current, and updateSubmitState restyles the submit button from them. onClick checks the same
 * four conditions before submitRealName runs. The upload's success callback passes the returned
 * URLs to submitToService, so the form is only posted after both uploads. The isFrontSide flag is
 * set just before the chooser opens and tells onActivityResult which side a picked image belongs
 * to.
 */
package com.milevex.exploreshop.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milevex.exploreshop.R;
import com.milevex.exploreshop.base.BaseActivity;
import com.milevex.exploreshop.net.bean.ResponseData;
import com.milevex.exploreshop.oss.OssUploader;
import com.milevex.exploreshop.view.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import pl.aprilapps.easyphotopicker.ChooserType;
import pl.aprilapps.easyphotopicker.EasyImage;
import pl.aprilapps.easyphotopicker.MediaFile;
import pl.aprilapps.easyphotopicker.MediaSource;

import http.HttpClient;

import upload.UploadCallback;

import util.Logger;
import util.ToastUtils;

import pl.aprilapps.easyphotopicker.DefaultCallback;

public class RealNameAuthActivity extends BaseActivity {

    private static final String TAG = "RLNMATACT";

    //图片显示
    @BindView(R.id.rly_sfz_a)
    public RelativeLayout rlySfzA;
    @BindView(R.id.rly_sfz_b)
    public RelativeLayout rlySfzB;
    @BindView(R.id.img_back)
    public ImageView imgBack;
    @BindView(R.id.img_sfz_a)
    public ImageView imgSfzA;
    @BindView(R.id.img_sfz_b)
    public ImageView imgSfzB;
    @BindView(R.id.txt_ok)
    public TextView txtOk;
    @BindView(R.id.edt_name)
    public EditText edtName;
    @BindView(R.id.edt_num)
    public EditText edtNum;

    //图片选择器
    private EasyImage photoPicker;
    //是否已填写
    private boolean nameFilled;
    /**
     * Like nameFilled, this is set on every edit of its field and only records whether the text is
     * empty, not whether it is well formed.
     */
    private boolean numberFilled;
    //是否选择正面
    private boolean isFrontSide;
    //图片
    private MediaFile frontFile;
    /**
     * Null until a picture is chosen for that side; a later pick for the same side replaces the
     * earlier one.
     */
    private MediaFile backFile;
    //上传信息
    private String realName;
    /**
     * Copied from the fields in submitRealName so that submitToService, which runs later from the
     * upload callback, sends the values as they were when the user submitted.
     */
    private String idNumber;

    /**
     * Created with the activity on the main thread, so runnables posted to it from OkHttp's
     * background callbacks run on the main thread.
     */
    private Handler handler = new Handler();
    private Unbinder unbinder;
    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name);
        // Binding has to happen before bindTextWatchers, which attaches listeners to edtName and
        // edtNum.
        unbinder = ButterKnife.bind(this);
        loadingDialog = new LoadingDialog(this);
        initPhotoPicker();
        bindTextWatchers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbind throws if called twice, so the reference is cleared after the first call.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        // A pending upload or request may have left the dialog open; it is closed here so it does
        // not stay attached after the activity is gone.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 根据填写和选图情况切换提交按钮背景
     */
    private void updateSubmitState() {
        // All four must hold for the active background. For example, with both texts typed and
        // only the front photo picked, backFile is null and the default background stays.
        if (nameFilled && numberFilled && frontFile != null && backFile != null) {
            txtOk.setBackgroundResource(R.mipmap.icon_below);
        } else {
            txtOk.setBackgroundResource(R.mipmap.icon_below_def);
        }
    }
    /**
     * 初始化证件图片选择器
     */
    private void initPhotoPicker() {
        // Allows a single picture from either camera or gallery, and picked pictures are also
        // copied to a public gallery folder under the given name.
        photoPicker = new EasyImage.Builder(this)
                .setCopyImagesToPublicGalleryFolder(true)
                .setChooserType(ChooserType.CAMERA_AND_GALLERY)
                .setFolderName("选择证件图片")
                .allowMultiple(false)
                .build();
    }
    /**
     * Reached from onClick only after all four conditions hold, so frontFile and backFile are
     * non-null here. The empty checks below test the current text again before it is copied.
     */
    private void submitRealName() {
        Logger.debug(TAG, "saveData");

        Editable nameEdit = edtName.getText();
        if (TextUtils.isEmpty(nameEdit)) {
            Toast.makeText(this, "请填写真实姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        realName = nameEdit.toString();

        Editable idNumEdit = edtNum.getText();
        if (TextUtils.isEmpty(idNumEdit)) {
            Toast.makeText(this, "请填身份证号", Toast.LENGTH_SHORT).show();
            return;
        }
        idNumber = idNumEdit.toString();

        // Stays open across both stages; it is closed on upload failure or when the form request
        // completes, not on upload success.
        loadingDialog.show();

        // The front path is added first and the back path second. submitToService reads the URL
        // list by position, index 0 as card_a_path and index 1 as card_b_path.
        List<String> filePathList = new ArrayList<>();
        filePathList.add(frontFile.getFile().getPath());
        filePathList.add(backFile.getFile().getPath());
        Logger.debug(TAG, "filePathList: " + filePathList.toString());

        OssUploader uploader = new OssUploader(filePathList, new UploadCallback() {
            @Override
            public void onFailure() {
                Toast.makeText(RealNameAuthActivity.this, "图片上传失败-1", Toast.LENGTH_SHORT).show();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(List<String> fileURLList) {
                Logger.debug(TAG, "onSuccess : " + fileURLList);
                // Starts the second stage, the form post, with the URLs from the upload.
                submitToService(fileURLList);
            }

            @Override
            public void onProgress(long currentSize, long totalSize) {
                Logger.debug(TAG, "fileInfo currentSize: " + currentSize + " ,totalSize: " + totalSize);
            }
        });
        uploader.upload();
    }


    //监听输入内容是否为空并切换按钮状态
    private void bindTextWatchers() {
        // onTextChanged fires on each edit, so the flag drops back to false as soon as the field
        // is emptied. For example, deleting the last character of the name resets the button to
        // its default background.
        edtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    nameFilled = true;
                } else {
                    nameFilled = false;
                }
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        edtNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    numberFilled = true;
                } else {
                    numberFilled = false;
                }
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    //提交认证信息
    private void submitToService(List<String> fileURLList) {
        Logger.debug(TAG, "submitService");

        //拼接图片url
        String imagesStr = "";
        // For URLs [u1, u2], the list's toString gives "[u1, u2]" and removing the brackets leaves
        // "u1, u2"; an empty or null list keeps the empty string.
        if (fileURLList != null && fileURLList.size() > 0) {
            imagesStr = fileURLList.toString().replace("[", "").replace("]", "");
        }
        Logger.debug(TAG, "imagesStr: " + imagesStr);

        // Sends the two texts captured in submitRealName and the first two uploaded URLs as form
        // fields.
        FormBody requestBody = new FormBody.Builder()
                .add("name", realName)
                .add("idnum", idNumber)
                .add("card_a_path", fileURLList.get(0))
                .add("card_b_path", fileURLList.get(1))
                .build();

        // OkHttp runs these callbacks on a background thread, which is why the toast and the
        // result navigation go through handler.
        HttpClient.getInstance().post("https://backend.example/mobile/card", requestBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.debug(TAG, "E: " + Log.getStackTraceString(e));
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // The toast is posted to the main thread, while the dialog is closed directly in
                // this callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(RealNameAuthActivity.this, "提交失败-1");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A non-2xx status goes straight to the failure result screen. A 2xx body is
                    // parsed, and its errcode decides the result.
                    if (response.isSuccessful()) {
                        String jsonStr = response.body().string();
                        Gson gson = new Gson();
                        final ResponseData responseData = gson.fromJson(jsonStr, new TypeToken<ResponseData>() {
                        }.getType());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                //正常结果|认证失败
                                if (responseData.getErrcode() == 0) {
                                    // errcode 0 opens the result screen with TYPE true; any other
                                    // code logs the server message and sends TYPE false.
                                    startActivity(new Intent(RealNameAuthActivity.this, RealNameAuthResultActivity.class).putExtra("TYPE", true));
                                } else {
                                    Logger.debug(TAG, responseData.getMessage());
                                    startActivity(new Intent(RealNameAuthActivity.this, RealNameAuthResultActivity.class).putExtra("TYPE", false));
                                }
                                // Finishing removes the form from the back stack. A failed result
                                // screen can start a fresh form.
                                finish();
                            }
                        });
                    } else {
                        Logger.debug(TAG, "数据获取失败-1");
                        //提示跳转
                        startActivity(new Intent(RealNameAuthActivity.this, RealNameAuthResultActivity.class).putExtra("TYPE", false));
                        finish();
                    }
                } catch (Exception e) {
                    // Errors reading or parsing the body land here and leave the user on the form
                    // with a toast. The finally block closes the dialog for every outcome of this
                    // callback.
                    Logger.error(TAG, "数据获取失败-2 " + Log.getStackTraceString(e));
                    ToastUtils.showToast(RealNameAuthActivity.this, "提交失败-1");
                } finally {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });
    }

    //选择成功显示
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked image goes to the side chosen by isFrontSide. For example, tapping rly_sfz_b
        // sets it false, so the picture becomes backFile and is shown in imgSfzB.
        photoPicker.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagePickerError(@NonNull Throwable error, @NonNull MediaSource source) {
                error.printStackTrace();
            }

            @Override
            public void onMediaFilesPicked(MediaFile[] mediaFiles, MediaSource source) {
                try {
                    //显示
                    if (mediaFiles != null && mediaFiles.length > 0) {
                        if (isFrontSide) {
                            frontFile = mediaFiles[0];
                            Glide.with(RealNameAuthActivity.this).load(frontFile.getFile()).centerCrop().into(imgSfzA);
                        } else {
                            backFile = mediaFiles[0];
                            Glide.with(RealNameAuthActivity.this).load(backFile.getFile()).centerCrop().into(imgSfzB);
                        }
                    }
                    // Runs even when no file came back, in which case it only re-applies the
                    // unchanged state.
                    updateSubmitState();
                } catch (Exception e) {
                    Logger.error(TAG, "onMediaFilesPicked E: " + Log.getStackTraceString(e));
                }
            }

            @Override
            public void onCanceled(@NonNull MediaSource mediaSource) {

            }
        });
    }

    @OnClick({R.id.img_back, R.id.txt_ok, R.id.img_sfz_a, R.id.img_sfz_b, R.id.rly_sfz_a, R.id.rly_sfz_b})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.txt_ok:
                // Same four conditions as updateSubmitState, so tapping the button while it has
                // its default background only shows a hint.
                if (nameFilled && numberFilled && frontFile != null && backFile != null) {
                    submitRealName();
                } else {
                    Toast.makeText(this, "请正确填入信息", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.img_sfz_a:
            case R.id.rly_sfz_a:
                // The image and its surrounding layout both open the chooser for the same side.
                isFrontSide = true;
                photoPicker.openChooser(this);
                break;
            case R.id.img_sfz_b:
            case R.id.rly_sfz_b:
                isFrontSide = false;
                photoPicker.openChooser(this);
                break;
        }
    }
}
