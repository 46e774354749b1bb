/*
 * Shows and edits the signed-in user's account settings. loadUserInfo reads the cached user from
 * TdbApplication, fills the status labels and avatar, then loadBindScore fetches the experience
 * reward shown beside each unfinished item. Taps start one of several flows: avatar change
 * (chooser, then crop, then upload), OpenAuthTask binding, industry selection, or logout; other
 * taps open other activities. Every request runs its OkHttp callback off the main thread, so UI
 * work is posted to the shared handler and skipped once the activity is destroyed. After a
 * successful change, refreshUserState reloads the user through LevelUpUtils and reloads the reward
 * labels.
 */
package com.milevex.exploreshop.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alipay.sdk.app.OpenAuthTask;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.XPopup;
import com.makeramen.roundedimageview.RoundedImageView;
import com.yalantis.ucrop.UCrop;
import com.milevex.exploreshop.R;
import com.milevex.exploreshop.TdbApplication;
import com.milevex.exploreshop.base.BaseActivity;
import com.milevex.exploreshop.entity.BindScoreBean;
import com.milevex.exploreshop.entity.BindScoreData;
import com.milevex.exploreshop.entity.ExceptionBean;
import com.milevex.exploreshop.entity.ExceptionResponse;
import com.milevex.exploreshop.entity.GdData;
import com.milevex.exploreshop.entity.UserBean;
import com.milevex.exploreshop.net.bean.ResponseData;
import com.milevex.exploreshop.utils.LevelUpUtils;
import com.milevex.exploreshop.utils.SpUtils;
import com.milevex.exploreshop.view.HyPopup;
import com.milevex.exploreshop.view.LoadingDialog;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.aprilapps.easyphotopicker.ChooserType;
import pl.aprilapps.easyphotopicker.EasyImage;
import pl.aprilapps.easyphotopicker.MediaFile;
import pl.aprilapps.easyphotopicker.MediaSource;

import http.HttpClient;

import util.ActivityUtils;
import util.ErrorHandler;
import util.Logger;
import util.ToastUtils;

import event.LoginStateEvent;
import event.RefreshEvent;

import listener.ExceptionSelectListener;
import callback.ResultCallback;

import pl.aprilapps.easyphotopicker.DefaultCallback;

import alipay.AlipayAuthHelper;

public class CenterSettingActivity extends BaseActivity {

    /**
     * Tag passed to every Logger call in this class.
     */
    private static final String logTag = "CTSTACT";
    /**
     * These views are filled by ButterKnife.bind in onCreate and released by unbind in onDestroy,
     * so they are only usable between those two calls.
     */
    @BindView(R.id.img_back)
    public ImageView imgBack;
    @BindView(R.id.img_head)
    public RoundedImageView imgHead;
    @BindView(R.id.txt_xtsz_click)
    public TextView txtXtszClick;
    @BindView(R.id.txt_jsz_jyz)
    public TextView txtJszJyz;
    @BindView(R.id.txt_jzsc_click)
    public TextView txtJzscClick;
    @BindView(R.id.txt_xsz_click)
    public TextView txtXszClick;
    @BindView(R.id.txt_smrz_jyz)
    public TextView txtSmrzJyz;
    @BindView(R.id.txt_sjh_jyz)
    public TextView txtSjhJyz;
    @BindView(R.id.txt_zfb_jyz)
    public TextView txtZfbJyz;
    @BindView(R.id.txt_hy)
    public TextView txtHy;
    @BindView(R.id.txt_he_jy)
    public TextView txtHeJy;
    @BindView(R.id.txt_xsz_jyz)
    public TextView txtXszJyz;
    @BindView(R.id.txt_band_zfb)
    public TextView txtBandZfb;
    @BindView(R.id.txt_yhxy_click)
    public TextView txtYhxyClick;
    /**
     * Kept so onDestroy can release the ButterKnife bindings.
     */
    private Unbinder unbinder;
    /**
     * One dialog shared by every request: it is shown before a request starts and dismissed in
     * onFailure or in the finally block of onResponse.
     */
    private LoadingDialog loadingDialog;
    /**
     * Built in initImageChooser; it both opens the chooser and parses its result in
     * handleImageChoice, so it must exist before any click or activity result arrives.
     */
    private EasyImage imageChooser;
    /**
     * First file from the latest pick; kept after its Uri has been passed on to startCrop.
     */
    private MediaFile mediaFile;
    /**
     * Created while the activity is constructed on the main thread, so posted Runnables run on the
     * UI thread; every OkHttp callback uses it to touch views.
     */
    private Handler handler = new Handler();
    /**
     * Crop destination set by startCrop and read by uploadAvatar once the crop result comes back.
     */
    private File cropFile;
    /**
     * Set only by loadUserInfo and null until a cached user with user info exists; startCrop and
     * displayHeadImage depend on it.
     */
    private UserBean.Userinfo userInfo;
    /**
     * Receives the result of AlipayAuthHelper.authorize from the bind click. Only OpenAuthTask.OK
     * is handled; any other result code returns without a message. The bundle's auth_code is what
     * goes to the server, and the other fields are only logged.
     */
    private OpenAuthTask.Callback authCallback =
            new OpenAuthTask.Callback() {
                @Override
                public void onResult(int resultCode, String memo, Bundle bundle) {
                    if (resultCode == OpenAuthTask.OK) {
                        String app_id = bundle.getString("app_id");
                        String authCode = bundle.getString("auth_code");
                        String result_code = bundle.getString("result_code");
                        String scope = bundle.getString("scope");
                        String state = bundle.getString("state");
                        Logger.debug(logTag, "app_id: " + app_id + " ,result_code: " + result_code + " ,scope: " + scope + " ,state: " + state);
                        // An OK result without an auth code is reported as a failed bind, and no
                        // request is sent.
                        if (TextUtils.isEmpty(authCode)) {
                            ToastUtils.showToast(CenterSettingActivity.this, "绑定失败");
                            return;
                        }
                        bindAlipayCode(authCode);
                    }
                }
            };

    /**
     * A single-image chooser offering both camera and gallery. Captured images are also copied to
     * the public gallery folder, and because multiple selection is off, onMediaFilesPicked only
     * needs the first file.
     */
    private void initImageChooser() {
        imageChooser = new EasyImage.Builder(this)
                .setCopyImagesToPublicGalleryFolder(true)
                .setChooserType(ChooserType.CAMERA_AND_GALLERY)
                .setFolderName("请选择图片")
                .allowMultiple(false)
                .build();
    }

    /**
     * Posts an empty form to the score endpoint and parses the body as
     * ResponseData<BindScoreData>. It runs at the end of loadUserInfo and of refreshUserState, so
     * every reload refreshes the reward labels. It never shows the loading dialog itself; it only
     * dismisses one that another request left open.
     */
    private void loadBindScore() {
        Logger.debug(logTag, "bindScore");
        FormBody.Builder builder = new FormBody.Builder();
        FormBody body = builder.build();
        HttpClient.getInstance().post("https://service.example/mobile/score", body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.debug(logTag, "E: " + Log.getStackTraceString(e));
                // The dialog is dismissed here on the OkHttp thread, before the toast is posted.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The response can arrive after the user has left the screen; returning
                        // here keeps the toast from using a destroyed activity.
                        if (ActivityUtils.isActivityDestroyed(CenterSettingActivity.this)) {
                            return;
                        }
                        ToastUtils.showToast(CenterSettingActivity.this, "请求失败-1");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        String result = response.body().string();
                        // The TypeToken keeps the generic argument, so Gson builds a BindScoreData
                        // for the data field instead of a generic map.
                        ResponseData<BindScoreData> responseData = new Gson().fromJson(result, new TypeToken<ResponseData<BindScoreData>>(){}.getType());
                        BindScoreData bindScoreData = responseData.getData();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (ActivityUtils.isActivityDestroyed(CenterSettingActivity.this)) {
                                    return;
                                }
                                // Errcode 0 means success; any other code shows the server message
                                // and goes to ErrorHandler with that code.
                                if (responseData.getErrcode() == 0) {
                                    showBindScore(bindScoreData);
                                } else {
                                    ToastUtils.showToast(CenterSettingActivity.this, responseData.getMessage());
                                    ErrorHandler.handleError(CenterSettingActivity.this, responseData.getErrcode());
                                }
                            }
                        });
                    } else {
                        // A non-2xx status is only logged; the user sees no message.
                        Logger.debug(logTag, "数据获取失败-1");
                    }
                } catch (Exception e) {
                    Logger.error(logTag, "数据获取失败-2 " + Log.getStackTraceString(e));
                } finally {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Each of the six reward entries maps to its own label: a null entry hides the label, and
     * otherwise it reads "+" plus rule_score plus the suffix. For example, rule_score 10 gives
     * "+10经验值". Entries map as name_auth to txtSmrzJyz, bind_phone to txtSjhJyz, bind_alipay to
     * txtZfbJyz, car_auth to txtJszJyz, drive_auth to txtXszJyz and set_industry to txtHeJy.
     */
    private void showBindScore(BindScoreData data) {
        BindScoreBean nameAuth = data.getName_auth();
        if (nameAuth == null) {
            txtSmrzJyz.setVisibility(View.GONE);
        } else {
            txtSmrzJyz.setText("+" + nameAuth.getRule_score() + "经验值");
            txtSmrzJyz.setVisibility(View.VISIBLE);
        }
        BindScoreBean bindPhone = data.getBind_phone();
        if (bindPhone == null) {
            txtSjhJyz.setVisibility(View.GONE);
        } else {
            txtSjhJyz.setText("+" + bindPhone.getRule_score() + "经验值");
            txtSjhJyz.setVisibility(View.VISIBLE);
        }
        BindScoreBean bindAlipay = data.getBind_alipay();
        if (bindAlipay == null) {
            txtZfbJyz.setVisibility(View.GONE);
        } else {
            txtZfbJyz.setText("+" + bindAlipay.getRule_score() + "经验值");
            txtZfbJyz.setVisibility(View.VISIBLE);
        }
        BindScoreBean carAuth = data.getCar_auth();
        if (carAuth == null) {
            txtJszJyz.setVisibility(View.GONE);
        } else {
            txtJszJyz.setText("+" + carAuth.getRule_score() + "经验值");
            txtJszJyz.setVisibility(View.VISIBLE);
        }
        BindScoreBean driveAuth = data.getDrive_auth();
        if (driveAuth == null) {
            txtXszJyz.setVisibility(View.GONE);
        } else {
            txtXszJyz.setText("+" + driveAuth.getRule_score() + "经验值");
            txtXszJyz.setVisibility(View.VISIBLE);
        }
        BindScoreBean setIndustry = data.getSet_industry();
        if (setIndustry == null) {
            txtHeJy.setVisibility(View.GONE);
        } else {
            txtHeJy.setText("+" + setIndustry.getRule_score() + "经验值");
            txtHeJy.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the auth code from authCallback as the form field auth_code. On errcode 0 it switches
     * txtBandZfb to its bound look (icon on the left, dark text, "已绑定") and then calls
     * refreshUserState. Any other errcode shows the server message and goes to ErrorHandler.
     */
    private void bindAlipayCode(String code) {
        loadingDialog.show();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("auth_code", code);
        final FormBody body = builder.build();
        HttpClient.getInstance().post("https://service.example/mobile/bind_alipay", body, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        String result = response.body().string();
                        Logger.debug(logTag, "response : " + (result == null ? "数据为空" : result));
                        // Parsed on the OkHttp thread; the result is final so the posted Runnable
                        // can read it.
                        final ResponseData<GdData> responseData = new Gson().fromJson(result,new TypeToken<ResponseData<GdData>>(){}.getType());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (ActivityUtils.isActivityDestroyed(CenterSettingActivity.this)) {
                                    return;
                                }
                                if (responseData.getErrcode() == 0) {
                                    Drawable drawable= getResources().getDrawable(R.mipmap.zfb_icon);
                                    txtBandZfb.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                                    txtBandZfb.setTextColor(getResources().getColor(R.color.color_333333));
                                    txtBandZfb.setText("已绑定");
                                    // Turning off clicks keeps the bound label from starting
                                    // another authorization.
                                    txtBandZfb.setClickable(false);
                                    // Reloads the user and the reward labels, so the reward for
                                    // binding reflects the new state.
                                    refreshUserState();
                                } else {
                                    ToastUtils.showToast(CenterSettingActivity.this, responseData.getMessage());
                                    ErrorHandler.handleError(CenterSettingActivity.this, responseData.getErrcode());
                                }
                            }
                        });
                    } else {
                        Logger.debug(logTag, "数据获取失败-1");
                    }
                } catch (Exception e) {
                    Logger.debug(logTag, "goOut E: " + Log.getStackTraceString(e));
                    Logger.debug(logTag, "数据获取失败-2");
                } finally {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Logger.debug(logTag, "E: " + Log.getStackTraceString(e));
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ActivityUtils.isActivityDestroyed(CenterSettingActivity.this)) {
                            return;
                        }
                        ToastUtils.showToast(CenterSettingActivity.this, "绑定失败");
                    }
                });
            }
        });
    }

    /**
     * Handles crop results first. A crop that returns RESULT_OK with UCrop.REQUEST_CROP starts the
     * upload, and any result code equal to UCrop.RESULT_ERROR stops at UCrop.getError. Every other
     * result goes to the image chooser. If the crop check came after the chooser, a crop result
     * would be handed to EasyImage instead of reaching uploadAvatar.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug(logTag, "onActivityResult requestCode: " + requestCode + " ,resultCode: " + resultCode);
        if ((resultCode == Activity.RESULT_OK) && (requestCode == UCrop.REQUEST_CROP)) {
            uploadAvatar();
        } else if (resultCode == UCrop.RESULT_ERROR) {
            UCrop.getError(data);
        } else {
            handleImageChoice(requestCode, resultCode, data);
        }
    }

    /**
     * Lets EasyImage decode the chooser result and turns the first picked file into a file Uri for
     * startCrop. Picker errors are only printed, and a cancel does nothing.
     */
    private void handleImageChoice(int requestCode, int resultCode, @Nullable Intent data) {
        Logger.debug(logTag, "CHOSEIMAGE ETN");
        imageChooser.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagePickerError(@NonNull Throwable error, @NonNull MediaSource source) {
                error.printStackTrace();
            }

            @Override
            public void onMediaFilesPicked(MediaFile[] imageFiles, MediaSource source) {
                try {
                    // An empty or null array leaves mediaFile unchanged and starts no crop.
                    if (imageFiles != null && imageFiles.length > 0) {
                        mediaFile = imageFiles[0];
                        Logger.debug(logTag, "mediaFileA: " + mediaFile.getFile().getPath());
                        Uri fileUri = Uri.fromFile(mediaFile.getFile());
                        startCrop(fileUri);
                    }
                } catch (Exception e) {
                    Logger.error(logTag, "onMediaFilesPicked E: " + Log.getStackTraceString(e));
                }
            }

            @Override
            public void onCanceled(@NonNull MediaSource source) {
            }
        });
    }

    /**
     * Crops into a cache file named after the user id, so the same user always overwrites one
     * file. For example, id 42 gives "42_headCropImage.jpg". The crop is square (1:1) and at most
     * 200 by 200 pixels. The result returns through onActivityResult with UCrop.REQUEST_CROP.
     */
    private void startCrop(Uri uri) {
        Logger.debug(logTag, "STARTUCROP ETN");
        // The file name needs the user id, so with no user info the picked image is dropped
        // without a message.
        if (userInfo == null) {
            return;
        }
        cropFile = new File(getCacheDir(), userInfo.getId() + "_headCropImage.jpg");
        Logger.debug(logTag, "cropfile: " + cropFile.getPath());
        UCrop.of(uri, Uri.fromFile(cropFile))
                .withAspectRatio(1, 1)
                .withMaxResultSize(200, 200)
                .start(CenterSettingActivity.this);
    }

    /**
     * Chooses the placeholder from gender: 1 uses boy_head, 2 uses girl, and any other value uses
     * def_head. The same drawable is shown while loading and if the load fails. It reads userInfo,
     * which both callers have already set before they reach it.
     */
    private void displayHeadImage(String imagePath) {
        Logger.debug(logTag, "DISPLAYIMAGE ETN imagePath: " + imagePath);
        int resId = R.mipmap.def_head;
        if (userInfo.getGender() == 1) {
            resId = R.mipmap.boy_head;
        } else if (userInfo.getGender() == 2) {
            resId = R.mipmap.girl;
        }
        Glide.with(this)
            .load(imagePath)
            .placeholder(resId)
            .error(resId)
            .into(imgHead);
    }

    /**
     * Uploads the cropped file only if startCrop set it and the crop actually wrote it; otherwise
     * it returns before showing the dialog. On errcode 0, data is taken as the new avatar URL,
     * which is displayed before the user is refreshed.
     */
    private void uploadAvatar() {
        Logger.debug(logTag, "submitService");
        if (cropFile == null || !cropFile.exists()) {
            return;
        }
        loadingDialog.show();
        // A multipart form with one part named "file" whose filename is the crop file's name.
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", cropFile.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), cropFile))
                .build();
        HttpClient.getInstance().post("https://service.example/mobile/avatar", body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.debug(logTag, "E: " + Log.getStackTraceString(e));
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ActivityUtils.isActivityDestroyed(CenterSettingActivity.this)) {
                            return;
                        }
                        ToastUtils.showToast(CenterSettingActivity.this, "提交失败-1");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        String result = response.body().string();
                        // With the raw ResponseData type, Gson fills data with a plain Object, and
                        // the cast below expects the server to send the avatar URL as a JSON
                        // string.
                        ResponseData responseData = new Gson().fromJson(result,new TypeToken<ResponseData>(){}.getType());
                        // Unlike the other handlers, the errcode is checked on the OkHttp thread,
                        // so both branches post their own Runnable.
                        if (responseData.getErrcode() == 0) {
                            String avatarUrl = (String) responseData.getData();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (ActivityUtils.isActivityDestroyed(CenterSettingActivity.this)) {
                                        return;
                                    }
                                    ToastUtils.showToast(CenterSettingActivity.this, "头像上传成功");
                                    displayHeadImage(avatarUrl);
                                    refreshUserState();
                                }
                            });
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (ActivityUtils.isActivityDestroyed(CenterSettingActivity.this)) {
                                        return;
                                    }
                                    ToastUtils.showToast(CenterSettingActivity.this, responseData.getMessage());
                                    ErrorHandler.handleError(CenterSettingActivity.this, responseData.getErrcode());
                                }
                            });
                        }
                    } else {
                        Logger.debug(logTag, "数据获取失败-1");
                    }
                } catch (Exception e) {
                    Logger.error(logTag, "数据获取失败-2 " + Log.getStackTraceString(e));
                } finally {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });
    }
    /**
     * Asks LevelUpUtils to reload the user. On success it closes the dialog and posts
     * LoginStateEvent so subscribers elsewhere update; on failure it only closes the dialog.
     * loadBindScore starts immediately instead of waiting for that result, so the two requests run
     * side by side. This method does not re-run loadUserInfo itself.
     */
    private void refreshUserState() {
        LevelUpUtils.refreshUserInfo(this, new ResultCallback() {
            @Override
            public void onSuccess() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                EventBus.getDefault().post(new LoginStateEvent());
            }

            @Override
            public void onFailure() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
        loadBindScore();
    }

    /**
     * Logs out on the server with a GET request. On any 2xx status, without reading the body, it
     * clears the local session: push alias, token, user, both stored preferences, a
     * LoginStateEvent, and finally finish. A failed request keeps the local session and shows
     * "请求失败-1".
     */
    private void logout() {
        loadingDialog.show();
        HttpClient.getInstance().get("https://service.example/mobile/logout", new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        String result = response.body().string();
                        Logger.debug(logTag, "response : " + (result == null ? "数据为空" : result));
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The alias is removed using the current user's id, so this
                                    // must run before setUser(null) clears that user.
                                    if (TdbApplication.getInstance().getUser() != null && TdbApplication.getInstance().getUser().getUserinfo() != null) {
                                        TdbApplication.getInstance().deletePushAlias("" + TdbApplication.getInstance().getUser().getUserinfo().getId());
                                    }
                                    TdbApplication.getInstance().setToken(null);
                                    TdbApplication.getInstance().setUser(null);
                                    // Removes the persisted user and token keys so the next launch
                                    // does not restore the session.
                                    SpUtils.remove(CenterSettingActivity.this, "USER_INFO");
                                    SpUtils.remove(CenterSettingActivity.this, "USER_TOKEN");
                                    EventBus.getDefault().post(new LoginStateEvent());
                                    finish();
                                } catch (Exception e) {
                                    Logger.debug(logTag, "数据获取失败-0 E: " + Log.getStackTraceString(e));
                                }
                            }
                        });
                    } else {
                        Logger.debug(logTag, "数据获取失败-1");
                    }
                } catch (Exception e) {
                    Logger.debug(logTag, "goOut E: " + Log.getStackTraceString(e));
                    Logger.debug(logTag, "数据获取失败-2");
                } finally {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Logger.debug(logTag, "E: " + Log.getStackTraceString(e));
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ActivityUtils.isActivityDestroyed(CenterSettingActivity.this)) {
                            return;
                        }
                        ToastUtils.showToast(CenterSettingActivity.this, "请求失败-1");
                    }
                });
            }
        });
    }

    /**
     * Shows the industry list in an HyPopup that cannot be closed by touching outside or pressing
     * back, so it closes only through its own select or cancel. isDestroyOnDismiss means each call
     * builds a fresh popup.
     */
    private void showIndustryPicker(List<ExceptionBean> beans) {
        new XPopup.Builder(this)
            .isDestroyOnDismiss(true)
            .dismissOnTouchOutside(Boolean.FALSE)
            .dismissOnBackPressed(Boolean.FALSE)
            .asCustom(new HyPopup(this, beans, new ExceptionSelectListener() {
                @Override
                public void onSelect(ExceptionBean bean) {
                    // A null selection is ignored and nothing is saved.
                    if (bean == null || TextUtils.isEmpty(bean.getId() + "")) {
                        return;
                    }
                    saveIndustry(bean);
                }

                @Override
                public void cancel() {

                }
            }))
            .show();
    }

    /**
     * Posts the chosen id as industry_id. On a 2xx status it shows the chosen name in txtHy right
     * away, shows a toast and calls refreshUserState. A network failure shows "提交失败-1".
     */
    private void saveIndustry(final ExceptionBean bean) {
        Logger.debug(logTag, "userIndustry etn");
        loadingDialog.show();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("industry_id", "" + bean.getId());
        FormBody body = builder.build();
        HttpClient.getInstance().post("https://service.example/mobile/industry", body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.debug(logTag, "E: " + Log.getStackTraceString(e));
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ActivityUtils.isActivityDestroyed(CenterSettingActivity.this)) {
                            return;
                        }
                        ToastUtils.showToast(CenterSettingActivity.this, "提交失败-1");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (ActivityUtils.isActivityDestroyed(CenterSettingActivity.this)) {
                                    return;
                                }
                                txtHy.setText(bean.getName());
                                ToastUtils.showToast(CenterSettingActivity.this, "行业保存成功");
                                refreshUserState();
                            }
                        });
                    } else {
                        Logger.debug(logTag, "数据获取失败-1");
                    }
                } catch (Exception e) {
                    Logger.debug(logTag, "goOut E: " + Log.getStackTraceString(e));
                    Logger.debug(logTag, "数据获取失败-2");
                } finally {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Fetches the industry list and opens the picker only when the list has at least one entry; an
     * empty or missing list shows nothing. A network failure only closes the dialog and logs the
     * error.
     */
    private void fetchIndustryList() {
        loadingDialog.show();
        HttpClient.getInstance().get("https://service.example/mobile/service_select", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.debug(logTag, "E: " + Log.getStackTraceString(e));
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        // The body is read here because string() blocks on I/O and must not run on
                        // the main thread. Parsing happens later inside the Runnable, so it needs
                        // its own try: the outer try has already finished by then.
                        final String result = response.body().string();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (ActivityUtils.isActivityDestroyed(CenterSettingActivity.this)) {
                                    return;
                                }
                                try {
                                    ExceptionResponse exceptionResponse = new Gson().fromJson(result, ExceptionResponse.class);
                                    List<ExceptionBean> industryList = exceptionResponse.getData().getIndustry_list();
                                    if (industryList != null && industryList.size() > 0) {
                                        showIndustryPicker(industryList);
                                    }
                                } catch (Exception e) {
                                    Logger.error(logTag, "数据获取失败-0 " + Log.getStackTraceString(e));
                                }
                            }
                        });
                    } else {
                        Logger.debug(logTag, "数据获取失败-1 ");
                    }
                } catch (Exception e) {
                    Logger.error(logTag, "数据获取失败-2 " + Log.getStackTraceString(e));
                } finally {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Needs three things in order: a non-empty token, a cached user, and that user's user info. If
     * any is missing it returns, and the views keep their current content. Otherwise it fills the
     * avatar, the real-name, license, vehicle-license, binding and industry labels, then loads the
     * reward labels.
     */
    private void loadUserInfo() {
        if (TextUtils.isEmpty(TdbApplication.getInstance().getToken())) {
            return;
        }
        UserBean user = TdbApplication.getInstance().getUser();
        if (user == null) {
            return;
        }
        userInfo = user.getUserinfo();
        if (userInfo == null) {
            return;
        }
        displayHeadImage(userInfo.getHead_pic());
        // Each status flag counts as done only when it equals 1; any other value shows the
        // not-done style. Once the real-name check is done, the label is also disabled so it no
        // longer opens RealNameAuthActivity.
        if (userInfo.getIs_realname() == 1) {
            txtXtszClick.setText("已认证   ");
            txtXtszClick.setTextColor(getResources().getColor(R.color.color_333333));
            txtXtszClick.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            txtXtszClick.setClickable(false);
            txtXtszClick.setEnabled(false);
        } else {
            txtXtszClick.setText("未认证");
            txtXtszClick.setTextColor(getResources().getColor(R.color.color_108EE9));
            Drawable drawable = getResources().getDrawable(R.mipmap.center_click_icon);
            txtXtszClick.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
        // is_drive drives txtJzscClick and is_car drives txtXszClick; both labels stay clickable
        // in either state so a document can be uploaded again.
        if (userInfo.getIs_drive() == 1) {
            txtJzscClick.setText("已上传");
            txtJzscClick.setTextColor(getResources().getColor(R.color.color_333333));
            Drawable drawable = getResources().getDrawable(R.mipmap.right_icon);
            txtJzscClick.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else {
            txtJzscClick.setText("未上传");
            txtJzscClick.setTextColor(getResources().getColor(R.color.color_108EE9));
            Drawable drawable = getResources().getDrawable(R.mipmap.center_click_icon);
            txtJzscClick.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
        if (userInfo.getIs_car() == 1) {
            txtXszClick.setText("已上传");
            txtXszClick.setTextColor(getResources().getColor(R.color.color_333333));
            Drawable drawable = getResources().getDrawable(R.mipmap.right_icon);
            txtXszClick.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else {
            txtXszClick.setText("未上传");
            txtXszClick.setTextColor(getResources().getColor(R.color.color_108EE9));
            Drawable drawable = getResources().getDrawable(R.mipmap.center_click_icon);
            txtXszClick.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
        // Only the bound state is applied here; when not bound, the label keeps whatever the
        // layout or an earlier call set.
        if (userInfo.getIs_bind_alipay() == 1) {
            Drawable drawable= getResources().getDrawable(R.mipmap.zfb_icon);
            txtBandZfb.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            txtBandZfb.setTextColor(getResources().getColor(R.color.color_333333));
            txtBandZfb.setText("已绑定");
            txtBandZfb.setClickable(false);
            txtBandZfb.setEnabled(false);
        }
        // An empty industry name leaves the current txtHy text, such as a name just set by
        // saveIndustry.
        if (!TextUtils.isEmpty(userInfo.getIndustry_name())) {
            txtHy.setText(userInfo.getIndustry_name());
        }
        loadBindScore();
    }

    /**
     * ButterKnife routes taps on every listed id here, including txt_head_xg and txt_login_out,
     * which have no fields of their own.
     */
    @OnClick({R.id.txt_hy, R.id.txt_xtsz_click, R.id.txt_head_xg, R.id.txt_jzsc_click, R.id.txt_xsz_click, R.id.txt_band_zfb, R.id.txt_yhxy_click, R.id.img_back, R.id.txt_login_out})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_hy://修改行业
                fetchIndustryList();
                break;
            case R.id.txt_xtsz_click://实名认证
                startActivity(new Intent(CenterSettingActivity.this, RealNameAuthActivity.class));
                break;
            case R.id.txt_band_zfb:
                // The outcome comes back in authCallback.
                AlipayAuthHelper.authorize(this, authCallback);
                break;
            case R.id.txt_head_xg://头像修改
                //选择图片
                imageChooser.openChooser(this);
                break;
            case R.id.txt_jzsc_click://驾照上传
                // Both upload labels open DriverLicenseActivity; only the TYPE extra, "JZ" or
                // "XSZ", tells that screen which document is meant.
                startActivity(new Intent(CenterSettingActivity.this, DriverLicenseActivity.class).putExtra("TYPE", "JZ"));
                break;
            case R.id.txt_xsz_click://行驶证上传
                startActivity(new Intent(CenterSettingActivity.this, DriverLicenseActivity.class).putExtra("TYPE", "XSZ"));
                break;
            case R.id.txt_yhxy_click://手机换绑
                startActivity(new Intent(CenterSettingActivity.this, ReplacePhoneActivity.class));
                break;
            case R.id.txt_login_out://退出登录
                logout();
                break;
            case R.id.img_back:
                finish();
                break;
        }
    }

    /**
     * The order matters: views must be bound, and loadingDialog and imageChooser created, before
     * loadUserInfo writes to views and before any click can start a request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center_setting);
        unbinder = ButterKnife.bind(this);
        loadingDialog = new LoadingDialog(this);
        initImageChooser();
        loadUserInfo();
    }

    /**
     * Unbinds the views, then dismisses any dialog still showing so it does not leak a window from
     * a destroyed activity.
     */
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

    /**
     * Registration lasts only from onStart to onStop, so a RefreshEvent posted while this screen
     * is stopped is not received here.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread; loadUserInfo is posted to the handler so it runs after the
     * current event dispatch finishes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        if (event == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadUserInfo();
            }
        });
    }
}
