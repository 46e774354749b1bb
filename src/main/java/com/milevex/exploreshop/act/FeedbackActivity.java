/*
 * Lets the user write feedback, give an optional contact, attach up to nine photos and submit
 * them. The photos are held in mediaFiles, which ends with a placeholder "add" entry whenever
 * fewer than nine are chosen. PhotoAdapter shows that list, and taps on the grid arrive as
 * PhotoEvent over EventBus: they either open the EasyImage chooser or remove a photo. Picked
 * images come back through onActivityResult into addPickedPhotos. Submitting checks the text,
 * uploads any real photos with OssUploader, then posts the form with the returned URLs and closes
 * the screen when errcode is 0.
 */
package com.milevex.exploreshop.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import upload.UploadCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milevex.exploreshop.R;
import com.milevex.exploreshop.adapter.PhotoAdapter;
import com.milevex.exploreshop.base.BaseActivity;
import com.milevex.exploreshop.net.bean.ResponseData;
import com.milevex.exploreshop.oss.OssUploader;
import com.milevex.exploreshop.view.LoadingDialog;

import event.PhotoEvent;

import http.HttpClient;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.aprilapps.easyphotopicker.ChooserType;
import pl.aprilapps.easyphotopicker.EasyImage;
import pl.aprilapps.easyphotopicker.MediaFile;
import pl.aprilapps.easyphotopicker.MediaSource;

import util.ErrorHandler;
import util.FileUtils;
import util.Logger;
import util.ToastUtils;

import pl.aprilapps.easyphotopicker.DefaultCallback;

public class FeedbackActivity extends BaseActivity {

    private static final String TAG = "FDBCKACT";

    private EasyImage photoPicker;

    private List<MediaFile> mediaFiles;
    private PhotoAdapter photoAdapter;

    private LoadingDialog loadingDialog;

    /**
     * File name given to the placeholder's copy; getImagePaths matches on it to skip the
     * placeholder.
     */
    private final String addPicFileName = "app_img_add_pic.png";

    @BindView(R.id.img_back)
    public ImageView imgBack;

    @BindView(R.id.edt_search_ycms)
    public EditText edtSearchYcms;

    @BindView(R.id.edt_view)
    public EditText edtView;

    @BindView(R.id.photoRecyclerView)
    public RecyclerView photoRecyclerView;

    @BindView(R.id.txt_bc)
    public TextView txtBc;


    /**
     * The one placeholder entry, created in initPhotos; contains, remove and equals calls compare
     * against this object.
     */
    private MediaFile addPicFile;
    private Unbinder unbinder;

    /**
     * Photo limit; the placeholder does not count toward it.
     */
    private int maxPhotoCount = 9;

    /**
     * Set by saveData and read later by postFeedback, which may run only after the photo upload
     * finishes.
     */
    private String content, contact;

    /**
     * Created while the activity is constructed, so it posts to that thread's looper; HTTP
     * callbacks use it to get back to the UI.
     */
    private Handler mainHandler = new Handler();

    /**
     * 删除图片
     *
     * @param index 索引
     */
    private void removePhoto(int index) {
        // If nine photos were shown there was no placeholder, so it is added back. E.g. nine
        // photos, remove index 3: eight photos plus the placeholder.
        mediaFiles.remove(index);
        if (!mediaFiles.contains(addPicFile)) {
            mediaFiles.add(addPicFile);
        }
        photoAdapter.refresh();
    }

    /**
     * 创建文件
     *
     * @return MediaFile
     */
    private MediaFile createAddPicFile() {
        // The URI points at the bundled image, and the file copy gives the entry a real path that
        // getImagePaths can match by name.
        Uri uri = Uri.parse("android.resource://com.milevex.exploreshop/" + R.mipmap.img_add_pic);
        File file = FileUtils.resourceToFile(FeedbackActivity.this, R.mipmap.img_add_pic, addPicFileName);
        addPicFile = new MediaFile(uri, file);
        return addPicFile;
    }

    /**
     * 文件路径
     *
     * @return List<String>
     */
    private List<String> getImagePaths(List<MediaFile> mediaFiles) {
        List<String> imagePaths = new ArrayList<>();

        for (MediaFile mediaFile : mediaFiles) {
            // 获取文件路径
            String imagePath = mediaFile.getFile().getPath();
            // The placeholder is skipped, so only the user's photos are uploaded.
            if (imagePath.contains(addPicFileName)) {
                continue;
            }
            imagePaths.add(imagePath);
        }

        return imagePaths;
    }

    /**
     * 照片选择
     */
    private void initPhotos() {

        mediaFiles = new ArrayList<>();
        // The list starts with only the placeholder, so a size of 1 later means no photo was
        // chosen.
        mediaFiles.add(createAddPicFile());

        photoAdapter = new PhotoAdapter(mediaFiles);
        photoRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        photoRecyclerView.setAdapter(photoAdapter);

        // The chooser offers both camera and gallery, allows several images per pick and copies
        // them to a public gallery folder.
        photoPicker = new EasyImage.Builder(this)
                .setCopyImagesToPublicGalleryFolder(true)
                .setChooserType(ChooserType.CAMERA_AND_GALLERY)
                .setFolderName("选择图片")
                .allowMultiple(true)
                .build();

    }


    /**
     * 数据保存
     */
    private void saveData() {
        Logger.debug(TAG, "saveData");

        Editable str = edtSearchYcms.getText();
        // Empty feedback stops here with a toast before the loading dialog is shown.
        if (TextUtils.isEmpty(str)) {
            Toast.makeText(FeedbackActivity.this, "请填写问题与意见", Toast.LENGTH_SHORT).show();
            return;
        } else {
            content = str.toString();
        }

        Editable str2 = edtView.getText();
        // Contact is optional and is sent as an empty string when left blank.
        if (TextUtils.isEmpty(str2)) {
            contact = "";
        } else {
            contact = str2.toString();
        }

        // 显示加载动画
        loadingDialog.show();

        // Any size other than 1 means there is at least one real photo; with nine photos the
        // placeholder is gone and the size is 9.
        if (mediaFiles != null && mediaFiles.size() != 1) {
            List<String> filePathList = getImagePaths(mediaFiles);

            Logger.debug(TAG, "filePathList: " + filePathList.toString());

            // The form is posted only from onSuccess with the uploaded URLs; onFailure shows a
            // toast and hides the dialog without posting.
            new OssUploader(filePathList, new UploadCallback() {
                @Override
                public void onFailure() {
                    Toast.makeText(FeedbackActivity.this, "图片上传失败-1", Toast.LENGTH_SHORT).show();
                    // 关闭加载动画
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }

                @Override
                public void onSuccess(List<String> fileUrls) {
                    // 所有图片上传成功回调
                    Logger.debug(TAG, "onSuccess : " + fileUrls);
                    postFeedback(fileUrls);
                }

                @Override
                public void onProgress(long uploaded, long total) {

                }
            }).upload();

        } else {
            Logger.debug(TAG, "未选择图片");
            // With no photos the form is posted directly and the img field is left empty.
            postFeedback(null);
        }

    }

    /**
     * 根据输入切换提交按钮状态
     */
    private void bindTextWatcher() {
        edtSearchYcms.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text enables the submit button and changes its background; clearing the
                // field disables it again.
                if (!TextUtils.isEmpty(s)) {
                    txtBc.setBackgroundResource(R.mipmap.icon_below);
                    txtBc.setClickable(true);
                } else {
                    txtBc.setBackgroundResource(R.mipmap.icon_below_def);
                    txtBc.setClickable(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 提交反馈信息
     *
     * @param fileUrls images
     */
    private void postFeedback(List<String> fileUrls) {

        Logger.debug(TAG, "submitService");

        String imagesStr = "";

        // URLs are joined by stripping the brackets from List.toString, so [a, b] becomes "a, b",
        // comma and space separated.
        if (fileUrls != null && fileUrls.size() > 0) {
            imagesStr = fileUrls.toString()
                    .replace("[", "")
                    .replace("]", "");
        }

        Logger.debug(TAG, "imagesStr: " + imagesStr);

        FormBody body = new FormBody.Builder()
                .add("content", content)
                .add("img", imagesStr)
                .add("contact", contact)
                .build();

        HttpClient.getInstance().post("https://api.example/mobile/feedback", body, new Callback() {

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {

                    // Only a successful HTTP status is parsed; the body is read as JSON into
                    // ResponseData.
                    if (response.isSuccessful()) {
                        String jsonData = response.body().string();

                        ResponseData responseData = new Gson()
                                .fromJson(jsonData, new TypeToken<ResponseData>() {
                                }.getType());

                        // Toasts and finish are posted to mainHandler so they run on the
                        // activity's thread.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // errcode 0 means the feedback was accepted and closes the screen;
                                // any other code shows a toast and is passed to ErrorHandler.
                                if (responseData.getErrcode() == 0) {
                                    // 反馈成功
                                    ToastUtils.showToast(FeedbackActivity.this, "反馈成功");
                                    finish();
                                } else {
                                    // 请求错误
                                    Logger.debug(TAG, responseData.getMessage());
                                    ToastUtils.showToast(FeedbackActivity.this, "上报失败-2");
                                    ErrorHandler.handleError(FeedbackActivity.this, responseData.getErrcode());
                                }
                            }
                        });


                    } else {
                        Logger.debug(TAG, "数据获取失败-1");
                        ToastUtils.showToast(FeedbackActivity.this, "反馈失败-1");
                    }

                } catch (final Exception e) {
                    // Any exception here, such as a parse failure, is only logged and the user
                    // gets no message.
                    Logger.error(TAG, "数据获取失败-2 " + Log.getStackTraceString(e));

                } finally {
                    // The finally block closes the response and hides the loading dialog on every
                    // path, whether the status was good or not.
                    response.close();
                    // 关闭加载动画
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call call, final IOException e) {
                // On a network failure the dialog is hidden and a toast is shown through
                // mainHandler.
                Logger.debug(TAG, "E: " + Log.getStackTraceString(e));
                // 关闭加载动画
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 异常处理
                        ToastUtils.showToast(FeedbackActivity.this, "反馈失败-1");
                    }
                });

            }
        });

    }

    /**
     * 添加照片
     *
     * @param result 数据
     */
    private void addPickedPhotos(MediaFile[] result) {

        // A null or empty result, such as a cancelled pick, leaves the list unchanged.
        if (result == null || result.length <= 0) return;

        List<MediaFile> select = Arrays.asList(result);

        int dataSize = mediaFiles.size();
        // Free slots, counting the placeholder's slot as free. The chooser opens only from a tap
        // on the placeholder, so it is present here. E.g. 3 photos plus the placeholder: 9 - 4 + 1
        // = 6.
        int surplus = maxPhotoCount - dataSize + 1;
        int selectSize = select.size();

        // 删除添加图片占位
        mediaFiles.remove(addPicFile);

        if (selectSize <= surplus) {
            // 全部放入数据源中
            mediaFiles.addAll(select);
        } else {
            // 提示超出限制
            Toast.makeText(FeedbackActivity.this, "最多可上传9张图片", Toast.LENGTH_LONG).show();
            // 超出选中，只放入可上传的
            mediaFiles.addAll(select.subList(0, surplus));
        }

        Log.i(TAG, "数量：" + mediaFiles.size());

        // At nine photos the placeholder stays out, so no further picking is possible; below nine
        // it returns as the last item.
        if (mediaFiles.size() >= maxPhotoCount) {
            mediaFiles.remove(addPicFile);

        } else {
            mediaFiles.add(addPicFile);
        }

        photoAdapter.refresh();
    }

    /**
     * EasyImage DefaultCallback
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        意图
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // EasyImage reads the chooser result and reports the picked files through this callback;
        // errors are only printed and a cancel does nothing.
        photoPicker.handleActivityResult(requestCode, resultCode, data, FeedbackActivity.this, new DefaultCallback() {
            @Override
            public void onImagePickerError(@NonNull Throwable error, @NonNull MediaSource source) {
                error.printStackTrace();
            }

            @Override
            public void onMediaFilesPicked(MediaFile[] photos, MediaSource source) {
                // 照片回调
                addPickedPhotos(photos);
            }

            @Override
            public void onCanceled(@NonNull MediaSource source) {

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);

        // Binding must come after setContentView and before initPhotos and bindTextWatcher, which
        // use the bound views.
        unbinder = ButterKnife.bind(this);
        loadingDialog = new LoadingDialog(this);

        initPhotos();
        bindTextWatcher();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbinder is nulled after use because unbind throws if it is called a second time.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        // 关闭加载动画
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The activity receives events only between onStart and onStop, so a PhotoEvent posted
        // while it is stopped is not handled here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * GRIDVIEW LISTENER
     *
     * @param event 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PhotoEvent event) {
        if (event != null) {
            String type = event.getType();
            // A non-empty type counts as a tap and opens the chooser only when the tapped item is
            // the placeholder; a null or empty type removes the photo at that position.
            if (!TextUtils.isEmpty(type)) {
                if (mediaFiles.get(event.getPosition()).equals(addPicFile)) {
                    photoPicker.openChooser(FeedbackActivity.this);
                }
            } else {
                removePhoto(event.getPosition());
            }
        }
    }

    /**
     * CLICK
     *
     * @param view 按钮
     */
    @OnClick({R.id.img_back, R.id.txt_bc})
    public void onClick(View view) {
        // Back closes the screen without saving; the submit button runs saveData, which checks the
        // input before anything is sent.
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.txt_bc:
                // 数据保存
                saveData();
                break;
        }
    }
}
