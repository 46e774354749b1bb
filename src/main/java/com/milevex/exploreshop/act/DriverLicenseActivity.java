/*
 * Lets the user upload a photo of either a driving licence or a vehicle licence, picked by the
 * "TYPE" intent extra: "JZ" selects the driving-licence texts, image field and endpoint, and any
 * other non-empty value selects the vehicle-licence ones. onCreate sets up the views and then
 * checks the cached user: if the flag for this type is 1, the picker is locked and the stored
 * image is fetched and shown with the submit controls hidden. Otherwise the user picks one image
 * through EasyImage, which returns in onActivityResult, and ticks the agreement box. Submitting
 * then runs a chain: the file is uploaded with OssUploader, the first returned path is posted to
 * the type's endpoint, the user info is refreshed, a RefreshEvent is posted and the screen
 * finishes. OkHttp callbacks reach the views only through the main-thread handler, after checking
 * the activity is still alive, and loadingDialog stays up from the start of a chain until it ends
 * or fails.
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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.XPopup;
import com.milevex.exploreshop.R;
import com.milevex.exploreshop.TdbApplication;
import com.milevex.exploreshop.base.BaseActivity;
import com.milevex.exploreshop.entity.UserBean;
import com.milevex.exploreshop.net.bean.ResponseData;
import com.milevex.exploreshop.oss.OssUploader;
import com.milevex.exploreshop.utils.LevelUpUtils;
import com.milevex.exploreshop.view.DialogImagePopup;
import com.milevex.exploreshop.view.LoadingDialog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import event.RefreshEvent;
import listener.ConfirmListener;
import callback.ResultCallback;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import pl.aprilapps.easyphotopicker.ChooserType;
import pl.aprilapps.easyphotopicker.EasyImage;
import pl.aprilapps.easyphotopicker.MediaFile;
import pl.aprilapps.easyphotopicker.MediaSource;

import http.HttpClient;

import upload.UploadCallback;

import util.ActivityUtils;
import util.ErrorHandler;
import util.Logger;
import util.ToastUtils;

import pl.aprilapps.easyphotopicker.DefaultCallback;

public class DriverLicenseActivity extends BaseActivity {

    /**
     * Log tag for every Logger call in this class.
     */
    private static final String TAG = "DIRLCSACT";

    @BindView(R.id.img_back)
    public ImageView imgBack;
    @BindView(R.id.txt_title)
    public TextView txtTitle;
    @BindView(R.id.img_bg)
    public ImageView imgBg;  //背景图片，同时也是选择证件图片的按钮
    @BindView(R.id.txt_des)
    public TextView txtDes;
    @BindView(R.id.lay_xsz)
    public LinearLayout layXsz;
    @BindView(R.id.edt_name)
    public EditText edtName;
    @BindView(R.id.spinner)
    public Spinner spinner;
    @BindView(R.id.edt_num)
    public EditText edtNum;
    @BindView(R.id.txt_ms)
    public TextView txtMs;
    @BindView(R.id.lay_xy)
    public LinearLayout layXy;
    @BindView(R.id.img_yszc)
    public ImageView imgYszc;
    @BindView(R.id.txt_ok)
    public TextView txtOk;
    private String cachedText;
    private String cachedNote;
    private boolean nameFilled;  //姓名是否有填写
    private boolean numFilled;  //证件号码是否有填写
    /**
     * Flipped by each tap on img_yszc; together with selectedMedia it gates both the submit action
     * and the submit button's look.
     */
    private boolean policyAgreed;  //是否有同意隐私协议
    /**
     * Read once from the "TYPE" extra in onCreate; "JZ" picks the driving-licence branch
     * everywhere, and every other value takes the vehicle-licence branch.
     */
    private String licenseType; //证件类型
    private Unbinder unbinder;
    /**
     * Created during field initialisation on the main thread, so runnables posted from OkHttp
     * callback threads run on the UI thread where views may be touched.
     */
    private Handler handler = new Handler();
    /**
     * Created in onCreate before any request starts, so the network paths below can show it and,
     * after a null check, dismiss it.
     */
    private LoadingDialog loadingDialog;
    /**
     * Holds only the first file of the latest successful pick; it stays null until then, which
     * keeps submitting blocked.
     */
    private MediaFile selectedMedia;  //已选择的证件照片

    /**
     * Built in initPhotoPicker from onCreate; it must exist before img_bg is tapped or
     * onActivityResult runs, because both call it.
     */
    private EasyImage photoPicker;


    /**
     * One handler for all bound click targets, dispatched by view id; ids not listed in the switch
     * do nothing.
     */
    @OnClick({R.id.txt_ok, R.id.img_yszc, R.id.txt_yszc, R.id.img_bg, R.id.img_back, R.id.txt_sl, R.id.rly_cx})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_sl:
                showTipDialog();
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.img_yszc:
                if (policyAgreed) {
                    imgYszc.setImageResource(R.mipmap.slect_def);
                    policyAgreed = false;
                } else {
                    imgYszc.setImageResource(R.mipmap.checked);
                    policyAgreed = true;
                }
                // Recomputed after each toggle so the button background follows the new agreement
                // state at once.
                updateSubmitButton();
                break;
            case R.id.txt_yszc:
                startActivity(new Intent(DriverLicenseActivity.this, WebActivity.class)
                        .putExtra("title", "")
                        .putExtra("url", "https://app.example/h5/privacy"));
                break;
            case R.id.img_bg:
                // The chooser's result comes back through onActivityResult, where the picked file
                // is stored and previewed.
                photoPicker.openChooser(this);
                break;
            case R.id.txt_ok:
                // Both branches test the same agreement and image conditions and differ only in
                // type. For example, type "JZ" with the box ticked and an image picked starts the
                // upload; ticked but with no image shows the toast; a type other than "JZ" or
                // "XSZ" always shows the toast.
                if (licenseType.equals("JZ") && policyAgreed && selectedMedia != null) {
                    uploadSelectedImage();
                } else if (licenseType.equals("XSZ") && policyAgreed && selectedMedia != null) {
                    uploadSelectedImage();
                } else {
                    Toast.makeText(DriverLicenseActivity.this, "请正确填入信息", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Mirrors the submit check in onClick: the active background only for type "JZ" or "XSZ" with
     * agreement given and an image selected, otherwise the default one. For example, picking an
     * image before ticking the box keeps the default background until the tick.
     */
    private void updateSubmitButton() {
        if (licenseType.equals("JZ") && policyAgreed && selectedMedia != null) {
            txtOk.setBackgroundResource(R.mipmap.icon_below);
        } else if (licenseType.equals("XSZ") && policyAgreed && selectedMedia != null) {
            txtOk.setBackgroundResource(R.mipmap.icon_below);
        } else {
            txtOk.setBackgroundResource(R.mipmap.icon_below_def);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_license);
        unbinder = ButterKnife.bind(this);
        loadingDialog = new LoadingDialog(this);

        Intent intent = getIntent();
        // If the extra is missing or empty, the texts and background defined in the layout stay as
        // they are.
        licenseType = intent.getStringExtra("TYPE");
        if (!TextUtils.isEmpty(licenseType)) {
            if (licenseType.equals("JZ")) {  //传递过来是驾驶证
                txtTitle.setText("驾驶证上传");
                txtDes.setText("上传驾驶证照片，用于车主认证");
                imgBg.setBackgroundResource(R.mipmap.jsz_bg);
            } else {
                txtTitle.setText("行驶证上传");
                txtDes.setText("上传行驶证照片，用于车主认证");
                imgBg.setBackgroundResource(R.mipmap.xsz_bg);
            }
        }

        // checkSubmittedStatus runs last because it relies on licenseType and loadingDialog set
        // above and may disable imgBg after the picker is built.
        initSpinner();
        initPhotoPicker();
        bindTextWatchers();
        checkSubmittedStatus();
    }

    /**
     * 如果当前状态已提交审核或者已经审核通过，不可再更改选项数据内容
     */
    private void checkSubmittedStatus() {
        // Without a cached user or userinfo the screen stays editable and nothing is fetched.
        UserBean mine = TdbApplication.getInstance().getUser();
        if (mine == null) {
            return;
        }
        UserBean.Userinfo userinfo = mine.getUserinfo();
        if (userinfo == null) {
            return;
        }
        int drive = userinfo.getIs_drive();
        int car = userinfo.getIs_car();
        // The flag of this screen's licence type locks it: the image can no longer be re-picked
        // and the stored one is shown instead.
        if ("JZ".equals(licenseType) ? drive == 1 : car == 1) {
            imgBg.setClickable(false);
            imgBg.setEnabled(false);
            // Disables picking first, then fetches the stored image so the locked screen still
            // shows what was submitted.
            loadDriverInfo();
        }
    }

    /**
     * Sends a GET for the profile. On errcode 0 it posts to the main thread, reads drive_img or
     * car_img from the data map depending on type, shows that image in imgBg and hides the submit
     * controls.
     */
    private void loadDriverInfo() {
        Logger.debug(TAG, "getUserInfoDet ETN");
        loadingDialog.show();  //show
        String url = "https://app.example/mobile/profile";
        HttpClient.getInstance().get(url, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        String str = response.body().string();
                        Gson gson = new Gson();
                        // The whole body is parsed as ResponseData; the later cast to
                        // LinkedTreeMap relies on data arriving as a JSON object.
                        ResponseData result = gson.fromJson(str, new TypeToken<ResponseData>() {
                        }.getType());
                        if (result.getErrcode() == 0) {
                            Logger.debug(TAG, "数据获取成功");
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The request may outlive the screen, so views are touched
                                    // only while the activity is not destroyed.
                                    if (ActivityUtils.isActivityDestroyed(DriverLicenseActivity.this)) {
                                        return;
                                    }
                                    LinkedTreeMap data = (LinkedTreeMap) result.getData();
                                    if (licenseType.equals("JZ")) {
                                        String url = (String) data.get("drive_img");
                                        Glide.with(DriverLicenseActivity.this)
                                                .load(url)
                                                .centerCrop()
                                                .into(imgBg);
                                        txtDes.setText("驾驶证已上传完毕");
                                    } else {
                                        String url = (String) data.get("car_img");
                                        Glide.with(DriverLicenseActivity.this)
                                                .load(url)
                                                .centerCrop()
                                                .into(imgBg);
                                        txtDes.setText("行驶证已上传完毕");
                                    }
                                    // INVISIBLE rather than GONE keeps the layout's spacing while
                                    // removing the submit controls and agreement row from use.
                                    txtMs.setVisibility(View.INVISIBLE);
                                    txtOk.setVisibility(View.INVISIBLE);
                                    layXy.setVisibility(View.INVISIBLE);
                                }
                            });
                        } else {
                            Logger.debug(TAG, "数据获取失败-0" + result.getMessage());
                        }
                    } else {
                        Logger.debug(TAG, "数据获取失败-1");
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "数据获取失败-2 " + Log.getStackTraceString(e));
                } finally {
                    // Runs for every outcome of onResponse: success, non-zero errcode, HTTP error
                    // or a parse exception.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Network-level failure such as no connection or a timeout; the dialog is closed
                // and a toast is posted to the UI thread.
                Logger.debug(TAG, "E: " + Log.getStackTraceString(e));
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(DriverLicenseActivity.this, "请求失败-1");
                    }
                });
            }
        });
    }

    /**
     * Offers camera and gallery, allows a single image only, and copies captured images into a
     * public gallery folder under the given name.
     */
    private void initPhotoPicker() {
        photoPicker = new EasyImage.Builder(this)
                .setCopyImagesToPublicGalleryFolder(true)
                .setChooserType(ChooserType.CAMERA_AND_GALLERY)
                .setFolderName("选择证件图片")
                .allowMultiple(false)
                .build();
    }

    /**
     * Keeps nameFilled and numFilled in step with whether each field has text, and re-evaluates
     * the submit button after every change.
     */
    private void bindTextWatchers() {
        edtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // TextUtils.isEmpty treats null and "" as empty, so text of only spaces, such as "
                // ", still counts as filled.
                if (!TextUtils.isEmpty(s)) {
                    nameFilled = true;
                } else {
                    nameFilled = false;
                }
                updateSubmitButton();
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
                // Same rule as the name field: any non-empty text, spaces included, sets the flag.
                if (!TextUtils.isEmpty(s)) {
                    numFilled = true;
                } else {
                    numFilled = false;
                }
                updateSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Only reached from onClick after selectedMedia has been checked for null; the dialog shown
     * here stays open across the upload and the form post until submitLicense or onSubmitSuccess
     * closes it.
     */
    private void uploadSelectedImage() {
        Logger.debug(TAG, "saveData");
        loadingDialog.show();  //show
        List<String> filePathList = new ArrayList<>();
        filePathList.add(selectedMedia.getFile().getPath());
        Logger.debug(TAG, "filePathList: " + filePathList.toString());

        OssUploader mUploader = new OssUploader(filePathList, new UploadCallback() {

            @Override
            public void onFailure() {
                // Upload failure ends the chain here: a toast, then the dialog is closed and the
                // selection is kept so the user can try again.
                Toast.makeText(DriverLicenseActivity.this, "图片上传失败-1", Toast.LENGTH_SHORT).show();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(List<String> pathList) {
                Logger.debug(TAG, "onSuccess : " + pathList);
                // The uploader's returned paths move the chain on to the form post.
                submitLicense(pathList);
            }

            @Override
            public void onProgress(long currentSize, long totalSize) {
            }
        });
        mUploader.upload();
    }

    /**
     * Posts the first uploaded path as drive_path or car_path to the endpoint for the current
     * type; imagesStr only feeds the log line.
     */
    private void submitLicense(List<String> pathList) {
        Logger.debug(TAG, "submitService");
        String imagesStr = "";
        if (pathList != null && pathList.size() > 0) {
            // Strips the list's brackets, so ["a", "b"] becomes "a, b"; with a null or empty list
            // it stays "".
            imagesStr = pathList.toString().replace("[", "").replace("]", "");
        }
        Logger.debug(TAG, "imagesStr: " + imagesStr);
        FormBody requestBody = null;
        String url = "";
        if (licenseType.equals("JZ")) {
            requestBody = new FormBody.Builder()
                    .add("drive_path", pathList.get(0))
                    .build();
            url = "https://app.example/mobile/drive";
        } else {
            requestBody = new FormBody.Builder()
                    .add("car_path", pathList.get(0))
                    .build();
            url = "https://app.example/mobile/car";
        }
        HttpClient.getInstance().post(url, requestBody, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        String str = response.body().string();
                        Gson gson = new Gson();
                        ResponseData result = gson.fromJson(str, new TypeToken<ResponseData>() {
                        }.getType());
                        // The errcode is checked on the main thread because both outcomes update
                        // views or show toasts.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (ActivityUtils.isActivityDestroyed(DriverLicenseActivity.this)) {
                                    return;
                                }
                                if (result.getErrcode() == 0) {
                                    ToastUtils.showToast(DriverLicenseActivity.this, "提交成功");
                                    // The dialog is left showing here; onSubmitSuccess closes it
                                    // once the user refresh finishes.
                                    onSubmitSuccess();
                                } else {
                                    ToastUtils.showToast(DriverLicenseActivity.this, result.getMessage());
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                    // After the toast, the errcode is passed on so ErrorHandler
                                    // can react to specific codes.
                                    ErrorHandler.handleError(DriverLicenseActivity.this, result.getErrcode());
                                }
                            }
                        });
                    } else {
                        // A non-2xx response only logs and closes the dialog; the user sees no
                        // toast on this path.
                        Logger.debug(TAG, "数据获取失败-1");
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "数据获取失败-2 " + Log.getStackTraceString(e));
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failure of the form post: the dialog is closed and a toast is posted
                // to the UI thread.
                Logger.debug(TAG, "E: " + Log.getStackTraceString(e));
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(DriverLicenseActivity.this, "提交失败-1");
                    }
                });
            }
        });
    }

    private void onSubmitSuccess() {  //消息通知并销毁
        // Both outcomes handle the loading dialog; only onSuccess() also posts RefreshEvent so other
        // screens reload, and closes this one.
        LevelUpUtils.refreshUserInfo(DriverLicenseActivity.this, new ResultCallback() {
            @Override
            public void onFailure() {
                // If the refresh fails, the screen stays open with the image still selected, so
                // submit can be tapped again.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onSuccess() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Posted before finish so subscribers receive the event even though this screen is
                // closing.
                EventBus.getDefault().post(new RefreshEvent());
                finish();
            }
        });
    }

    /**
     * Fills the spinner from the carStr string array, using one layout for the closed item and
     * another for the dropdown rows.
     */
    private void initSpinner() {
        String[] mStrings = getResources().getStringArray(R.array.carStr);
        ArrayAdapter<String> mAdapter = new ArrayAdapter<>(this, R.layout.my_simple_spinner_item_2, mStrings);
        mAdapter.setDropDownViewResource(R.layout.kefu_spinner_dropdown_item);
        spinner.setAdapter(mAdapter);
    }

    /**
     * 提示对话框
     */
    private void showTipDialog() {
        String txt;
        // The hint text follows the type, and the same type is passed to DialogImagePopup.
        if (licenseType.equals("JZ")) {
            txt = getResources().getString(R.string.txt_jsz_str);
        } else {
            txt = getResources().getString(R.string.txt_sl_str);
        }

        // Touching outside or pressing back will not close the popup, and it is destroyed once
        // dismissed.
        new XPopup.Builder(this)
                .isDestroyOnDismiss(true)
                .dismissOnTouchOutside(false).dismissOnBackPressed(false)
                .asCustom(new DialogImagePopup(this, licenseType, txt, new ConfirmListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {

                    }
                }))
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Calls the base class first, then hands the result to EasyImage, which reports the
        // outcome through the callback below.
        photoPicker.handleActivityResult(requestCode, resultCode, data, DriverLicenseActivity.this, new DefaultCallback() {
            @Override
            public void onImagePickerError(@NonNull Throwable e, @NonNull MediaSource source) {
                e.printStackTrace();
            }

            @Override
            public void onMediaFilesPicked(MediaFile[] files, MediaSource source) {
                try {
                    // A null or empty array keeps the earlier selection; the button is still
                    // re-evaluated either way.
                    if (files != null && files.length > 0) {
                        selectedMedia = files[0];  //取第一个图片
                        Glide.with(DriverLicenseActivity.this)
                                .load(selectedMedia.getFile())
                                .centerCrop()
                                .into(imgBg);
                    }
                    // Runs after a successful pick so the submit button turns active once the box
                    // is also ticked.
                    updateSubmitButton();
                } catch (Exception e) {
                    // Errors from storing or previewing the picked file are only logged, and the
                    // previous preview may remain.
                    Logger.error(TAG, "onMediaFilesPicked E: " + Log.getStackTraceString(e));
                }
            }

            @Override
            public void onCanceled(@NonNull MediaSource source) {
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set to null after unbinding so the views are not unbound a second time.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        // The dialog is closed on destroy so its window is not left attached to a finished
        // activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
