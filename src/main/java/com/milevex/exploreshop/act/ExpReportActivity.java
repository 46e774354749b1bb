/*
 * Runs a screen for filing or editing an exception report. On create it loads the task and type
 * lists from the server on a background thread, then returns to the main thread to fill two
 * spinners and, when a GdBean was passed in, restore its values. The user keeps up to 9 photos in
 * a grid whose data list, photoPaths, also holds an "add" icon path while room remains. On save,
 * submit validates the form, uploadImages sends the local photos through OssUploader, and
 * submitReport posts the form with the old and new image URLs joined together. photoPaths,
 * oldImages, taskList and serviceTypes are shared by these steps, and initPhotoViews must run
 * before applyDefaultValues because it creates addPicFile.
 */
package com.milevex.exploreshop.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milevex.exploreshop.R;
import com.milevex.exploreshop.adapter.PhotoAdapter3;
import com.milevex.exploreshop.base.BaseActivity;
import com.milevex.exploreshop.entity.ExceptionBean;
import com.milevex.exploreshop.entity.ExceptionResponse;
import com.milevex.exploreshop.entity.GdBean;
import com.milevex.exploreshop.net.bean.ResponseData;
import com.milevex.exploreshop.oss.OssUploader;
import com.milevex.exploreshop.view.LoadingDialog;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import event.PhotoEvent;
import event.RefreshEvent4;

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

import http.HttpClient;

import upload.UploadCallback;

import util.ErrorHandler;
import util.FileUtils;
import util.Logger;
import util.ToastUtils;

import pl.aprilapps.easyphotopicker.DefaultCallback;

/**
 * PhotoEvent posts arrive only while the screen is started, because it registers with EventBus in
 * onStart and unregisters in onStop; these events drive opening the picker and deleting photos.
 */
public class ExpReportActivity extends BaseActivity {

    private static final String TAG = "EXPRTACT";
    @BindView(R.id.img_back)
    public ImageView imgBack;
    @BindView(R.id.txt_title)
    public TextView txtTitle;
    /**
     * Save button: onClick routes it to submit, and applyDefaultValues hides it when the restored
     * record's status is not 3.
     */
    @BindView(R.id.txt_bc)
    public TextView txtBc;

    //---描述
    @BindView(R.id.edt_search_ycms)
    public EditText edtSearchYcms;
    //----图片描述提示
    @BindView(R.id.txt_img_des)
    public TextView txtImgDes;
    //只有选中 "打卡异常" 的时候 设置为 可见
    @BindView(R.id.txt_is_bt)
    public TextView txtIsBt;

    //----选择异常类型
    @BindView(R.id.imgCleanSearchYclx)
    public ImageView imgCleanSearchYclx;
    /**
     * Exception type spinner; its selection listener toggles txtIsBt, and submit reads that view's
     * visibility as the rule that at least one photo is required.
     */
    @BindView(R.id.spinner)
    public Spinner spinner;
    //---任务名称
    @BindView(R.id.spinner_task)
    public Spinner spinnerTask;
    @BindView(R.id.imgCleanSearchRw)
    public ImageView imgCleanSearchRw;

    @BindView(R.id.photoRecyclerView)
    public RecyclerView photoRecyclerView;
    /**
     * Wraps the same photoPaths list object, so every change to photoPaths is followed by
     * notifyDataSetChanged to refresh the grid.
     */
    private PhotoAdapter3 photoAdapter;
    /**
     * Holds local file paths, remote URLs from a restored record, and the add icon path, which is
     * kept last while there are fewer than maxPhotos entries and dropped once the grid is full or
     * read-only.
     */
    private List<String> photoPaths; //适配器数据源

    /**
     * Built in initPhotoViews; used both to open the chooser from onMessageEvent and to route
     * results in onActivityResult.
     */
    private EasyImage imagePicker;
    /**
     * Shown in onCreate while the lists load and again in uploadImages; the network callbacks and
     * onDestroy dismiss it.
     */
    private LoadingDialog loadingDialog;

    private Unbinder unbinder;
    /**
     * File name given to the icon copied out of resources; filterLocalPaths matches it as a
     * substring to keep the icon out of uploads.
     */
    private final String addPicName = "com_zebra_tdb_img_add_pic.png";

    /**
     * Cap on real photos: once there are 9 entries the icon is not re-added, so the grid never
     * shows more than 9 cells.
     */
    private int maxPhotos = 9; //最多可上传9份图片

    //----submit()
    private String taskId;
    /**
     * Set by submit and read later by submitReport, which may run from the OssUploader success
     * callback, so the values from the last submit are the ones sent.
     */
    private String description;
    private String serviceTypeId;
    private String title;

    /**
     * Stays null until handleServiceSelect parses the response; getServiceTypeId matches against
     * it by name, and applyDefaultValues by position.
     */
    private List<ExceptionBean> serviceTypes; // 所有异常类型 -- 一开始加载的
    /**
     * Same lifecycle as serviceTypes; getTaskId falls back to a name lookup in this list when not
     * editing.
     */
    private List<ExceptionBean> taskList; //异常任务列表 -- 一开始加载的

    /**
     * Created with the activity on the main thread, so runnables posted from OkHttp callbacks run
     * on the UI thread.
     */
    private Handler handler = new Handler();

    //----拍照和选择的添加图标
    private MediaFile addPicFile; //添加图标 -- addPicFile.getFile().getPath() 是路径

    //--edit  capture_service
    private List<String> oldImages = new ArrayList<>();  //用于存放 传入数据中的 images string 转换 list

    /**
     * Non-null only when the screen is opened with a BEAN extra. It puts the screen in edit mode:
     * values are restored, an id is sent so the report is updated, and its task id takes priority
     * over the spinner.
     */
    private GdBean gdBean; //还原数据

    public ExpReportActivity() {

    }

    //---task select
    private void buildTaskSpinner(List<ExceptionBean> types) {
        // Items are names in list order, so spinner position i matches taskList.get(i);
        // applyDefaultValues relies on that index match.
        String[] items = new String[types.size()];
        for (int i = 0; i < types.size(); i++) {
            items[i] = types.get(i).getName();
        }
        //用于spinner的适应器
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(ExpReportActivity.this, R.layout.my_simple_spinner_item, items);
        spinnerAdapter.setDropDownViewResource(R.layout.kefu_spinner_dropdown_item);

        spinnerTask.setAdapter(spinnerAdapter);
    }


    private void initPhotoViews() {
        photoPaths = new ArrayList<>();
        // createAddPicPath also sets addPicFile as a side effect, so the add icon is the only
        // entry until photos are picked or restored.
        photoPaths.add(createAddPicPath()); //首次 需要添加添加图片的照片
        photoAdapter = new PhotoAdapter3(photoPaths);
        photoRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        photoRecyclerView.setAdapter(photoAdapter);

        String chosenImageFolderName = "选择图片";
        // With allowMultiple, one pick can return more files than there is room for, which is why
        // onPhotosPicked clips the result to the free slots.
        imagePicker = new EasyImage.Builder(this)
                .setCopyImagesToPublicGalleryFolder(true)
                .setChooserType(ChooserType.CAMERA_AND_GALLERY)
                .setFolderName(chosenImageFolderName)
                .allowMultiple(true)
                .build();
    }

    private void submit() throws Exception {
        Logger.debug(TAG, "saveData");

        // 从spinner获取选中的异常任务
        String selectedTask = "";
        // Checks run in order (task, type, description, photos), and the first failure shows a
        // toast and returns with no network call; getSelectedItem is null while the spinner has no
        // adapter, for example when the lists failed to load.
        Object objTask = spinnerTask.getSelectedItem();
        if (objTask == null) {
            Toast.makeText(this, "请选择异常任务", Toast.LENGTH_SHORT).show();
            return;
        }
        selectedTask = objTask.toString();
        // In edit mode getTaskId returns the record's own task id whatever is selected.
        taskId = getTaskId(selectedTask);

        // 从spinner获取选中的异常类型
        String typeName = "";
        Object objType = spinner.getSelectedItem();
        if (objType == null) {
            Toast.makeText(this, "请选择异常类型", Toast.LENGTH_SHORT).show();
            return;
        }
        typeName = objType.toString();
        // Yields an empty string when no type name matches; the request is still built with that
        // value.
        serviceTypeId = getServiceTypeId(typeName); //获取selec type id
        Logger.debug(TAG, "taskId: " + taskId + " ,exptId: " + serviceTypeId);

        // 描述异常信息
        Editable editable = edtSearchYcms.getText();
        // TextUtils.isEmpty catches both null and zero length; a description of only spaces
        // passes.
        if (TextUtils.isEmpty(editable)) {
            Toast.makeText(this, "请填写异常描述", Toast.LENGTH_SHORT).show();
            return;
        }
        description = editable.toString();
        // 现在已选择异常类型与描述
        // 接下来是获取图片
        if (null == photoPaths || photoPaths.size() == 1) { //用户没有上传，仅有addPic存在
            // 如果选择的类型是打卡异常，那么图片是必填项
            if (txtIsBt.getVisibility() == View.VISIBLE) {
                // A single entry here means only the add icon is left. For the 打卡异常 type the
                // report is refused; otherwise the report goes out without new uploads, though
                // submitReport still includes any oldImages.
                Toast.makeText(this, "请上传图片资料", Toast.LENGTH_SHORT).show();
                return;
            }
            // submitReport这个方法是提交异常的最终方法
            submitReport(null);
            return;
        }
        // 只要有图片 走OSS发送
        uploadImages();
    }

    private void applyDefaultValues() {
        Logger.debug(TAG, "setDefValue ETN");

        // Falls back to position 0 when no name matches. For example, a task name missing from the
        // fresh list selects the first task.
        int taskSelection = 0;
        for (int i = 0; i < taskList.size(); i++) {
            if (taskList.get(i).getName().equals(gdBean.getTask_name())) {
                taskSelection = i;
                break;
            }
        }
        Logger.debug(TAG, "taskSelection: " + taskSelection);
        spinnerTask.setSelection(taskSelection, true);

        int typeSelection = 0;
        for (int i = 0; i < serviceTypes.size(); i++) {
            if (serviceTypes.get(i).getName().equals(gdBean.getType_str())) {
                typeSelection = i;
                break;
            }
        }
        Logger.debug(TAG, "typeSelection: " + typeSelection);
        // buildServiceSpinner already installed the selection listener, so restoring the type here
        // also updates txtIsBt for it.
        spinner.setSelection(typeSelection, true);
        edtSearchYcms.setText(gdBean.getDescription());
        //------images

        List<String> images_url = gdBean.getImages_url();
        Logger.debug(TAG, "images_url : " + images_url);
        // Clearing also removes the icon added by initPhotoViews; the list is then rebuilt from
        // images_url and the icon is appended again only while under the cap.
        photoPaths.clear();
        if (images_url != null && images_url.size() > 0) {
            photoPaths.addAll(images_url);
            // For example, 3 URLs give 3 photos plus the icon (4 cells), while 9 URLs give 9 cells
            // and no icon.
            if (photoPaths.size() >= maxPhotos) {
                photoPaths.remove(addPicFile.getFile().getPath());
            } else {
                photoPaths.add(addPicFile.getFile().getPath());
            }
        } else {
            //images_url 为空， 同时也证明了没有线上数据
            photoPaths.add(addPicFile.getFile().getPath());
        }

        // Any status other than 3 makes the screen read-only: the icon is removed, inputs are
        // disabled, the adapter is made non-editable and the save button is hidden.
        if (gdBean.getStatus() != 3) {//状态不为3时不可编辑
            if (photoPaths.size() > 0) {
                photoPaths.remove(addPicFile.getFile().getPath());
            }
            //---editable
            spinnerTask.setClickable(false);
            spinnerTask.setEnabled(false);
            spinner.setClickable(false);
            spinner.setEnabled(false);
            edtSearchYcms.setClickable(false);
            edtSearchYcms.setEnabled(false);
            photoAdapter.setEditable(false);
            txtBc.setVisibility(View.GONE); //隐藏保存按钮
            txtImgDes.setVisibility(View.INVISIBLE); //隐藏图片描述
        }
        // A single refresh after all list changes above.
        photoAdapter.notifyDataSetChanged();
    }


    /**
     * 此处理数据提交
     *
     * @param images
     */
    private void submitReport(List<String> images) {
        Logger.debug(TAG, "submitService");
        //判断是否有线上数据
        String imagesStr = "";
        // Old URLs come first, then new uploads; List.toString gives "[a, b]", and stripping the
        // brackets leaves "a, b", the same ", " separator onCreate splits on. For example,
        // oldImages [u1] and images [k2] give "u1, k2".
        if ((images != null && images.size() != 0) || oldImages.size() > 0) {
            if (oldImages != null && oldImages.size() > 0) {
                //需要添加线上的数据
                List<String> allImages = new ArrayList<>(oldImages);
                if (images != null) {
                    allImages.addAll(images);
                }
                imagesStr = allImages.toString()
                        .replace("[", "").replace("]", "");
            } else {
                imagesStr = images.toString()
                        .replace("[", "").replace("]", "");
            }
        }
        Logger.debug(TAG, "imagesStr: " + imagesStr);

        //选中的异常任务
        String selectedTask = spinnerTask.getSelectedItem().toString();
        FormBody.Builder formBuilder = new FormBody.Builder();
        //---只有页面是编辑状态下获取id
        if (gdBean != null && !TextUtils.isEmpty(gdBean.getId())) {
            Logger.debug(TAG, "gdBean.getId(): " + gdBean.getId());
            //update的方式
            formBuilder.add("id", "" + gdBean.getId());
        }
        formBuilder.add("task_id", taskId)
                .add("task_name", selectedTask)
                .add("service_type", serviceTypeId)
                .add("description", description);
        // When there are no images, the images field is left out instead of being sent empty.
        if (!TextUtils.isEmpty(imagesStr)) {
            formBuilder.add("images", imagesStr);
        }
        FormBody formBody = formBuilder.build(); //创建请求体

        Logger.debug(TAG, "task_id: " + taskId
                + " ,task_name: " + selectedTask
                + " ,service_type: " + serviceTypeId
                + " ,description: " + description
                + " ,images: " + imagesStr);
        // OkHttp calls back on a background thread, so all UI work in this callback is posted
        // through handler.
        HttpClient.getInstance().post("https://api.shop.example/mobile/submit_service",
                formBody, new Callback() {
                    //仅是说明请求已经结束而已，这并不意味着一定是有成功的响应
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            if (response.isSuccessful()) {
                                // The body is read once here and then parsed; a malformed body
                                // throws into the catch below.
                                final String responseText = response.body().string();
                                //解析数据
                                ResponseData responseData = new Gson().fromJson(responseText, new TypeToken<ResponseData>() {
                                }.getType());

                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 在主线程更新UI
                                        if (responseData.getErrcode() == 0) {
                                            ToastUtils.showToast(ExpReportActivity.this, "上报成功");
                                            EventBus.getDefault().post(new RefreshEvent4());
                                            finish();
                                        } else {
                                            Logger.debug(TAG, responseData.getMessage());
                                            ToastUtils.showToast(ExpReportActivity.this, "上报失败-2");
                                            ErrorHandler.handleError(ExpReportActivity.this, responseData.getErrcode());
                                        }
                                    }
                                });
                            } else {
                                // A non-success HTTP status is only logged; the user sees the
                                // dialog close with no toast.
                                Logger.debug(TAG, "数据获取失败-1");
                            }
                        } catch (final Exception e) {
                            Logger.error(TAG, "数据获取失败-2 " + Log.getStackTraceString(e));
                        } finally {
                            // Runs on every outcome of onResponse, including parse errors, so the
                            // dialog never stays up after a response.
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Network failure: the dialog is dismissed and a failure toast is posted
                        // to the main thread.
                        Logger.debug(TAG, "E: " + Log.getStackTraceString(e));
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // 在主线程中更新UI
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(ExpReportActivity.this, "上报失败-1");
                            }
                        });
                    }
                });
    }

    private void onPhotosPicked(MediaFile[] imageFiles) {
        // A null or empty pick changes nothing.
        if (imageFiles != null && imageFiles.length > 0) {
            //这里的List只新添加的数量
            List<MediaFile> mediaFiles = Arrays.asList(imageFiles);
            int photoCount = photoPaths.size();//当前显示的图片
            // photoCount includes the add icon, so the free slots are maxPhotos minus (photoCount
            // - 1). With 4 photos plus the icon, photoCount is 5 and freeSlots is 10 - 5 = 5.
            int freeSlots = (maxPhotos + 1) - photoCount;
            int pickedCount = mediaFiles.size(); //选中的图片个数

            //先移除添加图标
            photoPaths.remove(addPicFile.getFile().getPath());

            if (pickedCount <= freeSlots) {
                for (MediaFile mediaFile : mediaFiles) {
                    photoPaths.add(mediaFile.getFile().getPath());
                }
            } else {
                // For example, 7 photos plus the icon give photoCount 8 and freeSlots 2; picking 5
                // shows this toast and keeps only the first 2, reaching 9, so the icon is not
                // re-added.
                Toast.makeText(this, "最多可上传9张图片", Toast.LENGTH_LONG).show();
                for (int i = 0; i < freeSlots; i++) {
                    photoPaths.add(mediaFiles.get(i).getFile().getPath());
                }

            }
            Log.i(TAG, "数量：" + photoPaths.size());
            if (photoPaths.size() >= maxPhotos) {
                photoPaths.remove(addPicFile.getFile().getPath());
            } else {
                photoPaths.add(addPicFile.getFile().getPath());
            }
            photoAdapter.notifyDataSetChanged();
        }
    }


    //先上传图片至oss，成功后再提交数据
    private void uploadImages() {
        //这里要通过filterLocalPaths()过滤出图片的路径，为了防止网络图片和addPic视图图片进行上传
        //因为这两张图片是不能被上传的
        //把被过滤的图片加入到filePathList
        List<String> filePathList = filterLocalPaths(photoPaths);
        Logger.debug(TAG, "filePathList: " + filePathList.toString());
        //显示加载对话框
        loadingDialog.show();
        //上传文件至oss服务器
        new OssUploader(filePathList, new UploadCallback() {//OSS上传回调
            //上传失败
            @Override
            public void onFailure() {
                // Upload failure only toasts and closes the dialog; no report is sent and the form
                // stays as it is.
                Toast.makeText(ExpReportActivity.this, "图片上传失败-1", Toast.LENGTH_SHORT).show();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            //传service所需images
            @Override
            public void onSuccess(List<String> images) {
                Logger.debug(TAG, "onSuccess : " + images);
                // The dialog stays up here and is dismissed by submitReport's callback once the
                // form post ends.
                submitReport(images); //将图片路径列表传递给submitReport()处理具体的上传
            }

            @Override
            public void onProgress(long currentSize, long totalSize) {
                //上传进度
            }
        }).upload();
    }

    /**
     * ThreadMode.MAIN delivers the event on the UI thread, so the list and views can be touched
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PhotoEvent event) {
        if (event != null) {
            // A non-empty type marks a tap, which opens the chooser only if the tapped cell holds
            // the add icon; an empty type marks a delete at that position.
            if (!TextUtils.isEmpty(event.getType())) {
                if (photoPaths.get(event.getPosition()).contains(addPicFile.getFile().getPath())) {
                    imagePicker.openChooser(ExpReportActivity.this);
                }
            } else {
                deletePhoto(event.getPosition());
            }
        }
    }

    //针对 images_url
    private void deletePhoto(int position) {
        Logger.debug(TAG, "deleteData position: " + position);
        // A bad position throws from remove and is caught below and logged, leaving the list
        // unchanged.
        try {
            Logger.debug(TAG, "selectedPhotos : " + photoPaths.toString());
            photoPaths.remove(position);
            Logger.debug(TAG, "selectedPhotos.size() : " + photoPaths.size());

            //如果添加图标不在列表中，重新添加
            if (!photoPaths.contains(addPicFile.getFile().getPath())) {
                photoPaths.add(addPicFile.getFile().getPath());
            }

            if (gdBean != null) {  //仅是包含了数据
                if (oldImages != null && position < oldImages.size()) {
                    Logger.debug(TAG, "oldImagesList : " + oldImages.toString());
                    // The same index is also removed from oldImages, so a deleted online image is
                    // not sent again in the images field. Local photos follow the online ones, so
                    // a position past oldImages is a local photo.
                    oldImages.remove(position);
                    Logger.debug(TAG, "oldImagesList.size() : " + oldImages.size());
                }
            }

            photoAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            Logger.error(TAG, "deleteData E: " + Log.getStackTraceString(e));
        }
    }


    private String createAddPicPath() {
        //本地默认图片，用于图片选择按钮的显示，是一个"添加"的图标
        //指定包名和资源ID创建uri
        Uri uri = Uri.parse("android.resource://" + "com.milevex.exploreshop" + "/" + R.mipmap.img_add_pic);
        //将这个资源转换成File对象
        File file = FileUtils.resourceToFile(this, R.mipmap.img_add_pic, addPicName);
        //创建MediaFile对象
        addPicFile = new MediaFile(uri, file);
        //返回图片路径
        return addPicFile.getFile().getPath();
    }


    //过滤图片路径
    private List<String> filterLocalPaths(List<String> paths) {
        List<String> filterPaths = new ArrayList<>();
        for (String path : paths) {
            //过滤掉添加图标和网络图片
            if (path.contains(addPicName)
                    || path.contains("https://")
                    || path.contains("http://")) {
                continue;
            }
            filterPaths.add(path);
        }
        return filterPaths;
    }

    //请求异常类型与异常任务数据
    private void fetchServiceSelect() {
        Logger.debug(TAG, "getServiceSelect");
        // On success the body goes to handleServiceSelect; the finally block dismisses the loading
        // dialog shown in onCreate. On failure the spinners stay empty, so submit stops at its
        // task check.
        HttpClient.getInstance().get("https://api.shop.example/mobile/service_select", new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        String responseText = response.body().string();
                        handleServiceSelect(responseText);
                    } else {
                        Logger.debug(TAG, "数据获取失败-1 ");
                    }
                } catch (final Exception e) {
                    Logger.error(TAG, "数据获取失败-2 " + Log.getStackTraceString(e));
                } finally {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Logger.debug(TAG, "E: " + Log.getStackTraceString(e));
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    private String getServiceTypeId(String selectType) {
        Logger.debug(TAG, "getServiceType");
        String typeId = "";
        // Returns "" while the list is not loaded or no name matches; with duplicate names the
        // first match wins.
        if (serviceTypes != null && serviceTypes.size() != 0) {
            for (ExceptionBean serviceType : serviceTypes) {
                if (serviceType.getName().equals(selectType)) {
                    typeId = serviceType.getId() + "";
                    break;
                }
            }
        }
        return typeId;
    }


    /**
     * 编辑时优先使用传入数据中的task_id
     */
    private String getTaskId(String task) {
        Logger.debug(TAG, "getTaskId");
        // When not editing, falls back to the first task whose name equals the selection, or "" if
        // none does.
        if (gdBean != null && !TextUtils.isEmpty(gdBean.getTask_id())) {
            return gdBean.getTask_id();
        }

        String matchedId = "";
        if (taskList != null && taskList.size() != 0) {
            for (ExceptionBean taskItem : taskList) {
                if (taskItem.getName().equals(task)) {
                    matchedId = taskItem.getId() + "";
                    break;
                }
            }
        }
        return matchedId;
    }


    private void handleServiceSelect(final String responseText) {//解析ServiceSelect，在主线程处理
        // Called from the OkHttp thread, so parsing and spinner setup are posted to the main
        // thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ExceptionResponse exceptionResponse = new Gson()
                            .fromJson(responseText, ExceptionResponse.class);

                    // A missing data object throws here and is caught below, leaving both spinners
                    // without adapters.
                    ExceptionResponse.ExceptionData exceptionData = exceptionResponse.getData();
                    serviceTypes = exceptionData.getService_type();
                    taskList = exceptionData.getTask_list();
                    // An empty or missing list builds no spinner, so getSelectedItem returns null
                    // and submit refuses to continue.
                    if (taskList != null && taskList.size() > 0) {
                        buildTaskSpinner(taskList);
                    }

                    if (serviceTypes != null && serviceTypes.size() > 0) {
                        buildServiceSpinner(serviceTypes);
                    }
                    //有传入数据，需要还原数据
                    if (gdBean != null) {
                        // Runs only after the spinners are built, because applyDefaultValues
                        // selects by position in their adapters.
                        applyDefaultValues();
                    }

                } catch (Exception e) {
                    Logger.error(TAG, "数据获取失败-0 " + Log.getStackTraceString(e));
                }
            }
        });
    }

    private void buildServiceSpinner(List<ExceptionBean> types) {
        String[] items = new String[types.size()];
        for (int i = 0; i < types.size(); i++) {
            items[i] = types.get(i).getName();
        }
        //创建一个 ArrayAdapter对象并设置 spinner的适配器是他
        //用于spinner的适应器
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(ExpReportActivity.this, R.layout.my_simple_spinner_item, items);
        spinnerAdapter.setDropDownViewResource(R.layout.kefu_spinner_dropdown_item);

        spinner.setAdapter(spinnerAdapter);
        // An empty item name leaves txtIsBt unchanged; any other name shows it only for the 打卡异常
        // type and hides it otherwise.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                String selectedItem = spinner.getItemAtPosition(position).toString();
                Logger.debug(TAG, "spinner: " + selectedItem);
                if (!TextUtils.isEmpty(selectedItem)) {
                    if (selectedItem.equals("打卡异常")) {
                        txtIsBt.setVisibility(View.VISIBLE);
                    } else {
                        txtIsBt.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 处理图片选取
        imagePicker.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagePickerError(@NonNull Throwable error, @NonNull MediaSource source) {
                error.printStackTrace();
            }

            @Override
            public void onMediaFilesPicked(MediaFile[] imageFiles, MediaSource source) {  //选择图片的回调
                onPhotosPicked(imageFiles);
            }

            @Override
            public void onCanceled(@NonNull MediaSource source) { //取消

            }
        });
    }


    @OnClick({R.id.img_back, R.id.txt_bc})
    public void onClick(View view) {
        // submit declares throws Exception; any exception it throws ends in a generic failure
        // toast instead of crashing the screen.
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.txt_bc:
                try {
                    submit(); //提交异常报备
                } catch (Exception e) {
                    Toast.makeText(this, "异常报备失败，请重试", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exp_report);
        unbinder = ButterKnife.bind(this);
        // An absent or empty TITLE extra keeps the layout's title text.
        title = getIntent().getStringExtra("TITLE");

        if (!TextUtils.isEmpty(title)) {
            txtTitle.setText(title);
        }

        // A BEAN extra must be a GdBean, since it is cast directly; its images string is split on
        // ", ", matching the join format in submitReport.
        Serializable data = getIntent().getSerializableExtra("BEAN");
        if (data != null) {
            gdBean = (GdBean) data;
            Logger.debug(TAG, "GDBEAN : " + gdBean.toString());
            if (!TextUtils.isEmpty(gdBean.getImages())) {
                List<String> split = Arrays.asList(gdBean.getImages().split(", "));
                if (split != null && split.size() > 0) {
                    oldImages.addAll(split);
                }
            }
        }
        // The dialog is created and shown before the fetch starts, since the fetch callbacks
        // dismiss it.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();  //开启加载对话框
        // Must run before fetchServiceSelect so addPicFile and photoPaths exist when
        // applyDefaultValues runs on the response.
        initPhotoViews(); //初始化图片九宫格列表
        fetchServiceSelect(); //请求数据
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds views and closes the dialog if a request is still in flight when the screen is
        // destroyed.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so PhotoEvents are handled only while the screen is
        // visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
