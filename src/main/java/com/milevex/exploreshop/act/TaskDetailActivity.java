/*
 * Shows one task or activity and lets the user sign up for it, cancel a sign-up or pick a try date
 * to receive it. onCreate reads the ID, TYPE and TASK_ID extras and calls loadTaskDetail, which
 * posts them to the detail endpoint; the returned TaskBean is kept in taskBean and passed to
 * bindTaskData, which fills the views and sets the sign-up button text through updateButtonStatus.
 * That button text later chooses the click path: 立即报名 goes through the exam check to applyTask,
 * and 取消报名 goes through a confirm popup to giveUpTask. A TaskChangedEvent, delivered only between
 * onStart and onStop, opens the calendar popup that leads to receiveTask. Replies arrive in
 * okhttp3 Callback methods, which hand UI work to handler; those runnables first return if the
 * activity is destroyed.
 */
package com.milevex.exploreshop.act;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.XPopup;
import com.milevex.exploreshop.R;
import com.milevex.exploreshop.TdbApplication;
import com.milevex.exploreshop.base.BaseActivity;
import com.milevex.exploreshop.entity.ApplyInfo;
import com.milevex.exploreshop.entity.TaskBean;
import com.milevex.exploreshop.net.bean.ResponseData;
import com.milevex.exploreshop.utils.AppDataCleaner;
import com.milevex.exploreshop.utils.AppUtils;
import com.milevex.exploreshop.view.BmCustomPopup;
import com.milevex.exploreshop.view.BmFailCustomPopup;
import com.milevex.exploreshop.view.CalendarPopup2;
import com.milevex.exploreshop.view.DialogCancelPopup;
import com.milevex.exploreshop.view.DialogKsPopup;
import com.milevex.exploreshop.view.LoadingDialog;
import com.milevex.exploreshop.view.RewardCustomPopup;

import java.io.IOException;

import event.CheckInSuccessEvent;
import event.RefreshEvent3;
import event.TaskChangedEvent;

import callback.CalendarCallback;
import listener.ConfirmListener;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import http.HttpClient;

import util.ActivityUtils;
import tools.ClickUtils;
import util.DateFormatUtil;
import util.ErrorHandler;
import util.Logger;
import util.ToastUtils;

public class TaskDetailActivity extends BaseActivity {
    private static final String TAG = "TSKDTLACT";

    /**
     * Views bound by ButterKnife.bind in onCreate and released through unbinder in onDestroy.
     * lyRwlc, lyRwyq and lyZysx act as tabs in onClick. Of the step icons and labels, bindTaskData
     * only restyles imgHfwk and txtHfwk.
     */
    @BindView(R.id.img_back)       public ImageView           imgBack;
    @BindView(R.id.img_gs_icon)    public ImageView           imgGsIcon;
    @BindView(R.id.txt_dealer_name) public TextView           txtDealerName;
    @BindView(R.id.txt_gs_name)    public TextView            txtGsName;
    @BindView(R.id.txt_gs_address) public TextView            txtGsAddress;
    @BindView(R.id.txt_gs_time)    public TextView            txtGsTime;
    @BindView(R.id.txt_yuan)       public TextView            txtYuan;
    @BindView(R.id.txt_bc)         public TextView            txtBc;
    @BindView(R.id.txt_ygbc)       public TextView            txtYgbc;
    @BindView(R.id.txt_jdd)        public TextView            txtJdd;
    @BindView(R.id.txt_me)         public TextView            txtMe;
    @BindView(R.id.txt_syme)       public TextView            txtSyme;
    @BindView(R.id.txt_js_time)    public TextView            txtJsTime;
    @BindView(R.id.rly_task_item)  public RelativeLayout      rlyTaskItem;
    @BindView(R.id.txt_rwlc)       public TextView            txtRwlc;
    @BindView(R.id.img_rwlc)       public ImageView           imgRwlc;
    @BindView(R.id.txt_rwyq)       public TextView            txtRwyq;
    @BindView(R.id.img_rwyq)       public ImageView           imgRwyq;
    @BindView(R.id.txt_zysx)       public TextView            txtZysx;
    @BindView(R.id.img_zysx)       public ImageView           imgZysx;
    @BindView(R.id.txt_bm)         public TextView            txtBm;
    @BindView(R.id.txt_des)        public TextView            txtDes;
    @BindView(R.id.txt_kf)         public ImageView           txtKf;
    @BindView(R.id.ly_rwlc)        public LinearLayout        lyRwlc;
    @BindView(R.id.ly_rwyq)        public LinearLayout        lyRwyq;
    @BindView(R.id.ly_zysx)        public LinearLayout        lyZysx;
    @BindView(R.id.ly_rwxq)        public LinearLayout        lyRwxq;
    @BindView(R.id.img_wh_cl)      public ImageView           imgWhCl;
    @BindView(R.id.img_lypj)       public ImageView           imgLypj;
    @BindView(R.id.img_qdcg)       public ImageView           imgQdcg;
    @BindView(R.id.img_ddmd)       public ImageView           imgDdmd;
    @BindView(R.id.img_jddk)       public ImageView           imgJddk;
    @BindView(R.id.img_shdz)       public ImageView           imgShdz;
    @BindView(R.id.img_hfwk)       public ImageView           imgHfwk;
    @BindView(R.id.txt_lypj)       public TextView            txtLypj;
    @BindView(R.id.txt_qdcg)       public TextView            txtQdcg;
    @BindView(R.id.txt_ddmd)       public TextView            txtDdmd;
    @BindView(R.id.txt_shdz)       public TextView            txtShdz;
    @BindView(R.id.txt_hfwk)       public TextView            txtHfwk;
    @BindView(R.id.txt_four_lypj)  public TextView            txtFourLypj;
    @BindView(R.id.txt_first_qdcg) public TextView            txtFirstQdcg;
    @BindView(R.id.txt_second_ddmd) public TextView           txtSecondDdmd;
    @BindView(R.id.txt_three_jddk) public TextView            txtThreeJddk;
    @BindView(R.id.txt_five_shdz)  public TextView            txtFiveShdz;
    @BindView(R.id.txt_six_hfwk)   public TextView            txtSixHfwk;

    /**
     * Kept from ButterKnife.bind so that onDestroy can unbind the views and then null the
     * reference.
     */
    private Unbinder                                          unbinder;
    /**
     * The TYPE extra. The value TASK makes updateButtonStatus show 取消报名 whatever the bean says,
     * and the extra must be present because type.equals is called on it.
     */
    private String                                            type;
    /**
     * The ID extra, sent as id to both the detail and the apply endpoints.
     */
    private String                                            id;
    /**
     * The TASK_ID extra, sent as task_id to the detail endpoint only; giveUpTask and receiveTask
     * use the task id from the loaded bean instead.
     */
    private String                                            taskId;
    /**
     * The last bean from the detail endpoint. It is null until the first successful load and is
     * replaced on each reload, such as one triggered by the debug title taps.
     */
    private TaskBean                                          taskBean;
    /**
     * Created in onCreate before the first request, because all four request methods call show on
     * it without a null check.
     */
    private LoadingDialog                                     loadingDialog;
    /**
     * Built during field initialization, which runs on the main thread for an activity, so its
     * posts run there; the network callbacks use it to reach the views.
     */
    private Handler                                           handler = new Handler();
    /**
     * Static handle to this screen, set in onCreate and set back to null in onDestroy.
     */
    public static TaskDetailActivity                          instance = null;

    /**
     * Gate before applying: the stored user's is_pass_exam must equal 1, and any other value shows
     * the exam popup instead of calling applyTask. The server can still refuse with errcode 605,
     * which applyTask maps to the same popup.
     */
    private void checkExamAndApply() {
        if (TdbApplication.getInstance().getUser().getUserinfo().getIs_pass_exam() == 1) {
            applyTask();
        } else {
            showExamPopup();
        }
    }

    /**
     * Opens a calendar for the given task. The popup is destroyed on dismiss, so each call builds
     * a new one. Cancelling only logs, and picking a date sends it to receiveTask with the same
     * task.
     */
    private void showCalendarPopup(final TaskBean task) {
        new XPopup.Builder(this)
                .isDestroyOnDismiss(true)
                .asCustom(new CalendarPopup2(this, task, new CalendarCallback() {
                    @Override
                    public void onCancel() {
                        Logger.debug(TAG, "CANCLE");
                    }

                    @Override
                    public void onDateSelected(long firstSelectedDateMillis) {
                        // Only the first selected date is sent, as try_date. Range changes through
                        // onRangeSelected are ignored.
                        String result = DateFormatUtil.formatDate(firstSelectedDateMillis);
                        Logger.debug(TAG, "OK " + result);
                        receiveTask(task, result);
                    }

                    @Override
                    public void onRangeSelected(long firstSelectedDateMillis, long lastSelectedDateMillis) {
                    }
                }))
                .show();
    }

    /**
     * Reports a refused sign-up with the server message. Either button closes the whole detail
     * screen, not just the popup.
     */
    private void showFailPopup(String msg) {
        new XPopup.Builder(this)
                .isDestroyOnDismiss(true)
                .asCustom(new BmFailCustomPopup(this, msg, new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                }))
                .show();
    }

    /**
     * Blocks sign-up until the newcomer exam is passed. The popup ignores outside taps and back,
     * so the user must pick a button. Cancel posts RefreshEvent3 with 1 and closes this screen.
     * Confirm opens the exam page in WebNewActivity and leaves this screen underneath, so
     * returning lands here again.
     */
    private void showExamPopup() {
        new XPopup.Builder(this)
                .isDestroyOnDismiss(true)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(new DialogKsPopup(this,
                        "请前往【培训】学习规则后，完成新人培训考试。考试通过后，才可报名哦～", new ConfirmListener() {
                    @Override
                    public void onCancel() {
                        EventBus.getDefault().post(new RefreshEvent3(1));
                        finish();
                    }

                    @Override
                    public void onConfirm() {
                        startActivity(new Intent(TaskDetailActivity.this, WebNewActivity.class)
                                .putExtra("title", "新人考试")
                                .putExtra("url", "https://api.example/h5/test"));
                    }
                }))
                .show();
    }

    /**
     * Shown after a successful apply. Confirm opens ClockTaskActivity to fill in the task and
     * closes this screen; cancel just closes it.
     */
    private void showFillInPopup() {

        new XPopup.Builder(this)
                .isDestroyOnDismiss(true)
                .asCustom(new BmCustomPopup(this, new ConfirmListener() {
                    @Override
                    public void onCancel() {
                        finish();
                    }

                    @Override
                    public void onConfirm() {
                        Logger.debug(TAG, "去填写");
                        startActivity(new Intent(TaskDetailActivity.this, ClockTaskActivity.class));
                        finish();
                    }
                }))
                .show();

    }

    /**
     * Asks for confirmation before giveUpTask, ignoring outside taps and back. Confirm passes the
     * loaded bean's task id, so taskBean must already be set when the user confirms.
     */
    private void showCancelPopup() {
        Logger.debug(TAG, "取消报名");
        new XPopup.Builder(this)
                .isDestroyOnDismiss(true)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(new DialogCancelPopup(this, "确定要取消报名吗？", new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        giveUpTask(taskBean.getTask_id());
                    }

                    @Override
                    public void onCancel() {
                    }
                }))
                .show();
    }

    /**
     * Maps the activity status to the button text for a user who has not applied. Statuses 1, 3
     * and 5 give fixed labels, and status 2 depends on the remaining quota. Any other status, such
     * as 4, keeps the default 生效中. Only 立即报名 lets updateButtonStatus enable the button.
     */
    private String getActivityStatusText(TaskBean task) {
        String text = "生效中";
        int status = task.getStatus();
        Logger.debug(TAG, "getActivityStr status: " + status);
        switch (status) {
            case 1: // 未开始
                text = "未开始";
                break;
            case 2:
                // For example, status 2 with quota_left 3 gives 立即报名, while quota_left 0 or below
                // gives 已抢光.
                if (task.getQuota_left() > 0)
                    text = "立即报名";
                else
                    text = "已抢光";
                break;
            case 3: // 已结束
                text = "已结束";
                break;
            case 5: // 已下线
                text = "已下线";
                break;
        }
        return text;
    }

    /**
     * One handler for all the clicks bound here, dispatched on the view id.
     */
    @OnClick({R.id.img_back, R.id.txt_kf, R.id.ly_rwlc, R.id.ly_rwyq, R.id.ly_zysx, R.id.txt_bm,
            R.id.txt_top_title, R.id.img_wh_cl})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.txt_kf:
                // Customer service needs a login token; without one, the login screen replaces
                // this one.
                if (TextUtils.isEmpty(TdbApplication.getInstance().getToken())) {
                    startActivity(new Intent(this, PhoneLoginActivity.class));
                    finish();
                    return;
                }
                startActivity(new Intent(this, KefuActivity.class));
                break;
            case R.id.txt_top_title:
                // The title counter only runs in debug builds; in release builds the taps are
                // ignored.
                if (!AppUtils.isDebug()) {
                    return;
                }

                // More than eight taps on the title clear the stored sign record of this task and reload it
                titleClickCount++;
                // The counter is never reset, so after the ninth tap every further tap also clears
                // and reloads, except taps that ClickUtils.isFastClick reports as too quick.
                if(titleClickCount > 8){
                    if (ClickUtils.isFastClick()) {
                        return;
                    }
                    // The cleared key joins the user id, the task id and SIGN with underscores;
                    // for example, user 12 and task 34 give 12_34_SIGN. This needs taskBean to be
                    // loaded.
                    AppDataCleaner.clear(TaskDetailActivity.this, TdbApplication.getInstance().getUser().getUserinfo().getId() + "_" + taskBean.getTask_id() + "_" + "SIGN");
                    loadTaskDetail();
                }
                break;
            case R.id.img_wh_cl:
                // Reward explanation popup. Its text comes from the txt_cl_des string resource,
                // confirm only logs, and outside taps and back do not dismiss it.
                String cl = getResources().getString(R.string.txt_cl_des);
                new XPopup.Builder(this)
                        .isDestroyOnDismiss(true)
                        .dismissOnTouchOutside(false)
                        .dismissOnBackPressed(false)
                        .asCustom(new RewardCustomPopup(this, "酬劳说明", cl, new ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                Log.i(TAG, "我知道了");
                            }

                            @Override
                            public void onCancel() {
                            }
                        }))
                        .show();
                break;
            case R.id.ly_rwlc:
                // Tab 1: the selected tab title grows to 16sp and shows its indicator, while the
                // others drop to 14sp. Their indicators are INVISIBLE, so they keep their layout
                // space. This tab shows the flow layout lyRwxq and hides txtDes.
                txtRwlc.setTextSize(16f);
                imgRwlc.setVisibility(View.VISIBLE);
                txtRwyq.setTextSize(14f);
                imgRwyq.setVisibility(View.INVISIBLE);
                txtZysx.setTextSize(14f);
                imgZysx.setVisibility(View.INVISIBLE);
                lyRwxq.setVisibility(View.VISIBLE);
                txtDes.setVisibility(View.GONE);
                break;
            case R.id.ly_rwyq:
                // Tab 2 shows txtDes with the activity description in place of the flow layout.
                // setHtmlText returns early on empty HTML, so an empty field leaves whatever
                // txtDes showed before.
                txtRwlc.setTextSize(14f);
                imgRwlc.setVisibility(View.INVISIBLE);
                txtRwyq.setTextSize(16f);
                imgRwyq.setVisibility(View.VISIBLE);
                txtZysx.setTextSize(14f);
                imgZysx.setVisibility(View.INVISIBLE);
                lyRwxq.setVisibility(View.GONE);
                txtDes.setVisibility(View.VISIBLE);
                if (taskBean != null) setHtmlText(txtDes, taskBean.getActivity_description());
                break;
            case R.id.ly_zysx:
                // Tab 3 does the same with the attention text. Without a loaded bean, txtDes keeps
                // its earlier text.
                txtRwlc.setTextSize(14f);
                imgRwlc.setVisibility(View.INVISIBLE);
                txtRwyq.setTextSize(14f);
                imgRwyq.setVisibility(View.INVISIBLE);
                txtZysx.setTextSize(16f);
                imgZysx.setVisibility(View.VISIBLE);
                lyRwxq.setVisibility(View.GONE);
                txtDes.setVisibility(View.VISIBLE);
                if (taskBean != null) setHtmlText(txtDes, taskBean.getActivity_attention());
                break;
            case R.id.txt_bm:
                onSignUpClick();
                break;

        }
    }

    /**
     * Cancels the sign-up for task_id through the giveup endpoint. On success, the main thread
     * shows a toast and closes the screen. A network failure shows a network error toast. A
     * non-zero errcode is logged and passed to ErrorHandler directly inside the callback.
     */
    private void giveUpTask(String task_id) {
        Logger.debug(TAG, "getGiveUpTask taskId: " + task_id);
        loadingDialog.show();
        FormBody formBody = new FormBody.Builder()
                .add("id", task_id)
                .build();
        HttpClient.getInstance().post("https://api.example/mobile/task/giveup", formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.debug(TAG, "getGiveUpTask E: " + Log.getStackTraceString(e));
                if (loadingDialog != null
                        && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ActivityUtils.isActivityDestroyed(TaskDetailActivity.this)) {
                            return;
                        }
                        ToastUtils.showToast(TaskDetailActivity.this, "网络异常，请检查网络!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        // response.body().string() consumes the body, so it is read exactly once,
                        // here.
                        String json = response.body().string();

                        // The raw ResponseData type is enough here, because only errcode and
                        // message are read.
                        final ResponseData responseData = new Gson().fromJson(json, new TypeToken<ResponseData>() {
                        }.getType());

                        if (responseData.getErrcode() == 0) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (ActivityUtils.isActivityDestroyed(TaskDetailActivity.this)) {
                                        return;
                                    }

                                    ToastUtils.showToast(TaskDetailActivity.this, "报名已取消");
                                    finish();
                                }
                            });

                        } else {
                            Logger.debug(TAG, responseData.getMessage());
                            ErrorHandler.handleError(TaskDetailActivity.this, responseData.getErrcode());
                        }
                    } else {
                        Logger.debug(TAG, "数据获取失败-1");
                    }
                } catch (Exception e2) {
                    Logger.error(TAG, "数据获取失败-2 " + Log.getStackTraceString(e2));
                } finally {
                    if (loadingDialog != null
                            && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }

            }
        });
    }

    /**
     * Applies for the activity identified by the ID extra. A network failure only dismisses the
     * dialog and shows no message. A parsed reply is decided on the main thread: errcode 0 opens
     * the fill-in popup, and 605 shows the exam popup. Any other code shows the server message in
     * the fail popup and also calls ErrorHandler.
     */
    private void applyTask() {
        Logger.debug(TAG, "getTaskApply");
        loadingDialog.show();
        FormBody formBody = new FormBody.Builder()
                .add("id", id)
                .build();
        HttpClient.getInstance().post("https://api.example/mobile/activity/apply", formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.debug(TAG, "E: " + Log.getStackTraceString(e));
                if (loadingDialog != null
                        && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                try {
                    if (response.isSuccessful()) {
                        String json = response.body().string();

                        // Typed as ResponseData<ApplyInfo>, although only errcode and message are
                        // read below.
                        final ResponseData<ApplyInfo> responseData = new Gson().fromJson(json, new TypeToken<ResponseData<ApplyInfo>>() {
                        }.getType());

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (ActivityUtils.isActivityDestroyed(TaskDetailActivity.this)) {
                                    return;
                                }

                                if (responseData.getErrcode() == 0) {

                                    showFillInPopup();
                                } else {
                                    if (responseData.getErrcode() == 605) {
                                        showExamPopup();
                                    } else {
                                        showFailPopup(responseData.getMessage());
                                        ErrorHandler.handleError(TaskDetailActivity.this, responseData.getErrcode());
                                    }
                                }
                            }
                        });
                    } else {
                        // A non-2xx status is only logged; the user sees the dialog close with no
                        // message.
                        Logger.debug(TAG, "数据获取失败-1 ");
                    }
                } catch (Exception e2) {
                    Logger.error(TAG, "数据获取失败-2 " + Log.getStackTraceString(e2));
                } finally {
                    if (loadingDialog != null
                            && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }

            }
        });
    }

    /**
     * Fetches the detail for the ID and TASK_ID extras. On errcode 0 it stores the bean and binds
     * it on the main thread. It is called from onCreate and again from the debug title taps.
     * Network failures, non-2xx replies and parse errors are only logged, and the views stay as
     * they were.
     */
    private void loadTaskDetail() {
        Logger.debug(TAG, "getTaskDetail");
        loadingDialog.show();
        FormBody.Builder builder = new FormBody.Builder()
                .add("id", id)
                .add("task_id", taskId);

        FormBody formBody = builder.build();
        HttpClient.getInstance().post("https://api.example/mobile/activity/detail", formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.debug(TAG, "E: " + Log.getStackTraceString(e));
                if (loadingDialog != null
                        && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                try {
                    if (response.isSuccessful()) {
                        String json = response.body().string();

                        final ResponseData<TaskBean> responseData = new Gson().fromJson(json, new TypeToken<ResponseData<TaskBean>>() {
                        }.getType());

                        if (responseData.getErrcode() == 0) {

                            // Assigned on the callback thread before the post, so the runnable
                            // passes the fresh bean to bindTaskData.
                            taskBean = responseData.getData();

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (ActivityUtils.isActivityDestroyed(TaskDetailActivity.this)) {
                                        return;
                                    }

                                    // bindTaskData declares throws Exception; any failure while
                                    // binding is logged here, so the runnable does not end with an
                                    // uncaught exception.
                                    try {
                                        bindTaskData(taskBean);
                                    } catch (Exception e) {
                                        Logger.error(TAG, "initData E: " + Log.getStackTraceString(e));
                                    }
                                }
                            });

                        } else {
                            Logger.debug(TAG, responseData.getMessage());
                            ErrorHandler.handleError(TaskDetailActivity.this, responseData.getErrcode());
                        }
                    } else {
                        Logger.debug(TAG, "数据获取失败-1 ");
                    }
                } catch (Exception e2) {
                    Logger.error(TAG, "数据获取失败-2 " + Log.getStackTraceString(e2));
                } finally {
                    if (loadingDialog != null
                            && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Receives the task for the chosen try date, which is the string DateFormatUtil made from the
     * picked day. On success it shows a toast, posts CheckInSuccessEvent on the default EventBus
     * and closes the screen. A non-zero errcode shows the server message in a Toast and calls
     * ErrorHandler. A network failure shows a network error toast.
     */
    private void receiveTask(TaskBean task, String date) {
        Logger.debug(TAG, "getTaskReceive");
        loadingDialog.show();
        FormBody formBody = new FormBody.Builder()
                .add("id", task.getTask_id())
                .add("try_date", date)
                .build();
        HttpClient.getInstance().post("https://api.example/mobile/task/receive", formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.debug(TAG, "E: " + Log.getStackTraceString(e));
                if (loadingDialog != null
                        && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ActivityUtils.isActivityDestroyed(TaskDetailActivity.this)) {
                            return;
                        }
                        ToastUtils.showToast(TaskDetailActivity.this, "网络异常，请检查网络!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                try {
                    if (response.isSuccessful()) {
                        String json = response.body().string();
                        final ResponseData responseData = new Gson().fromJson(json, new TypeToken<ResponseData>() {
                        }.getType());

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (ActivityUtils.isActivityDestroyed(TaskDetailActivity.this)) {
                                    return;
                                }

                                if (responseData.getErrcode() == 0) {
                                    ToastUtils.showToast(TaskDetailActivity.this, "领取成功");
                                    EventBus.getDefault().post(new CheckInSuccessEvent());
                                    finish();
                                } else {
                                    Toast.makeText(TaskDetailActivity.this, responseData.getMessage(), Toast.LENGTH_SHORT).show();
                                    ErrorHandler.handleError(TaskDetailActivity.this, responseData.getErrcode());
                                }
                            }
                        });
                    } else {
                        Logger.debug(TAG, "数据获取失败-1");
                    }
                } catch (Exception e2) {
                    Logger.error(TAG, "数据获取失败-2 " + Log.getStackTraceString(e2));
                } finally {
                    if (loadingDialog != null
                            && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }

            }
        });
    }

    /**
     * Copies the bean into the views. Prefixing with an empty string turns each value into a
     * String, so setText never takes an int as a resource id, and a null object shows as the text
     * null. The hfwk step looks done when rv_days is above 0 and grey otherwise. The brand logo
     * falls back to the launcher icon while loading, on failure or when missing. rv_days and the
     * description come from the taskBean field, which is the same object because the only caller
     * passes taskBean.
     */
    private void bindTaskData(TaskBean task) throws Exception {
        txtDealerName.setText("" + task.getDealer_name());
        txtGsName.setText("" + task.getName());
        txtGsAddress.setText("" + task.getDealer_address());
        txtGsTime.setText("" + task.getDistance_str());
        txtBc.setText("" + task.getReward_amount());
        txtMe.setText("" + task.getQuota_left());
        txtJsTime.setText(task.getExecute_end_date());
        txtMe.setText("" + task.getQuota_left());
        updateButtonStatus(task);
        if (taskBean.getRv_days() > 0) {
            imgHfwk.setBackgroundResource(R.mipmap.hfwk_ok);
            txtHfwk.setTextColor(getResources().getColor(R.color.color_333333));
        } else {
            imgHfwk.setBackgroundResource(R.mipmap.hfwk);
            txtHfwk.setTextColor(getResources().getColor(R.color.color_999999));
        }

        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.mipmap.launcher)
                .fallback(R.mipmap.launcher)
                .error(R.mipmap.launcher);
        Glide.with(this)
                .load(task.getBrand_logo())
                .apply(requestOptions)
                .into(imgGsIcon);
        setHtmlText(txtDes, taskBean.getActivity_description());
    }

    /**
     * Sign-up button path: without a login token, the login screen replaces this one. Otherwise
     * the current button text picks the action, and any label other than these two does nothing.
     * This matches updateButtonStatus, which can enable only those two labels.
     */
    private void onSignUpClick() {
        if (TextUtils.isEmpty(TdbApplication.getInstance().getToken())) {
            startActivity(new Intent(this, PhoneLoginActivity.class));
            finish();
            return;
        }

        if (txtBm.getText().equals("立即报名")) {
            checkExamAndApply();
        } else if (txtBm.getText().equals("取消报名")) {
            showCancelPopup();
        }
    }

    /**
     * Sets the sign-up button text and whether it is active. type TASK or is_apply 1 forces 取消报名;
     * otherwise the status text decides. 立即报名 is always enabled, 取消报名 only while task_status is
     * below 3, and every other label is disabled. For example, task_status 2 gives an orange,
     * clickable cancel button, while task_status 3 gives a grey one that setClickable(false)
     * stops.
     */
    private void updateButtonStatus(TaskBean task) {
        Logger.debug(TAG, "TYPE : " + type);
        String btn_status = type.equals("TASK") || task.getIs_apply() == 1 ? "取消报名" : getActivityStatusText(task);
        txtBm.setText(btn_status);
        Logger.debug(TAG, "btnStatus : " + btn_status);

        boolean enable = false;

        if (btn_status.equals("立即报名")) {
            enable = true;
        } else if (btn_status.equals("取消报名")) {
            int task_status = task.getTask_status();
            Logger.debug(TAG, "task_status: " + task_status);
            enable = task_status < 3;
        }

        if (enable) {
            txtYuan.setTextColor(getResources().getColor(R.color.color_ff6600));
            txtBc.setTextColor(getResources().getColor(R.color.color_ff6600));
            txtYgbc.setTextColor(getResources().getColor(R.color.color_ff6600));
            txtYgbc.setBackgroundResource(R.drawable.task_item_icon_bg);
            txtBm.setBackgroundResource(R.drawable.login_btn_bg);
            txtBm.setClickable(true);
        } else {
            txtYuan.setTextColor(getResources().getColor(R.color.color_999999));
            txtBc.setTextColor(getResources().getColor(R.color.color_999999));
            txtYgbc.setTextColor(getResources().getColor(R.color.color_999999));
            txtYgbc.setBackgroundResource(R.drawable.task_item_icon_bg_2);
            txtBm.setBackgroundResource(R.drawable.login_btn_no_bg_2);
            txtBm.setClickable(false);
        }
    }

    /**
     * Renders server HTML into the view. API 24 and above use the flags overload with
     * FROM_HTML_MODE_LEGACY, and older versions use the single-argument form. Null or empty HTML
     * leaves the view untouched.
     */
    private void setHtmlText(TextView tv_content, String html) {
        if (TextUtils.isEmpty(html)) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tv_content.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
        } else {
            tv_content.setText(Html.fromHtml(html));
        }
    }

    /**
     * Debug title tap count. It starts at 0 for each new activity and is only ever incremented.
     */
    private int titleClickCount;

    /**
     * The order matters: views are bound and loadingDialog is created before loadTaskDetail calls
     * show on the dialog and its reply binds the views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail);
        instance = TaskDetailActivity.this;
        unbinder = ButterKnife.bind(TaskDetailActivity.this);
        loadingDialog = new LoadingDialog(this);
        id = getIntent().getStringExtra("ID");
        type = getIntent().getStringExtra("TYPE");
        taskId = getIntent().getStringExtra("TASK_ID");
        Logger.debug(TAG, "id: " + id + " ,type: " + type + " ,task_id: " + taskId);
        loadTaskDetail();
    }

    /**
     * Unbinds the views, closes a dialog that is still showing and clears the static instance.
     * EventBus was already unregistered in onStop.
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

        instance = null;
    }

    /**
     * Opens the calendar for the loaded task when a TaskChangedEvent arrives. Delivery is on the
     * main thread and only while the activity is registered, between onStart and onStop. The
     * destroyed check runs again inside the posted runnable, because the activity can be destroyed
     * before that runnable runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TaskChangedEvent event) {
        if (ActivityUtils.isActivityDestroyed(TaskDetailActivity.this)) {
            return;
        }

        if (null == event) return;

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (ActivityUtils.isActivityDestroyed(TaskDetailActivity.this)) {
                    return;
                }

                showCalendarPopup(taskBean);
            }
        });
    }

    /**
     * Registering here and unregistering in onStop form a pair, so events posted while this screen
     * is stopped, for instance while it is covered by WebNewActivity, are not delivered to it.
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
}
