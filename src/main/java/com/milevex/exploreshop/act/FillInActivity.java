/*
 * Runs a screen that shows one question at a time for a questionnaire or an exam. onCreate reads
 * the TYPE, ID and TASK_ID extras. initView sets the header and starts the countdown for TXWJ and
 * XRKS, and initData picks which of three POST requests fills questionBeans. Network callbacks
 * hand UI work to handler, after checking that the activity is not destroyed. Paging keeps
 * currentIndex (1-based, used by the progress label) in step with pageIndex (0-based, the fragment
 * shown). Pictures chosen through PhotoEvent are held per "questionId_slot" key in
 * mediaFileImageKeyMap and are uploaded before answerList is submitted.
 */
package com.milevex.exploreshop.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.milevex.exploreshop.R;
import com.milevex.exploreshop.base.BaseActivity;
import com.milevex.exploreshop.entity.AuditItemBean;
import com.milevex.exploreshop.entity.Option;
import com.milevex.exploreshop.entity.PicSetBean;
import com.milevex.exploreshop.entity.QuestionBean;
import com.milevex.exploreshop.entity.UserSubmitBean;
import com.milevex.exploreshop.entity.WJAnswerBean;
import com.milevex.exploreshop.fragment.QuestionFragment;
import com.milevex.exploreshop.net.bean.ResponseData;
import com.milevex.exploreshop.oss.OssUploader;
import util.ThreadUtils;
import com.milevex.exploreshop.utils.LevelUpUtils;
import com.milevex.exploreshop.view.DialogPopup;
import com.milevex.exploreshop.view.DialogWjPopup;
import com.milevex.exploreshop.view.DialogWjPopup2;
import com.milevex.exploreshop.view.LoadingDialog;
import com.milevex.exploreshop.view.view.InputPicViewGroupItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import event.CheckInSuccessEvent;
import event.PhotoEvent;
import event.QuestionPageEvent;

import listener.ConfirmListener;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.FormBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.aprilapps.easyphotopicker.ChooserType;
import pl.aprilapps.easyphotopicker.EasyImage;
import pl.aprilapps.easyphotopicker.MediaFile;
import pl.aprilapps.easyphotopicker.MediaSource;

import http.HttpClient;

import util.ActivityUtils;
import util.DateFormatUtil;
import util.ErrorHandler;
import util.Logger;
import util.ToastUtils;

import pl.aprilapps.easyphotopicker.DefaultCallback;

public class FillInActivity extends BaseActivity {

    /**
     * ImageUploadCallback and UploadResultTask log under the same literal tag, so all upload logs
     * can be filtered together.
     */
    private final static String TAG = "FINACT";

    /**
     * Set in onCreate and set back to null in onDestroy. Because it is static, it refers to the
     * most recently created instance.
     */
    public static FillInActivity instance;

    /**
     * These views are bound by ButterKnife.bind in onCreate, so they are null until setContentView
     * and bind have run. initView and every posted UI task depend on that order.
     */
    @BindView(R.id.img_back)
    public ImageView imgBack;

    @BindView(R.id.txt_time)
    public TextView txtTime;

    @BindView(R.id.img_kf)
    public ImageView imgKf;

    @BindView(R.id.txt_welconme)
    public TextView txtWelconme;

    @BindView(R.id.txt_jd)
    public TextView txtJd;

    /**
     * Back button. updateProgressView makes it unclickable on page 1 and clickable on middle
     * pages.
     */
    @BindView(R.id.txt_up)
    public TextView txtUp;

    /**
     * Serves as both the next button and the submit button. nextQuestion compares its text with 提交
     * to choose between opening the submit confirmation and advancing, and updateProgressView
     * switches that text.
     */
    @BindView(R.id.txt_down)
    public TextView txtDown;

    /**
     * Its max is set to totalCount once questions load, and its progress follows currentIndex. For
     * example, page 3 of 8 fills three eighths of the bar.
     */
    @BindView(R.id.file_progress_bar)
    public ProgressBar fileProgressBar;

    @BindView(R.id.txt_top_title)
    public TextView txtTopTitle;

    @BindView(R.id.txt_ckct)
    public TextView txtCkct;

    /**
     * Created while the activity is constructed on the main thread, so it posts to the main
     * looper. The loaders, the picker result, the upload flow and ImageUploadCallback all reach
     * the UI through it.
     */
    Handler handler = new Handler();

    private Unbinder unbinder;
    /**
     * Created and shown in onCreate, and shown again in uploadImages and submitExam. It is
     * dismissed by the request callbacks, by checkAllAnswered when answers are incomplete, and by
     * onDestroy.
     */
    private LoadingDialog loadingPopup;

    private CountDownTimer countDownTimer;
    /**
     * 2 h is 7,200,000 ms. TXWJ replaces this with the SECONDS extra times 1000 when that extra is
     * positive. XRKS always counts down from this default.
     */
    private long timeLimitMillis = 2L * 60 * 60 * 1000L; // 默认2小时

    /**
     * Assigned only by loadQuestionnaire. The exam and wrong-question loaders also show it when it
     * is non-empty, but for them it stays null.
     */
    private String welcome;//引言

    /**
     * Overwritten for each question group in turn, so it ends as the title of the last group. That
     * one title is passed to every QuestionFragment, whatever group the question came from.
     */
    private String sectionTitle; // 题组标题

    /**
     * 当前是提醒填写/查看问卷/考试
     */
    private String entryType;

    /**
     * The questionnaire id as the server returns it, used only to build audit keys in
     * checkDataPass. It can differ from questionnaireId, which comes from the ID extra and is what
     * gets submitted.
     */
    private String responseQuestionnaireId;

    // 问卷
    private int totalCount = 20;//默认20
    /**
     * The 1-based page shown to the user. nextQuestion and txt_up keep it within 1..totalCount.
     * QuestionPageEvent sets it directly from the event's page.
     */
    private int currentIndex = 1;

    /**
     * Only the one loader chosen in initData appends to it, in server order. Index i is shown as
     * page i + 1, and its size becomes totalCount.
     */
    private List<QuestionBean> questionBeans = new ArrayList<>();//所有题目
    /**
     * The 0-based index of the fragment on screen. It changes only in showQuestion and
     * QuestionPageEvent, and advanceQuestion and retreatQuestion step from it rather than from
     * currentIndex.
     */
    private int pageIndex = 0;//当前题目索引

    /**
     * Built in initData. It must exist before a PhotoEvent ADD opens the chooser and before
     * onActivityResult hands it the result.
     */
    private EasyImage photoPicker;// 选择图片的工具类

    /**
     * Replaced by the ID extra when that extra is non-empty. It is sent as id to the detail
     * request and as questionnaire_id on submit.
     */
    private String questionnaireId = "1";//问卷id，默认为1
    /**
     * Taken from TASK_ID with no default. It is sent with the detail and submit requests and also
     * forms the first part of each audit key.
     */
    private String taskId;//问卷fillTaskId

    /**
     * The picture group whose slot raised the last PhotoEvent. addSelectedImages and the DEL
     * action both write into it, so the event must arrive before the picker result does.
     */
    private InputPicViewGroupItem picViewItem;// 上传图片的数据
    /**
     * The key of that slot, formed as question id, underscore, slot index. For example, question
     * 12 slot 0 gives 12_0. saveMediaFileData files the group's pictures under this key.
     */
    private String imageKey;// 上传图片的key
    /**
     * Holds one list of chosen files per picture slot. isPicSelected looks up exact keys,
     * isQuestionAnswered matches by prefix, and uploadImages starts one upload per entry.
     */
    public Map<String, List<MediaFile>> mediaFileImageKeyMap = new HashMap<>();//上传图片的map key,list
    /**
     * Public. Within this class it is read by the answer checks and the submit requests, and
     * saveImageData appends the image answers to it.
     */
    public List<WJAnswerBean> answerList = new ArrayList<>(); // 封装选择的答案 , 用于提交服务器
    /**
     * userSubmitList and auditItemList are filled only by checkDataPass for CKWJ. They are used to
     * attach a prior submission and an audit entry to each question.
     */
    private List<UserSubmitBean> userSubmitList = new ArrayList<>(); // 用户已提交的答案
    private List<AuditItemBean> auditItemList = new ArrayList<>(); // 审核项数据

    /**
     * Changes views only for the five listed type codes. A null, empty or unlisted type keeps the
     * layout defaults and starts no countdown.
     */
    private void initView() {

        //在初始化UI之前检查类型
        if (!TextUtils.isEmpty(entryType)) {
            if (entryType.equals("TXWJ")) {//问卷填写
                txtTopTitle.setText("问卷作答");

                // getDoubleExtra returns 0 when SECONDS is absent, so the 2 h default stays. For
                // example, SECONDS 90.5 gives (long) 90500 ms.
                double seconds = getIntent().getDoubleExtra("SECONDS", 0);

                if (seconds > 0) {

                    timeLimitMillis = (long) (seconds * 1000);

                }

                // The countdown starts whether or not SECONDS was supplied.
                startCountDown();

            } else if (entryType.equals("HFWJ")) {//回访问卷填写

                txtTopTitle.setText("问卷作答");
                //这里将时间view隐藏掉，不显示计时了
                txtTime.setVisibility(View.INVISIBLE);
            } else if (entryType.equals("CKWJ")) {//查看问卷

                txtTopTitle.setText("查看问卷");
                //这里将时间view隐藏掉，不显示计时了
                txtTime.setVisibility(View.INVISIBLE);

            } else if (entryType.equals("XRKS")) {//新人考试
                // XRKS replaces the welcome text and its style here. loadExamQuestions never sets
                // welcome, so the loader's UI step leaves this text in place.
                imgKf.setVisibility(View.INVISIBLE);
                txtTopTitle.setText("新人考试");
                txtWelconme.setText("可前往【常见问题】学习平台规则后，完成新人培训考试");
                txtWelconme.setTextColor(getResources().getColor(R.color.color_ff6600));
                txtWelconme.setBackgroundResource(R.drawable.welcome_bg_2);
                txtWelconme.setTextSize(12);
                startCountDown();
            } else if (entryType.equals("CKCT")) {//错题
                // CKCT hides the timer, imgKf and the welcome text. It shows txtCkct, whose click
                // opens the wrong-question popup.
                txtTopTitle.setText("错题");
                // 隐藏view
                txtTime.setVisibility(View.INVISIBLE);
                imgKf.setVisibility(View.INVISIBLE);
                txtWelconme.setVisibility(View.GONE);
                txtCkct.setVisibility(View.VISIBLE);

            }
        }

    }

    /**
     * Builds the picker before any load: camera or gallery, multiple picks, and copies saved to a
     * public gallery folder named 选择图片. It then starts exactly one loader.
     */
    private void initData() {

        //执行图片选择初始化等
        photoPicker = new EasyImage.Builder(this).setCopyImagesToPublicGalleryFolder(true)
                .setChooserType(ChooserType.CAMERA_AND_GALLERY)
                .setFolderName("选择图片")
                .allowMultiple(true)
                .build();

        // XRKS loads the exam list and CKCT loads the wrong-question list. Every other value,
        // including a null or empty type, loads the questionnaire detail.
        if (entryType != null && !TextUtils.isEmpty(entryType)) {

            if (entryType.equals("XRKS")) {

                loadExamQuestions();//加载新人考试

            } else if (!TextUtils.isEmpty(entryType) && entryType.equals("CKCT")) {
                loadErrorQuestions();//加载错题
            } else {

                loadQuestionnaire();//加载问卷
            }

        } else {

            loadQuestionnaire();//加载问卷

        }


    }

    /**
     * 加载新人考试题目
     */
    private void loadExamQuestions() {

        Logger.debug(TAG, "newQuestionDetail");

        // The exam list request sends an empty form with no parameters.
        FormBody requestBody = new FormBody.Builder().build();

        // The callback does not touch views directly. Every UI change below is posted through
        // handler.
        HttpClient.getInstance().post("https://api.survey.example/mobile/exam_list", requestBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                Logger.debug(TAG, "E: " + Log.getStackTraceString(e));
                if (loadingPopup != null && loadingPopup.isShowing()) loadingPopup.dismiss();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(FillInActivity.this, "获取问卷信息失败-1");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {

                        // OkHttp's string() reads the whole body and closes it, so the body can be
                        // read only once.
                        String responseBody = response.body().string(); // 获取响应体的字符串内容

                        Gson gson = new Gson();

                        // ResponseData's data is parsed by Gson into untyped LinkedTreeMap and
                        // ArrayList values with JSON numbers as Double, which is why the casts
                        // below use Double.
                        ResponseData responseData = gson.fromJson(responseBody, new TypeToken<ResponseData>() {
                        }.getType());

                        // Any other errcode is passed to ErrorHandler and no questions are added.
                        if (responseData.getErrcode() == 0) { // 成功才处理

                            LinkedTreeMap jsonObject = (LinkedTreeMap) responseData.getData();

                            // 读取数据
                            ((Double) jsonObject.get("total")).doubleValue();

                            // Each list entry becomes one QuestionBean. If a field is missing or
                            // has an unexpected type, the cast throws into the outer catch, and
                            // questions parsed up to that point are never shown because the UI
                            // post comes after the loop.
                            ArrayList listArr = (ArrayList) jsonObject.get("list");
                            for (int i = 0; i < listArr.size(); i++) {

                                QuestionBean questionBean = new QuestionBean();

                                LinkedTreeMap listObj = (LinkedTreeMap) listArr.get(i);

                                double id = (double) listObj.get("id"); // 序号id
                                String title = (String) listObj.get("title"); // 标题
                                double type = (double) listObj.get("type"); // 类型，1单选，其它多选
                                // A type of 1 maps to radio and every other value maps to
                                // checkbox. For example, 2.0 becomes checkbox.
                                String qType = type == 1 ? "radio" : "checkbox";

                                // formatDoubleAsText turns 15.0 into "15", so question ids compare
                                // as plain integers with answer and submission ids.
                                questionBean.setId(formatDoubleAsText(id));

                                questionBean.setType(qType);
                                questionBean.setContent(title);

                                ArrayList optionArr = (ArrayList) listObj.get("options");

                                List<Option> options = new ArrayList<Option>();

                                for (int j = 0; j < optionArr.size(); j++) {

                                    Option option = new Option();

                                    LinkedTreeMap optionObj = (LinkedTreeMap) optionArr.get(j);

                                    Double optionIndex = (Double) optionObj.get("option_index");
                                    String optionDesc = (String) optionObj.get("option_desc");

                                    // Option ids keep Gson's Double text. For example,
                                    // option_index 2 becomes "2.0", unlike the question id.
                                    option.setOption_id(optionIndex + "");

                                    option.setLabel(optionDesc);

                                    options.add(option);

                                }

                                questionBean.setOptions(options);

                                //把问题添加到列表里面
                                questionBeans.add(questionBean);
                            }

                            // The parsed questions are displayed on the main thread, and only if
                            // the activity still exists.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {

                                    // 判断activity是否是无效的
                                    if (ActivityUtils.isActivityDestroyed(FillInActivity.this)) return;

                                    try {

                                        // An empty list skips everything below, so totalCount
                                        // keeps its default 20 and no fragment is shown.
                                        if (questionBeans.size() > 0) {
                                            showQuestion(0);
                                            if (!TextUtils.isEmpty(welcome)) {
                                                txtWelconme.setText(welcome);
                                            }
                                            // For example, 8 questions give the label 答题进度 1/8, a
                                            // bar max of 8 and a progress of currentIndex, which
                                            // is still 1 here.
                                            totalCount = questionBeans.size();
                                            txtJd.setText("答题进度 " + 1 + "/" + totalCount);
                                            fileProgressBar.setMax(totalCount);
                                            fileProgressBar.setProgress(currentIndex);
                                        }

                                    } catch (Exception e) {
                                        Logger.error(TAG, "设置数据获取失败 " + Log.getStackTraceString(e));
                                    }
                                }
                            });


                        } else {
                            // 非0
                            ErrorHandler.handleError(FillInActivity.this, responseData.getErrcode());
                        }

                    } else {
                        Logger.debug(TAG, "数据获取失败-1");
                    }

                } catch (Exception e) {
                    Logger.error(TAG, "数据获取失败-2 " + Log.getStackTraceString(e));
                } finally {
                    // Dismisses loading whichever branch ran, including the error and exception
                    // paths.
                    if (loadingPopup != null && loadingPopup.isShowing()) loadingPopup.dismiss();
                }
            }
        });

    }


    /**
     * 加载问卷详情
     */
    private void loadQuestionnaire() {
        Logger.debug(TAG, "questionDetail");

        // Sends questionnaireId and taskId exactly as they were read from the extras.
        FormBody requestBody = new FormBody.Builder().add("id", questionnaireId).add("task_id", taskId).build();

        HttpClient.getInstance().post("https://api.survey.example/mobile/questionnaire/detail", requestBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                Logger.debug(TAG, "E: " + Log.getStackTraceString(e));
                if (loadingPopup != null && loadingPopup.isShowing()) loadingPopup.dismiss();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(FillInActivity.this, "获取问卷信息失败-1");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {

                        String responseBody = response.body().string(); // 获取响应体的字符串内容

                        Gson gson = new Gson();

                        ResponseData responseData = gson.fromJson(responseBody, new TypeToken<ResponseData>() {
                        }.getType());

                        if (responseData.getErrcode() == 0) { // 成功才处理

                            LinkedTreeMap jsonObject = (LinkedTreeMap) responseData.getData();

                            // 读取数据
                            LinkedTreeMap questionnaireNode = (LinkedTreeMap) jsonObject.get("questionnaire");
                            welcome = questionnaireNode.get("welcome") + "";
                            // Text of the id node (a number without its ".0"); it forms the middle
                            // part of the audit keys built in checkDataPass.
                            Object questionnaireIdNode = questionnaireNode.get("id");
                            responseQuestionnaireId = questionnaireIdNode instanceof Double
                                    ? formatDoubleAsText((Double) questionnaireIdNode) : questionnaireIdNode + "";

                            // The questionnaire's question field is a list of groups, each with
                            // its own title and question list. The first loop flattens them, so
                            // questions from all groups page as one sequence.
                            ArrayList listArr = (ArrayList) questionnaireNode.get("question");
                            Logger.debug(TAG, "question.size: " + listArr.size());

                            // 构建一个"题目列表"
                            ArrayList allQuestions = new ArrayList();
                            for (int i = 0; i < listArr.size(); i++) {
                                LinkedTreeMap listObj = (LinkedTreeMap) listArr.get(i);
                                String title = listObj.get("title") + "";
                                sectionTitle = title;

                                ArrayList questionArr = (ArrayList) listObj.get("question");
                                allQuestions.addAll(questionArr);

                            }
                            // 再处理题目
                            for (int i = 0; i < allQuestions.size(); i++) {

                                QuestionBean questionBean = new QuestionBean();

                                LinkedTreeMap listObj = (LinkedTreeMap) allQuestions.get(i);

                                Double id = (Double) listObj.get("id"); // 序号id
                                // Here the title is an object whose content field holds the text.
                                // The type is copied as the server sends it and is later compared
                                // with radio, checkbox and input.
                                LinkedTreeMap titleObj = (LinkedTreeMap) listObj.get("title"); // 标题
                                String title = titleObj.get("content") + "";
                                Object typeObj = listObj.get("type"); // 类型
                                String qType = typeObj + "";

                                questionBean.setId(formatDoubleAsText(id));

                                questionBean.setType(qType);
                                questionBean.setContent(title);

                                ArrayList optionArr = (ArrayList) listObj.get("options");

                                List<Option> options = new ArrayList<Option>();

                                for (int j = 0; j < optionArr.size(); j++) {

                                    Option option = new Option();

                                    LinkedTreeMap optionObj = (LinkedTreeMap) optionArr.get(j);

                                    Double id_option = (Double) optionObj.get("id");
                                    String label = optionObj.get("label") + "";

                                    // Option ids keep Gson's Double text, so id 7 becomes "7.0".
                                    option.setOption_id(id_option + "");

                                    option.setLabel(label);

                                    options.add(option);

                                }

                                questionBean.setOptions(options);

                                List<PicSetBean> picSetBeans = new ArrayList<PicSetBean>();

                                // Each pic_set entry is one picture slot. Its position j becomes
                                // the slot index in keys of the form questionId_j, and min_num is
                                // the least number of files isPicSelected demands for that slot.
                                ArrayList picSetArr = (ArrayList) listObj.get("pic_set");

                                for (int j = 0; j < picSetArr.size(); j++) {

                                    LinkedTreeMap picObj = (LinkedTreeMap) picSetArr.get(j);

                                    PicSetBean picSetBean = new PicSetBean();

                                    Double min_num = (Double) picObj.get("min_num");
                                    String pic_name = picObj.get("pic_name") + "";

                                    // Formatting 2.0 as "2" lets Integer.parseInt in isPicSelected
                                    // read it, since parseInt rejects "2.0".
                                    picSetBean.setMin_num(formatDoubleAsText(min_num));
                                    picSetBean.setPic_name(pic_name);

                                    picSetBeans.add(picSetBean);

                                }

                                questionBean.setPicSetBeans(picSetBeans);

                                //把问题添加到列表里面
                                questionBeans.add(questionBean);
                            }

                            // Only CKWJ fills in prior answers. This runs on the response path
                            // before the UI post, so showQuestion(0) already sees the filled-in
                            // beans.
                            if (!TextUtils.isEmpty(entryType)) {
                                if (entryType.equals("CKWJ")) {

                                    // 查看问卷时回填已提交的数据
                                    checkDataPass(jsonObject);

                                    Logger.debug(TAG, "CKWJ checkDataPass: " + questionBeans.toString());

                                }
                            }

                            // This is the same UI step as the exam loader, with one addition:
                            // updateProgressView sets the buttons for page 1.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {

                                    // 判断activity是否是无效的
                                    if (ActivityUtils.isActivityDestroyed(FillInActivity.this)) return;

                                    try {

                                        if (questionBeans.size() > 0) {
                                            showQuestion(0);
                                            if (!TextUtils.isEmpty(welcome)) {
                                                txtWelconme.setText(welcome);
                                            }
                                            totalCount = questionBeans.size();
                                            txtJd.setText("答题进度 " + 1 + "/" + totalCount);
                                            fileProgressBar.setMax(totalCount);
                                            fileProgressBar.setProgress(currentIndex);
                                        }
                                        // With currentIndex at 1, this disables txtUp. If there is
                                        // only one question, it instead turns txtDown into 提交, or
                                        // disables it under CKWJ.
                                        updateProgressView();

                                    } catch (Exception e) {
                                        Logger.error(TAG, "设置数据获取失败 " + Log.getStackTraceString(e));
                                    }
                                }
                            });


                        } else {
                            // 非0
                            ErrorHandler.handleError(FillInActivity.this, responseData.getErrcode());
                        }

                    } else {
                        Logger.debug(TAG, "数据获取失败-1");
                    }

                } catch (Exception e) {
                    Logger.error(TAG, "数据获取失败-2 " + Log.getStackTraceString(e));
                } finally {
                    if (loadingPopup != null && loadingPopup.isShowing()) loadingPopup.dismiss();
                }
            }
        });

    }

    /**
     * 加载错题
     */
    private void loadErrorQuestions() {

        Logger.debug(TAG, "checkErrorQuestionDetail");

        // The wrong-question list uses the same response shape as the exam list (total, list,
        // option_index, option_desc) and is parsed the same way.
        FormBody requestBody = new FormBody.Builder().build();

        HttpClient.getInstance().post("https://api.survey.example/mobile/wrong_list", requestBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                Logger.debug(TAG, "E: " + Log.getStackTraceString(e));
                if (loadingPopup != null && loadingPopup.isShowing()) loadingPopup.dismiss();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(FillInActivity.this, "获取问卷信息失败-1");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {

                        String responseBody = response.body().string(); // 获取响应体的字符串内容

                        Gson gson = new Gson();

                        ResponseData responseData = gson.fromJson(responseBody, new TypeToken<ResponseData>() {
                        }.getType());

                        if (responseData.getErrcode() == 0) { // 成功才处理

                            LinkedTreeMap jsonObject = (LinkedTreeMap) responseData.getData();

                            // 读取数据
                            ((Double) jsonObject.get("total")).doubleValue();

                            ArrayList listArr = (ArrayList) jsonObject.get("list");
                            for (int i = 0; i < listArr.size(); i++) {

                                QuestionBean questionBean = new QuestionBean();

                                LinkedTreeMap listObj = (LinkedTreeMap) listArr.get(i);

                                double id = (double) listObj.get("id"); // 序号id
                                String title = (String) listObj.get("title"); // 标题
                                double type = (double) listObj.get("type"); // 类型 1单选, 其它多选
                                String qType = type == 1 ? "radio" : "checkbox";

                                questionBean.setId(formatDoubleAsText(id));
                                questionBean.setType(qType);
                                questionBean.setContent(title);

                                ArrayList optionArr = (ArrayList) listObj.get("options");

                                List<Option> options = new ArrayList<Option>();

                                for (int j = 0; j < optionArr.size(); j++) {

                                    Option option = new Option();

                                    LinkedTreeMap optionObj = (LinkedTreeMap) optionArr.get(j);

                                    Double optionIndex = (Double) optionObj.get("option_index");
                                    String optionDesc = (String) optionObj.get("option_desc");

                                    option.setOption_id(optionIndex + "");

                                    option.setLabel(optionDesc);

                                    options.add(option);

                                }

                                questionBean.setOptions(options);

                                //把问题添加到列表里面
                                questionBeans.add(questionBean);
                            }

                            // This matches loadExamQuestions' UI step. Neither calls
                            // updateProgressView, so the buttons keep their layout state until
                            // navigation calls it.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {

                                    // 判断activity是否是无效的
                                    if (ActivityUtils.isActivityDestroyed(FillInActivity.this)) return;

                                    try {
                                        if (questionBeans.size() > 0) {
                                            showQuestion(0);

                                            if (!TextUtils.isEmpty(welcome)) {
                                                txtWelconme.setText(welcome);
                                            }
                                            totalCount = questionBeans.size();
                                            txtJd.setText("答题进度 " + 1 + "/" + totalCount);
                                            fileProgressBar.setMax(totalCount);
                                            fileProgressBar.setProgress(currentIndex);
                                        }
                                    } catch (Exception e) {
                                        Logger.error(TAG, "设置数据获取失败 " + Log.getStackTraceString(e));
                                    }
                                }
                            });


                        } else {
                            // 非0
                            ErrorHandler.handleError(FillInActivity.this, responseData.getErrcode());
                        }

                    } else {
                        Logger.debug(TAG, "数据获取失败-1");
                    }

                } catch (Exception e) {
                    Logger.error(TAG, "数据获取失败-2 " + Log.getStackTraceString(e));
                } finally {
                    if (loadingPopup != null && loadingPopup.isShowing()) loadingPopup.dismiss();
                }
            }
        });

    }

    /**
     * Parses user_submit into userSubmitList and marks the matching options as checked. Input
     * questions get their options replaced with the submitted text. Each question then gets its
     * first matching submission and its audit entry. An exception anywhere outside the inner audit
     * try ends the remaining steps, but changes already made to the beans stay.
     */
    private void checkDataPass(LinkedTreeMap dataJsonObj) {

        Logger.debug(TAG, "checkDataPass ETN");

        try {

            ArrayList userSubmitArr = (ArrayList) dataJsonObj.get("user_submit");
            for (int i = 0; i < userSubmitArr.size(); i++) {

                LinkedTreeMap userSubmitObj = (LinkedTreeMap) userSubmitArr.get(i);

                UserSubmitBean userSubmitBean = new UserSubmitBean();

                Double question_id = (Double) userSubmitObj.get("question_id");
                // Formatting the id, for example 12.0 to "12", makes it equal to the id that the
                // loaders gave the QuestionBean.
                userSubmitBean.setQuestion_id(formatDoubleAsText(question_id));

                // answer_txt and pic_set are stored only when they arrive as JSON arrays. Any
                // other shape leaves that field of the bean unset.
                Object answerTxtObj = userSubmitObj.get("answer_txt");
                if (answerTxtObj instanceof ArrayList) {

                    ArrayList answerTexts = (ArrayList) answerTxtObj;
                    if (answerTexts != null) {
                        userSubmitBean.setAnswer_txt(answerTexts);
                    }
                }

                Object picSetObj = userSubmitObj.get("pic_set");
                if (picSetObj instanceof ArrayList) {

                    ArrayList picSets = (ArrayList) picSetObj;
                    if (picSets != null) {
                        userSubmitBean.setPic_set(picSets);
                    }

                }

                userSubmitList.add(userSubmitBean);

            }

            Logger.debug(TAG, "userSubmitBeanList: " + userSubmitList.toString());

            // （2）显示已选答案
            for (QuestionBean questionBean : questionBeans) {

                String questionId = questionBean.getId();

                for (UserSubmitBean userSubmitBean : userSubmitList) {

                    String q_id = userSubmitBean.getQuestion_id();

                    // The questions and submissions are compared with a nested loop, so every
                    // submission with this question's id is applied, not just the first.
                    if (questionId.equals(q_id)) {

                        List<String> answerTxtStrList = userSubmitBean.getAnswer_txt();

                        List<Option> options = questionBean.getOptions();
                        for (Option option : options) {

                            String questionType = questionBean.getType();

                            // Submitted answers are text, so options are matched by label rather
                            // than option id. A radio question compares only the first submitted
                            // text, while a checkbox question checks every option whose label
                            // appears anywhere in the list.
                            if (questionType.equals("radio")) {

                                if (answerTxtStrList.get(0).equals(option.getLabel())) {

                                    option.setCheck(true);

                                }

                            } else if (questionType.equals("checkbox")) {

                                for (String answer : answerTxtStrList) {

                                    if (answer.equals(option.getLabel())) {

                                        option.setCheck(true);

                                    }

                                }


                            }


                        }

                        // 输入框
                        if (questionBean.getType().equals("input")) {

                            // An input question's options become a single option labelled with the
                            // first submitted text. That is how the submitted value reaches the
                            // fragment.
                            List<Option> textOptions = new ArrayList<Option>();
                            Option option = new Option();
                            option.setLabel(answerTxtStrList.get(0));
                            textOptions.add(option);

                            questionBean.setOptions(textOptions);
                        }

                    }


                }

            }
            // （1）解析审核项
            // audit_item
            Logger.debug(TAG, "rootData: " + dataJsonObj.toString());
            try {
                // audit_item maps keys of the form taskId_responseQuestionnaireId_questionId to
                // lists. For example, task 88, questionnaire 5 and question 12 give 88_5_12. This
                // inner try keeps a missing or malformed audit_item from skipping the attach loop
                // below.
                LinkedTreeMap auditItems = (LinkedTreeMap) dataJsonObj.get("audit_item");

                for (int aI = 0; aI < questionBeans.size(); aI++) {

                    QuestionBean questionBean = questionBeans.get(aI);
                    String questionId = questionBean.getId();

                    String audit_key = taskId + "_" + responseQuestionnaireId + "_" + questionId;
                    Logger.debug(TAG, "audit_key: " + audit_key);

                    if (auditItems.containsKey(audit_key)) {

                        ArrayList auditItemArr = (ArrayList) auditItems.get(audit_key);
                        if (auditItemArr != null) {
                            if (auditItemArr.size() > 0) {
                                // Only the first entry in each key's list is kept. Its answer_txt
                                // is stored as text through string concatenation.
                                LinkedTreeMap auditItemObj = (LinkedTreeMap) auditItemArr.get(0);
                                AuditItemBean auditItemBean = new AuditItemBean();
                                auditItemBean.setQuestion_id("" + formatDoubleAsText((Double) auditItemObj.get("question_id")));
                                auditItemBean.setAnswer_txt("" + auditItemObj.get("answer_txt"));

                                auditItemList.add(auditItemBean);

                            }
                        }

                    }

                }

            } catch (Exception e) {

                Logger.error(TAG, "auditItemBeanList e: " + Log.getStackTraceString(e));

            }

            Logger.debug(TAG, "auditItemBeanList: " + auditItemList.toString());

            // 分别加进去
            for (QuestionBean questionBean : questionBeans) {

                // Each question gets at most one submission and one audit entry, the first whose
                // id matches. Both loops break at the first match.
                String questionId = questionBean.getId();

                for (UserSubmitBean userSubmitBean : userSubmitList) {

                    String q_id = userSubmitBean.getQuestion_id();

                    if (questionId.equals(q_id)) {

                        questionBean.setUserSubmitBean(userSubmitBean);

                        break;

                    }

                }

                for (AuditItemBean auditItemBean : auditItemList) {

                    String q_id = auditItemBean.getQuestion_id();

                    if (questionId.equals(q_id)) {

                        questionBean.setAuditItemBean(auditItemBean);

                        break;

                    }

                }

            }


        } catch (Exception e) {
            Logger.error(TAG, "checkDataPass E: " + Log.getStackTraceString(e));
        }

    }

    /**
     * 设置开始倒计时
     */
    private void startCountDown() {

        // Ticks every 1000 ms and writes the remaining time to txtTime. onDestroy cancels it,
        // which keeps onTick and onFinish from running after the screen is gone.
        countDownTimer = new CountDownTimer(timeLimitMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // 判断activity是否是无效的
                if (ActivityUtils.isActivityDestroyed(FillInActivity.this)) return;

                String time = DateFormatUtil.formatTime(millisUntilFinished);
                txtTime.setText("剩余时间 " + time);
            }

            @Override
            public void onFinish() {
                // 判断activity是否是无效的
                if (ActivityUtils.isActivityDestroyed(FillInActivity.this)) return;
                txtTime.setText("已结束");
                // On expiry, the timeout popup offers only actions that close this screen.
                showTimeoutPopup();
            }
        };

        countDownTimer.start();

    }

    /**
     * 下一题点击
     */
    private void nextQuestion() {

        Logger.debug(TAG, "nextQuestion etn");

        try {

            Logger.debug(TAG, "answerJsonArray: " + answerList.toString());
            Logger.debug(TAG, "indexNum: " + currentIndex + " ,allNum: " + totalCount + " ,answerJsonArray.size(): " + answerList.size());

            // currentIndex is 1-based, so page 3 of 8 reads questionBeans[2]. If the list is
            // empty, this throws and the catch only logs.
            QuestionBean questionBean = questionBeans.get(currentIndex - 1);
            Logger.debug(TAG, "Id: " + questionBean.getId() + " ,Type: " + questionBean.getType());

            boolean isSelectPic = isPicSelected(questionBean);
            Logger.debug(TAG, "isSelectPic: " + isSelectPic);

            // Pictures are checked before answers. Both checks are waived for CKWJ, so a viewer
            // can page through without answering.
            if (!isSelectPic && !"CKWJ".equals(entryType)) {

                Toast.makeText(FillInActivity.this, "请选择图片", Toast.LENGTH_SHORT).show();
                return;

            }

            boolean isCheckAnswer = isQuestionAnswered(questionBean);
            Logger.debug(TAG, "题目是否通过: " + isCheckAnswer);

            if (!isCheckAnswer && !"CKWJ".equals(entryType)) {

                Toast.makeText(FillInActivity.this, "请答完本题", Toast.LENGTH_SHORT).show();
                return;

            }


            // The checks above also run on the last page, before the confirmation dialog opens.
            if (txtDown.getText().equals("提交")) {//如果是提交按钮，就提交数据

                showSubmitConfirmPopup();

            } else {

                // At the last question currentIndex stays put. Otherwise it moves up by one, and
                // advanceQuestion moves the fragment separately based on pageIndex.
                if (currentIndex == totalCount) {

                    currentIndex = totalCount;

                } else {

                    currentIndex += 1;

                }

                advanceQuestion();

                updateProgressView();
            }

        } catch (Exception e) {

            Logger.error(TAG, "nextQuestion E: " + Log.getStackTraceString(e));

        }


    }

    /**
     * DecimalFormat with the pattern # prints no fraction or exponent, so 15.0 gives "15" and
     * 1.0E7 gives "10000000". A fraction is rounded half-even, so 2.5 gives "2". A null argument
     * throws.
     */
    private String formatDoubleAsText(Double number) {

        StringBuilder result = new StringBuilder();

        DecimalFormat decimalFormat = new DecimalFormat("#");
        String formattedNumber = decimalFormat.format(number);

        // 输出没有科学计数法和 .0 的数字
        result.append(formattedNumber);

        return result.toString();
    }

    /**
     * Returns true once an answerList entry carries this question's id. While scanning an entry
     * with another id, a question that has picture slots also counts as answered if any stored
     * picture key starts with its id. An empty answerList therefore returns false. Exceptions are
     * swallowed and the value found so far is returned.
     */
    private boolean isQuestionAnswered(QuestionBean question) {

        boolean ret = false;

        try {

            String questionID = question.getId();

            for (WJAnswerBean wjAnswerBean : answerList) {

                if (questionID.equals(wjAnswerBean.getQuestion_id())) {

                    ret = true;

                    Logger.debug(TAG, "isCheckAnswer 1: " + ret);

                    return ret;

                } else {

                    // 判断是否选图
                    if (question.getPicSetBeans() != null && question.getPicSetBeans().size() > 0) {

                        // The trailing underscore in the prefix means question 12 matches the key
                        // 12_0 but not 120_0.
                        for (String key : mediaFileImageKeyMap.keySet()) {

                            // 图片key的格式为 题目id_图片序号
                            if (key.startsWith(questionID + "_")) {

                                ret = true;

                                Logger.debug(TAG, "isCheckAnswer 2: " + ret);

                                break;

                            }

                        }

                    }

                }

            }

        } catch (Exception e) {

        }


        return ret;

    }

    /**
     * Returns false at the first slot whose min_num is above 0 and whose files stored under
     * questionId_slot number fewer than min_num, or that has no entry at all. A question without
     * pic_set passes. For example, min_num values [2, 0] on question 12 need at least two files
     * under 12_0.
     */
    private boolean isPicSelected(QuestionBean questionBean) {

        Logger.debug(TAG, "isSelectPic etn");


        boolean picsSelected = true;

        try {


            // 如果有图片要求
            if (questionBean.getPicSetBeans() != null && questionBean.getPicSetBeans().size() > 0) {

                Logger.debug(TAG, "getPicSetBeans: " + questionBean.getPicSetBeans().toString());

                // 是否必须选对应图片
                boolean isMustSelectPic = false;

                for (int i = 0; i < questionBean.getPicSetBeans().size(); i++) {

                    PicSetBean picSetBean = questionBean.getPicSetBeans().get(i);

                    String min_num = picSetBean.getMin_num();
                    // A min_num that is not an integer throws here. The catch logs it and returns
                    // the value reached so far, which starts as true.
                    int minNum = Integer.parseInt(min_num);

                    Logger.debug(TAG, "minNum: " + minNum);
                    if (minNum > 0) {
                        isMustSelectPic = true;
                        // 如果没有图片，不准提交
                        // 再拿到这张图片的key，去判断，是否已经存在已选列表里了
                        String findKey = questionBean.getId() + "_" + i;

                        Logger.debug(TAG, "key: " + findKey);
                        Logger.debug(TAG, "mediaFileImageKeyMap: " + mediaFileImageKeyMap.toString());

                        // 判断大小
                        if (mediaFileImageKeyMap.size() > 0) {
                            // An empty map, or a map without this slot's key, fails the
                            // requirement at once, just like too few files.
                            if (mediaFileImageKeyMap.containsKey(findKey)) {

                                List<MediaFile> mediaFileList = mediaFileImageKeyMap.get(findKey);

                                Logger.debug(TAG, "mediaFileList: " + mediaFileList.size());

                                if (mediaFileList.size() >= minNum) {

                                    picsSelected = true;

                                } else {

                                    picsSelected = false;

                                    break;

                                }

                            } else {


                                picsSelected = false;

                                break;

                            }

                        } else {


                            picsSelected = false;

                            break;

                        }


                    }

                }

                // If no slot has a min_num above 0, the result is forced to true.
                if (!isMustSelectPic)
                    picsSelected = true;

            } else {

                // 表示不用选图片
                picsSelected = true;

            }


        } catch (Exception e) {

            Logger.error(TAG, "isSelectPic E: " + Log.getStackTraceString(e));

        }

        Logger.debug(TAG, "isSelectPic end picsSelected : " + picsSelected);

        return picsSelected;

    }

    /**
     * 取出所选图片的文件路径
     */
    private List<String> getFilePaths(List<MediaFile> selectImageList) {
        final List<String> filePathList = new ArrayList<>();

        // Keeps the input order, one path per file.
        for (MediaFile image : selectImageList) {
            // 添加当前选中的所有图片path列表到集合中
            filePathList.add(image.getFile().getPath());
        }
        return filePathList;
    }

    /**
     * onActivityResult
     *
     * @param requestCode 请求code
     * @param resultCode  结果码
     * @param data        Intent数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 处理图片选择的回调结果
        photoPicker.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagePickerError(@NonNull Throwable error, @NonNull MediaSource source) {
                // 选择图片出错时的处理
                error.printStackTrace();

            }

            // Picked files go to the group that raised the last PhotoEvent. An error is only
            // printed and a cancel changes nothing.
            @Override
            public void onMediaFilesPicked(MediaFile[] selectedImageArray, MediaSource source) {

                // 拿到所有选择的本地图片
                addSelectedImages(selectedImageArray);

            }

            @Override
            public void onCanceled(@NonNull MediaSource source) {
                // 取消时的处理
            }
        });
    }

    /**
     * Posts to the main thread, appends the picks to picViewItem, then stores the group's
     * resulting list under imageKey through saveMediaFileData.
     */
    private void addSelectedImages(MediaFile[] selectedImageArray) {
        // 执行选择图片完成后的逻辑
        handler.post(new Runnable() {
            @Override
            public void run() {

                // 判断activity是否是无效的
                if (ActivityUtils.isActivityDestroyed(FillInActivity.this)) return;

                // A null or empty pick array changes nothing.
                if (selectedImageArray != null && selectedImageArray.length > 0) {

                    // 拿到所有选择的本地图片
                    List<MediaFile> newImageList = Arrays.asList(selectedImageArray);
                    Logger.debug(TAG, "newImageList: " + newImageList.toString());

                    // The group's size is read before the new picks are added.
                    int nowImageSize = picViewItem.getDataList().size();

                    // 处理如果前面已经选择了一张或者整屏后，再选新的后，判断是否超过9张
                    // 如果包括前面的，已经还是超过9张，需要截断一下，截取到9
                    if (nowImageSize + newImageList.size() >= 10) {

                        // If the existing count plus the picked count reaches 10, only the first
                        // 10 minus the existing count are kept. For example, 4 existing and 7
                        // picked keeps the first 6.
                        Toast.makeText(FillInActivity.this, "最多可上传9张图片", Toast.LENGTH_LONG).show();
                        List<MediaFile> showImages = newImageList.subList(0, 10 - nowImageSize);
                        // 再显示选图
                        picViewItem.setSelectImg(showImages);

                    } else {

                        // 再显示选图
                        picViewItem.setSelectImg(newImageList);

                    }

                    // 再保存起来
                    saveMediaFileData(picViewItem.getDataList());

                }

            }
        });

    }

    /**
     * 提交图片
     */
    private void uploadImages() {

        Logger.debug(TAG, "uploadImgPic 1");
        // Loading stays up until the submit request's callback dismisses it, or until
        // checkAllAnswered finds the answers incomplete.
        loadingPopup.show();

        try {
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    try {

                        // The latch counts slots, not files. For example, keys 12_0 and 15_1 give
                        // a count of 2, however many pictures each holds.
                        int totalNum = mediaFileImageKeyMap.size();
                        Logger.debug(TAG, "mediaFileImageKeyMap " + mediaFileImageKeyMap.toString());

                        final CountDownLatch latch = new CountDownLatch(totalNum);
                        // Wrapped with synchronizedMap because UploadResultTask writes to it on
                        // the main thread while this background thread reads it after the wait.
                        final Map<String, List<String>> imageKeyMap = Collections.synchronizedMap(new HashMap<String, List<String>>());

                        for (String key : mediaFileImageKeyMap.keySet()) {

                            List<MediaFile> images = mediaFileImageKeyMap.get(key);
                            // Each slot starts its own upload, and its callback later counts the
                            // latch down once.
                            uploadImageGroup(images, key, imageKeyMap, latch);
                        }

                        // 等待所有图片上传完成
                        try {

                            // Blocks this background thread until every slot has either succeeded,
                            // counted down by UploadResultTask on the main thread, or failed,
                            // counted down by ImageUploadCallback. The await has no time limit.
                            latch.await();

                            Logger.debug(TAG, "imageKeyMap : " + imageKeyMap.toString());

                            // 所有图片上传完成,在Runnable中调用用户的回调
                            handler.post(new Runnable() {
                                @Override
                                public void run() {

                                    // 判断activity是否是无效的
                                    if (ActivityUtils.isActivityDestroyed(FillInActivity.this)) return;

                                    // A slot whose upload failed has no entry in imageKeyMap, so
                                    // its pictures are absent from the answers.
                                    // submitQuestionnaire then runs its completeness check on the
                                    // result.
                                    saveImageData(imageKeyMap);
                                    submitQuestionnaire();
                                }
                            });


                        } catch (Throwable e) {
                            Logger.debug(TAG, "request timeout(5s)");
                        }


                    } catch (Exception e) {
                        Logger.error(TAG, "失败-4" + Log.getStackTraceString(e));
                    }
                }
            });
        } catch (Exception e) {
            Logger.debug(TAG, "失败-3");
        }

    }

    /**
     * Converts the per-slot result lists into answers with LevelUpUtils and appends them to
     * answerList. A null or empty map changes nothing.
     */
    private void saveImageData(Map<String, List<String>> imageKeyMap) {

        try {

            if (imageKeyMap != null && imageKeyMap.size() > 0) {


                List<WJAnswerBean> imageAnswers = null;

                if (imageKeyMap.size() > 0) {

                    Logger.debug(TAG, "imageKeyMap: " + imageKeyMap.toString());
                    imageAnswers = LevelUpUtils.buildImageAnswers(imageKeyMap);
                    Logger.debug(TAG, "imageAnswers: " + imageAnswers.toString());

                }

                if (imageAnswers != null && imageAnswers.size() > 0) {

                    Logger.debug(TAG, "answerJsonArray: " + answerList.toString());
                    LevelUpUtils.appendImageAnswers(answerList, imageAnswers);

                }

                Logger.debug(TAG, "answerJsonArray end: " + answerList.toString());

            }

        } catch (Exception e) {
            Logger.error(TAG, "saveImageData E: " + Log.getStackTraceString(e));
        }

    }

    /**
     * Removes the last element of the list it is given and stores that same list object, not a
     * copy, under imageKey. For example, a four-element list is stored as its first three. An
     * empty list leaves the map unchanged.
     */
    private void saveMediaFileData(List<MediaFile> newMediaList) {

        try {

            int newMediaSize = newMediaList.size();
            if (newMediaSize > 0) {
                // 去除最后一项
                newMediaList.remove(newMediaSize - 1);
                // 先看mediaFileImageKeyMap里面是不是有值，如果有了，就要替换了
                if (mediaFileImageKeyMap.containsKey(imageKey)) {

                    mediaFileImageKeyMap.replace(imageKey, newMediaList);

                } else {

                    mediaFileImageKeyMap.put(imageKey, newMediaList);

                }

            }

            Logger.debug(TAG, "mediaFileImageKeyMap : " + mediaFileImageKeyMap.toString());

        } catch (Exception e) {

            Logger.error(TAG, "saveMediaFileImageData E: " + Log.getStackTraceString(e));

        }

    }

    /**
     * Starts one OssUploader with the slot's file paths. Its ImageUploadCallback later fills
     * imageKeyMap under key and counts the shared latch down.
     */
    private void uploadImageGroup(List<MediaFile> images, String key, Map<String, List<String>> imageKeyMap, CountDownLatch latch) {

        Logger.debug(TAG, "uploadImgPic 2");

        // 获取图片路径列表
        List<String> filePathList = getFilePaths(images);
        Logger.debug(TAG, "filePathList: " + filePathList.toString());
        new OssUploader(filePathList, new ImageUploadCallback(this, key, imageKeyMap, latch)).upload();

    }


    /**
     * 提交问卷
     */
    private void submitQuestionnaire() {

        Logger.debug(TAG, "submit ETN");

        // Completeness is checked again here, after image answers were appended. If it fails,
        // checkAllAnswered has already dismissed loading and shown its own toast before this one.
        boolean allAnswered = checkAllAnswered();
        if (!allAnswered) {

            ToastUtils.showToast(FillInActivity.this, "请检查问卷是否答完");
            return;

        }

        // 保存到选项
        Gson gson = new Gson();
        String json = gson.toJson(answerList);

        // Submits questionnaireId from the ID extra, not responseQuestionnaireId. The answer field
        // holds answerList serialized by Gson as JSON.
        FormBody requestBody = new FormBody.Builder().add("questionnaire_id", questionnaireId).add("task_id", taskId).add("answer", json).build();

        HttpClient.getInstance().post("https://api.survey.example/mobile/questionnaire/submit", requestBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                Logger.debug(TAG, "E: " + Log.getStackTraceString(e));
                // A transport failure only dismisses loading and shows no message.
                if (loadingPopup != null && loadingPopup.isShowing()) loadingPopup.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                Logger.debug(TAG, "onResponse");
                try {
                    if (response.isSuccessful()) {

                        String responseBody = response.body().string(); // 获取响应体的字符串内容

                        Gson gson = new Gson();

                        ResponseData result = gson.fromJson(responseBody, new TypeToken<ResponseData>() {
                        }.getType());

                        // 回到主线程
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                // 判断activity是否是无效的
                                if (ActivityUtils.isActivityDestroyed(FillInActivity.this)) return;

                                if (result.getErrcode() == 0) { // 成功才处理

                                    Logger.debug(TAG, "提交成功");

                                    // On success the server's message is shown,
                                    // CheckInSuccessEvent is posted to other subscribers, and the
                                    // screen finishes.
                                    ToastUtils.showToast(FillInActivity.this, result.getMessage());
                                    // 发布提交完成的事件
                                    EventBus.getDefault().post(new CheckInSuccessEvent());

                                    // 关闭当前页面
                                    finish();

                                } else {
                                    Logger.debug(TAG, "返回错误-1");
                                    ToastUtils.showToast(FillInActivity.this, result.getMessage());

                                    // 非0
                                    ErrorHandler.handleError(FillInActivity.this, result.getErrcode());
                                }


                            }
                        });


                    } else {
                        Logger.debug(TAG, "数据获取失败-2");
                        // 回到主线程
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                // 判断activity是否是无效的
                                if (ActivityUtils.isActivityDestroyed(FillInActivity.this)) return;
                                ToastUtils.showToast(FillInActivity.this, "问卷提交失败-1");
                            }
                        });
                    }

                } catch (Exception e) {
                    Logger.error(TAG, "数据获取失败-3 E: " + Log.getStackTraceString(e));

                    // 回到主线程
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            // 判断activity是否是无效的
                            if (ActivityUtils.isActivityDestroyed(FillInActivity.this)) return;
                            ToastUtils.showToast(FillInActivity.this, "问卷提交失败-2");
                        }
                    });

                } finally {
                    if (loadingPopup != null && loadingPopup.isShowing()) loadingPopup.dismiss();
                }
            }
        });

    }

    /**
     * Called from the submit confirmation. Whenever any picture is stored, it goes through
     * uploadImages, which ends in submitQuestionnaire. Otherwise XRKS submits the exam once
     * checkAllAnswered passes, and every other type submits the questionnaire, which runs its own
     * check.
     */
    private void submitData() {

        Logger.debug(TAG, "submitData etn");

        try {

            Logger.debug(TAG, "answerJsonArray: " + answerList.toString());

            // 有已选图片时，先上传图片再提交
            if (mediaFileImageKeyMap.size() > 0) {
                uploadImages();
            } else
                // 去执行提交
            {

                if ("XRKS".equals(entryType)) {

                    boolean allAnswered = checkAllAnswered();
                    if (allAnswered) {

                        submitExam();

                    }

                } else {

                    submitQuestionnaire();

                }

            }

        } catch (Exception e) {
            Logger.error(TAG, "submitData E: " + Log.getStackTraceString(e));
        }

    }

    /**
     * Returns true only when answerList has as many entries as there are questions and the
     * per-question scan below ends with answersComplete still true. A toast is shown and loading
     * dismissed whenever it returns false.
     */
    private boolean checkAllAnswered() {

        Logger.debug(TAG, "submitDataEmpty ETN");

        boolean allAnswered = false;

        Logger.debug(TAG, "submitDataEmpty questionBeanList.size(): " + questionBeans.size() + " ,answerJsonArray: " + answerList.size());

        // The sizes must match first. For example, 8 questions and 7 answers fail here without any
        // scan.
        if (questionBeans.size() != answerList.size()) {

            ToastUtils.showToast(FillInActivity.this, "请检查问卷是否答题完毕1");
            if (loadingPopup != null && loadingPopup.isShowing()) loadingPopup.dismiss();

            return allAnswered;

        }

        // 遍历问题列表
        boolean answersComplete = false;

        for (QuestionBean q : questionBeans) {

            String questionId = q.getId();
            boolean answerFound = false;

            // For each answer entry with this question's id: a null answer_txt sets
            // answersComplete only if the question has picture slots and stops the scan; a
            // non-empty list sets both flags and keeps scanning; an empty list clears both flags
            // and stops.
            for (int i = 0; i < answerList.size(); i++) {

                WJAnswerBean wjAnswerBean = answerList.get(i);

                String answerQuestionId = wjAnswerBean.getQuestion_id();
                List<String> answers = wjAnswerBean.getAnswer_txt();

                // 如果找到问题对应答案
                if (answerQuestionId.equals(questionId)) {

                    if (answers == null) {

                        // 判断是否必须选图
                        if (q.getPicSetBeans() != null && q.getPicSetBeans().size() > 0) {

                            answersComplete = true;

                        } else
                            answersComplete = false;

                        break;


                    } else if (answers != null && answers.size() > 0) {

                        answersComplete = true;

                        answerFound = true;

                        continue;

                    } else {

                        answerFound = false;

                        answersComplete = false;

                        break;

                    }

                }

            }

            // The outer loop stops at the first question whose scan left answerFound false or
            // answersComplete false. The flag left at that point is the result.
            if (!answerFound || !answersComplete) {
                break;
            }

        }

        if (answersComplete) {

            Logger.debug(TAG, "问卷已答完");
            allAnswered = true;

        } else {

            ToastUtils.showToast(FillInActivity.this, "请检查问卷是否答题完毕2");
            if (loadingPopup != null && loadingPopup.isShowing()) loadingPopup.dismiss();

        }


        return allAnswered;
    }

    /**
     * Posted to the main thread. It writes 答题进度 currentIndex/totalCount and the bar's progress,
     * then sets the buttons for the page.
     */
    private void updateProgressView() {

        Logger.debug(TAG, "updateData etn");

        handler.post(new Runnable() {
            @Override
            public void run() {

                // 判断activity是否是无效的
                if (ActivityUtils.isActivityDestroyed(FillInActivity.this)) return;

                txtJd.setText("答题进度 " + currentIndex + "/" + totalCount);
                fileProgressBar.setProgress(currentIndex);

                Logger.debug(TAG, "indexNum: " + currentIndex + " ,allNum: " + totalCount);

                // On the last page, txtDown becomes 提交, or is greyed out and unclickable under
                // CKWJ. txtUp is left as it was.
                if (currentIndex == totalCount) {

                    if ("CKWJ".equals(entryType)) {

                        txtDown.setBackgroundResource(R.drawable.login_btn_no_bg);
                        txtDown.setClickable(false);

                    } else {

                        txtDown.setText("提交");
                        txtDown.setBackgroundResource(R.drawable.login_btn_bg);
                        txtDown.setClickable(true);

                    }

                } else {


                    // Page 1 of several only disables txtUp and leaves txtDown unchanged. A middle
                    // page enables both buttons and resets txtDown to 下一题.
                    if (currentIndex == 1) {

                        txtUp.setClickable(false);
                        txtUp.setBackgroundResource(R.drawable.login_btn_no_bg);

                    } else {

                        txtUp.setClickable(true);
                        txtUp.setBackgroundResource(R.drawable.login_btn_bg);

                        txtDown.setText("下一题");
                        txtDown.setBackgroundResource(R.drawable.login_btn_bg);
                        txtDown.setClickable(true);

                    }

                }

                Logger.debug(TAG, "SUBDATA: " + answerList.toString());


            }
        });


    }


    /**
     * txt_down goes through nextQuestion's checks. txt_up goes back with no checks, and txt_ckct
     * opens the wrong-question popup.
     */
    @OnClick({R.id.img_back, R.id.img_kf, R.id.txt_down, R.id.txt_up, R.id.txt_ckct})
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {

            case R.id.img_back:

                finish();

                break;

            case R.id.img_kf:

                intent = new Intent(this, KefuActivity.class);
                startActivity(intent);

                break;

            case R.id.txt_ckct:

                showWrongQuestionsPopup();//显示查看错题弹窗

                break;
            case R.id.txt_down:

                nextQuestion();

                break;

            case R.id.txt_up:

                // Never goes below 1. retreatQuestion steps the fragment back based on pageIndex,
                // and updateProgressView then refreshes the label and buttons.
                if (currentIndex == 1) {

                    currentIndex = 1;

                } else {

                    currentIndex -= 1;

                }

                retreatQuestion();

                // 更新进度
                updateProgressView();


                break;


        }
    }

    /**
     * 进入页面选择type，默认是问卷填写
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here. Views must be bound before initView touches them, the extras must be
        // read before initView and initData branch on them, and loadingPopup must exist before any
        // loader callback dismisses it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_in);
        unbinder = ButterKnife.bind(this);
        instance = this;

        entryType = getIntent().getStringExtra("TYPE");

        // An empty or missing ID keeps questionnaireId at "1".
        String questionIdStr = getIntent().getStringExtra("ID");
        if (!TextUtils.isEmpty(questionIdStr)) {

            questionnaireId = questionIdStr;

        }

        taskId = getIntent().getStringExtra("TASK_ID");

        loadingPopup = new LoadingDialog(this);
        loadingPopup.show();

        initView();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 关闭加载弹窗
        if (loadingPopup != null && loadingPopup.isShowing()) {
            loadingPopup.dismiss();
        }

        // 取消定时器
        if (countDownTimer != null) {
            // Cancelling stops further onTick and onFinish calls, so the timeout popup cannot open
            // after the screen is destroyed.
            countDownTimer.cancel();
        }

        // 取消Butterknife
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }

        // 释放全局activity
        if (instance != null) {
            instance = null;
        }

    }

    // 订阅EventBus事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PhotoEvent event) {

        // 在主线程中处理接收到的事件
        if (event != null) {
            // 处理消息
            picViewItem = event.getPicViewItem();
            // Every PhotoEvent, whether ADD or DEL, first points picViewItem and imageKey at the
            // sending slot. For example, question 12 slot 1 gives 12_1, so the picker result or
            // the removal acts on that slot.
            imageKey = picViewItem.getQuestionId() + "_" + event.getIndex();
            Logger.debug(TAG, "nowImageKey: " + imageKey);

            // 相应操作
            if (!TextUtils.isEmpty(event.getAction())) {

                // ADD opens the chooser, and its result arrives in onActivityResult. DEL removes
                // the file at the event's position and then stores the updated list.
                if (event.getAction().equals("ADD")) {

                    photoPicker.openChooser(FillInActivity.this);

                } else if (event.getAction().equals("DEL")) {

                    // 删除图片
                    // 先删除再保存
                    picViewItem.removeFile(event.getPosition());
                    // 再保存起来
                    saveMediaFileData(picViewItem.getDataList());

                }

            }

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The activity receives events only between onStart and onStop. PhotoEvent and
        // QuestionPageEvent posts made while it is stopped are not delivered to it.
        EventBus.getDefault().register(this); // 在活动启动时注册EventBus
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this); // 在活动停止时取消注册EventBus
    }

    /**
     * 显示对应题目
     *
     * @param position 当前页面
     */
    private void showQuestion(int position) {

        Logger.debug(TAG, "showQuestion " + position);
        // Positions outside the list are ignored and pageIndex stays unchanged.
        if (position >= 0 && position < questionBeans.size()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Each page is a new QuestionFragment built from the bean, the single sectionTitle,
            // entryType and the question count. replace removes the previous page's fragment from
            // the container.
            transaction.replace(R.id.container, QuestionFragment.newInstance(questionBeans.get(position), sectionTitle, entryType, questionBeans.size()));
            transaction.commit();
            pageIndex = position;
        }

    }

    /**
     * 下一题
     */
    private void advanceQuestion() {
        // Stops at the last index, matching nextQuestion's limit on currentIndex.
        if (pageIndex < questionBeans.size() - 1) {
            int nextIndex = pageIndex + 1;
            showQuestion(nextIndex);
        }
    }

    /**
     * 上一题
     */
    private void retreatQuestion() {
        // Stops at index 0, matching txt_up's lower limit of 1 on currentIndex.
        if (pageIndex > 0) {
            int prevIndex = pageIndex - 1;
            showQuestion(prevIndex);
        }
    }

    // 订阅EventBus事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QuestionPageEvent event) {

        // 在主线程中处理接收到的事件
        if (event != null) {
            // 处理消息

            handler.post(new Runnable() {
                @Override
                public void run() {

                    // 判断activity是否是无效的
                    if (ActivityUtils.isActivityDestroyed(FillInActivity.this)) return;

                    // The event's page is 1-based, so page 4 sets currentIndex to 4 and pageIndex
                    // to 3. An out-of-range page still sets both indexes, but showQuestion leaves
                    // the fragment as it is.
                    currentIndex = event.getPage();
                    pageIndex = event.getPage() - 1;

                    // 应该跳转到相应的页面
                    showQuestion(pageIndex);

                    // 更新进度
                    updateProgressView();

                }
            });
        }

    }

    /**
     * 错题提示弹窗
     */
    private void showWrongQuestionsPopup() {

        // Passes totalCount to DialogWjPopup. Both listener methods are empty, so closing it
        // changes nothing on this screen.
        XPopup.Builder builder = new XPopup.Builder(FillInActivity.this).isDestroyOnDismiss(true);

        BasePopupView basePopupView = builder
                .dismissOnTouchOutside(true)
                .dismissOnBackPressed(true)
                .asCustom(new DialogWjPopup(FillInActivity.this, totalCount, new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                    }

                    @Override
                    public void onCancel() {
                    }
                }));

        // Show popup
        basePopupView.show();

    }


    /**
     * 提交确认弹窗
     */
    private void showSubmitConfirmPopup() {

        XPopup.Builder builder = new XPopup.Builder(FillInActivity.this).isDestroyOnDismiss(true);

        // It cannot be dismissed by an outside tap or by back, so the user must either confirm,
        // which runs submitData, or cancel.
        BasePopupView basePopupView = builder
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(new DialogPopup(FillInActivity.this, "提交后将不能修改，\n确认所有内容已准确无误完成？", new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        submitData();
                    }

                    @Override
                    public void onCancel() {

                    }
                }));

        // Show popup
        basePopupView.show();

    }


    private void showTimeoutPopup() {

        // Not destroyed on dismiss. Both choices finish this screen, and confirm first opens
        // ExpReportActivity with the TITLE 创建工单.
        XPopup.Builder builder = new XPopup.Builder(FillInActivity.this).isDestroyOnDismiss(false);

        BasePopupView basePopupView = builder
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(new DialogWjPopup2(FillInActivity.this, "问卷已超时不可填写，如有需要可提交工单申请", new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // 提交工单申请

                        Logger.debug(TAG, "okClick");

                        Intent intent = new Intent(FillInActivity.this, ExpReportActivity.class);
                        startActivity(intent.putExtra("TITLE", "创建工单"));

                        finish();

                    }

                    @Override
                    public void onCancel() {
                        // 关闭界面
                        Logger.debug(TAG, "cancelClick");
                        FillInActivity.this.finish(); // 结束当前Activity

                    }
                }));

        // Show popup
        basePopupView.show();

    }

    /**
     * 提交考试答案
     * 提交考试答案后返回结果
     */
    private void submitExam() {

        Logger.debug(TAG, "newSubmit ETN");

        // Unlike submitQuestionnaire, this shows loading itself. It posts answerList as JSON in
        // answer_txt, with no questionnaire id or task id.
        loadingPopup.show();

        // 保存到选项
        Gson gson = new Gson();
        String json = gson.toJson(answerList);

        FormBody requestBody = new FormBody.Builder().add("answer_txt", json).build();

        HttpClient.getInstance().post("https://api.survey.example/mobile/exam_submit", requestBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                Logger.debug(TAG, "E: " + Log.getStackTraceString(e));
                // A transport failure only dismisses loading and shows no message.
                if (loadingPopup != null && loadingPopup.isShowing()) loadingPopup.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                Logger.debug(TAG, "onResponse");

                try {
                    if (response.isSuccessful()) {

                        String responseBody = response.body().string(); // 获取响应体的字符串内容

                        Gson gson = new Gson();

                        ResponseData result = gson.fromJson(responseBody, new TypeToken<ResponseData>() {
                        }.getType());

                        // 回到主线程
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                // 判断activity是否是无效的
                                if (ActivityUtils.isActivityDestroyed(FillInActivity.this)) return;

                                if (result.getErrcode() == 0) { // 成功才处理

                                    Logger.debug(TAG, "提交成功");

                                    LinkedTreeMap answerNode = (LinkedTreeMap) result.getData();
                                    // is_pass_exam arrives as a Double. Exactly 1.0 counts as
                                    // passed, and the result is passed to FillInResultActivity as
                                    // the boolean TYPE extra.
                                    boolean isPass = ((Double) answerNode.get("is_pass_exam")).doubleValue() == 1.0;

                                    // type：true考过，false没考过
                                    Intent intent = new Intent(FillInActivity.this, FillInResultActivity.class);
                                    startActivity(intent.putExtra("TYPE", isPass));

                                    finish();

                                } else {
                                    Logger.debug(TAG, "返回错误-1");
                                    ToastUtils.showToast(FillInActivity.this, result.getMessage());

                                    // 非0
                                    ErrorHandler.handleError(FillInActivity.this, result.getErrcode());
                                }


                            }
                        });


                    } else {
                        Logger.debug(TAG, "数据获取失败-2");
                        // 回到主线程
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                // 判断activity是否是无效的
                                if (ActivityUtils.isActivityDestroyed(FillInActivity.this)) return;
                                ToastUtils.showToast(FillInActivity.this, "问卷提交失败-1");
                            }
                        });
                    }

                } catch (Exception e) {
                    Logger.debug(TAG, "数据获取失败-3 E: " + Log.getStackTraceString(e));

                    // 回到主线程
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            // 判断activity是否是无效的
                            if (ActivityUtils.isActivityDestroyed(FillInActivity.this)) return;
                            ToastUtils.showToast(FillInActivity.this, "问卷提交失败-2");
                        }
                    });

                } finally {
                    if (loadingPopup != null && loadingPopup.isShowing()) loadingPopup.dismiss();
                }
            }
        });

    }

}
