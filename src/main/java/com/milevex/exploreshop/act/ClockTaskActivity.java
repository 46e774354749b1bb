/*
 * Shows a paged, filterable task list and lets the user search, switch among four filter tabs,
 * pull to refresh, load more pages, give up or receive a task, and watch per-task download
 * progress. Every list load goes through loadTaskList, which posts keyword, filter_type, page and
 * a page size of 10 to the list endpoint. Its OkHttp callback hands the parsed result to the main
 * thread through handler before touching tasks or any view. The shared fields filterType, keyword,
 * page and isLoadingMore decide what is requested and whether a response replaces or extends
 * tasks, so callers set page and filterType before calling applyFilter or loadTaskList. EventBus
 * events, delivered between onStart and onStop, open the calendar popup, start give-up requests,
 * switch tabs, trigger reloads and apply progress updates.
 */
package com.milevex.exploreshop.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.XPopup;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.milevex.exploreshop.R;
import com.milevex.exploreshop.adapter.TaskAdapter;
import com.milevex.exploreshop.base.BaseActivity;
import com.milevex.exploreshop.entity.TaskBean;
import com.milevex.exploreshop.entity.TaskData;
import com.milevex.exploreshop.net.bean.ResponseData;
import com.milevex.exploreshop.utils.KeyboardUtils;
import com.milevex.exploreshop.utils.LevelUpUtils;
import com.milevex.exploreshop.view.CalendarPopup2;
import com.milevex.exploreshop.view.LoadingDialog;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import event.CancelSignUpEvent;
import event.CheckInSuccessEvent;
import event.DownloadProgressEvent;
import event.ReceiveTaskEvent;
import event.TaskTabEvent;

import callback.CalendarCallback;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import http.HttpClient;

import util.ActivityUtils;
import util.DateFormatUtil;
import util.ErrorHandler;
import util.Logger;
import util.ToastUtils;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

public class ClockTaskActivity extends BaseActivity {

    //region 常量与静态成员
    private static final String TAG = "CLKACT";
    /**
     * Holds the most recently created instance and is set back to null in onDestroy, so any reader
     * must check it for null.
     */
    public static ClockTaskActivity instance = null;
    //endregion

    //region 视图成员（ButterKnife）
    @BindView(R.id.img_back)
    public ImageView imgBack;
    /**
     * The four ly_/txt_/img_ groups form a tab bar: the selected tab's text is set to size 16 and
     * its image shown, while the others get size 14 and a hidden image.
     */
    @BindView(R.id.ly_all)
    public LinearLayout lyAll;
    @BindView(R.id.txt_all)
    public TextView txtAll;
    @BindView(R.id.img_all)
    public ImageView imgAll;
    @BindView(R.id.ly_jjks)
    public LinearLayout lyJjks;
    @BindView(R.id.txt_jjks)
    public TextView txtJjks;
    @BindView(R.id.img_jjks)
    public ImageView imgJjks;
    @BindView(R.id.ly_jxz)
    public LinearLayout lyJxz;
    @BindView(R.id.txt_jxz)
    public TextView txtJxz;
    @BindView(R.id.img_jxz)
    public ImageView imgJxz;
    @BindView(R.id.ly_gqrw)
    public LinearLayout lyGqrw;
    @BindView(R.id.txt_gqrw)
    public TextView txtGqrw;
    @BindView(R.id.img_gqrw)
    public ImageView imgGqrw;
    @BindView(R.id.rcy_view)
    public RecyclerView rcyView;
    /**
     * Shown in place of rcyView when updateEmptyState finds the task list empty.
     */
    @BindView(R.id.txt_no_data)
    public TextView txtNoData;
    @BindView(R.id.rly_search)
    public RelativeLayout rlySearch;
    @BindView(R.id.img_search_icon)
    public ImageView imgSearchIcon;
    @BindView(R.id.txt_kf)
    public ImageView txtKf;
    @BindView(R.id.edt_search)
    public EditText edtSearch;
    @BindView(R.id.imgCleanSearch)
    public ImageView imgCleanSearch;
    @BindView(R.id.rly_task_item)
    public RelativeLayout rlyTaskItem;
    /**
     * Placeholder shown while edtSearch and imgSearchIcon are hidden; the click handler swaps
     * between the two states.
     */
    @BindView(R.id.rly_search_des)
    public RelativeLayout rlySearchDes;
    @BindView(R.id.txt_search)
    public TextView txtSearch;
    /**
     * Used only for its load-more footer, because setupLoadMore disables its refresh;
     * pull-to-refresh comes from srlView.
     */
    @BindView(R.id.srl_view_more)
    public SmartRefreshLayout srlViewMore;
    @BindView(R.id.srl_view)
    public SwipeRefreshLayout srlView;
    //endregion

    //region 数据/适配器/控件
    private TaskAdapter adapter;
    /**
     * Kept so onDestroy can release the ButterKnife bindings made in onCreate.
     */
    private Unbinder unbinder;
    /**
     * Its no-more-data flag is set only when a load-more page comes back empty, and is cleared by
     * pull-to-refresh, applyFilter and resetAndReload.
     */
    private ClassicsFooter footer;
    /**
     * Set true only by load-more. It is cleared by pull-to-refresh, resetAndReload and a new tab
     * or search (applyFilter).
     */
    private boolean isLoadingMore = false;
    /**
     * Shared with the adapter; it is shown before give-up, receive and in-progress-tab requests
     * and dismissed in the request callbacks.
     */
    private LoadingDialog loadingDialog;
    /**
     * Copied into tasks once, in initAdapter.
     */
    private List<TaskBean> cachedTasks = new ArrayList<>();
    /**
     * The same list object the adapter renders, so it is changed in place with clear, addAll and
     * set and never reassigned; each change must be followed by a notify call on the adapter.
     */
    private List<TaskBean> tasks = new ArrayList<>();
    /**
     * Created when the activity is constructed on the main thread, so runnables posted from OkHttp
     * callbacks run on the UI thread.
     */
    private Handler handler = new Handler();
    //分页页码
    private int page = 1;

    /**
     * Sent as filter_type: "1" for ly_all, which is also the initial load, "2" for ly_jjks, "3"
     * for ly_jxz via showInProgressTab, and "4" for ly_gqrw.
     */
    private String filterType = "1";

    //搜索关键词
    private String keyword = "";
    //endregion

    //region 生命周期
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock_task);

        // The bindings must exist before any setup method below touches a view.
        unbinder = ButterKnife.bind(this);
        instance = this;

        // Created before initAdapter because the adapter receives this dialog.
        loadingDialog = new LoadingDialog(this);


        setupRefresh();
        // setupLoadMore creates footer, which applyFilter, refresh and resetAndReload all use, so
        // it must run before any of them can fire.
        setupLoadMore();
        initAdapter();
        setupSearch();
        // The first load uses filter "1", matching the initial filterType, an empty keyword and
        // page 1.
        loadTaskList("1","");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the view bindings; request callbacks that finish later check
        // isActivityDestroyed before touching views.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }

        //取消
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }

        instance = null;

    }
    //endregion

    //region 初始化
    private void initAdapter(){
        tasks.addAll(cachedTasks);
        // A vertical, non-reversed list.
        rcyView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter holds the same tasks list, loadingDialog and handler as this activity, so
        // what this class changes is what it shows after a notify call.
        adapter = new TaskAdapter(this, this, tasks,loadingDialog,handler);
        rcyView.setAdapter(adapter);
    }

    private void setupLoadMore(){
        srlViewMore.setEnableRefresh(false);
        footer = new ClassicsFooter(this);
        srlViewMore.setRefreshFooter(footer);
        srlViewMore.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                Logger.debug(TAG, "加载更多");
                // isLoadingMore makes an empty response mean the end of the data rather than an
                // empty result, and page++ before the request asks for the next page, for example
                // page 2 after page 1.
                isLoadingMore = true;
                page++;
                loadTaskList(filterType,keyword);
                // Closes the footer animation after 500 ms whether or not the response has
                // arrived.
                srlViewMore.finishLoadMore(500);
            }

        });
    }

    private void setupRefresh(){
        srlView.setProgressViewOffset(false, 0, 130); // 偏移量
        srlView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh goes back to page 1 and drops the keyword but keeps the current
                // filterType.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // 在这里执行刷新操作
                        isLoadingMore = false;

                        page = 1;
                        //加载更多恢复原始状态
                        footer.setNoMoreData(false);
                        //清空搜索关键词
                        keyword = "";
                        loadTaskList(filterType,"");
                    }
                });
            }
        });
    }

    /**
     * Switches between the list and the empty text by size, then calls notifyDataSetChanged
     * because the clears and appends in loadTaskList are not reported item by item.
     */
    private void updateEmptyState(List<TaskBean> list){
        Logger.debug(TAG, "setDataState");
        if(list.size() > 0){
            rcyView.setVisibility(View.VISIBLE);
            txtNoData.setVisibility(View.GONE);
        }else{
            rcyView.setVisibility(View.GONE);
            txtNoData.setVisibility(View.VISIBLE);
        }

        adapter.notifyDataSetChanged();
    }

    private void setupSearch(){

        // Only toggles the clear button; a search runs when the keyboard's search action fires.
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!TextUtils.isEmpty(charSequence)) {
                    imgCleanSearch.setVisibility(View.VISIBLE);
                } else {
                    imgCleanSearch.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions return false so their default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    edtSearch.setCursorVisible(false); // 使光标不可见
                    //输入法消失
                    KeyboardUtils.hideKeyboard(ClockTaskActivity.this);

                    String query = v.getText().toString();
                    Log.i(TAG, "query=" + query);

                    // applyFilter does not reset page, so a new search sets it to 1 first.
                    page = 1;
                    applyFilter(filterType, query);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 显示日历弹框
     */
    private void showCalendar(TaskBean bean) {
        // isDestroyOnDismiss lets the popup be released once it is closed.
        new XPopup.Builder(this)
                .isDestroyOnDismiss(true)
                .asCustom(new CalendarPopup2(this,bean, new CalendarCallback() {
                    @Override
                    public void onCancel() {
                        Logger.debug(TAG, "CANCLE");
                    }

                    @Override
                    public void onDateSelected(long dateMillis) {
                        // The chosen day is formatted by DateFormatUtil and sent as try_date to
                        // receiveTask; range selection is ignored.
                        String tryDate = DateFormatUtil.formatDate(dateMillis);
                        Logger.debug(TAG, "OK "+tryDate);

                        //领取
                        receiveTask(bean,tryDate);
                    }

                    @Override
                    public void onRangeSelected(long startTime, long endTime) {

                    }
                }))
                .show();
    }
    //endregion

    //region 业务逻辑
    private void applyFilter(String filterType, String keyword){
        // Stores the filter and keyword so later load-more and refresh requests reuse them, and
        // resets the load-more state; callers must set page themselves before calling it.
        Logger.debug(TAG, "更新数据: "+keyword);
        this.filterType = filterType;
        this.keyword = keyword;
        isLoadingMore = false;
        footer.setNoMoreData(false);
        loadTaskList(filterType,keyword);
    }
    //endregion

    //region 事件总线订阅
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CancelSignUpEvent event){
        //取消
        Logger.debug(TAG, "取消报名");

        // Requests without a task id are ignored.
        if(event != null && event.getTaskId() != null){
            giveUpTask(event.getTaskId());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means the subscribers here only get
        // events while the screen is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ReceiveTaskEvent event){
        // Receiving a task goes through the calendar first, because the receive request needs a
        // chosen date.
        showCalendar(event.getTask());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DownloadProgressEvent event){
        Logger.debug(TAG, "event : "+event.toString());
        // Posting defers the update to a later main-loop pass, and the destroyed check stops it if
        // the screen has gone by then.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (ActivityUtils.isActivityDestroyed(ClockTaskActivity.this)) return;

                updateProgress(event);
            }
        });
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TaskTabEvent event){
        //进行中
        page = 1;
        // Same path as tapping the ly_jxz tab, with page reset first.
        showInProgressTab();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CheckInSuccessEvent event){
        // Reloads from page 1 with the current filter and no keyword.
        resetAndReload();

    }
    //endregion

    //region 内部工具方法
    private void giveUpTask(String id){
        // Posts the task id to the give-up endpoint with the loading dialog showing; on errcode 0
        // it shows a toast and then reloads the list, both on the main thread in that order.
        Logger.debug(TAG, "getGiveUpTask taskId: "+id);
        loadingDialog.show();
        //请求数据
        FormBody body = new FormBody.Builder()
                .add("id", id)
                .build();

        HttpClient httpClient = HttpClient.getInstance();
        httpClient.post("https://api.example/mobile/task/giveup", body, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        // The body can be read only once, so it is read into a string before
                        // parsing.
                        String apiResponse = response.body().string();
                        Gson gson = new Gson();
                        // A raw ResponseData is enough here because only errcode and message are
                        // read.
                        Type responseType = new TypeToken<ResponseData>() {
                        }.getType();
                        ResponseData result = gson.fromJson(apiResponse, responseType);

                        if (result.getErrcode() == 0) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (ActivityUtils.isActivityDestroyed(ClockTaskActivity.this)) return;
                                    ToastUtils.showToast(ClockTaskActivity.this,"报名已取消");
                                }
                            });
                            handler.post(ClockTaskActivity.this::resetAndReload);

                        } else {
                            Logger.debug(TAG, result.getMessage());
                            // A nonzero errcode is handed to ErrorHandler with this activity as
                            // context; no reload happens.
                            ErrorHandler.handleError(ClockTaskActivity.this, result.getErrcode());
                        }
                    } else {
                        Logger.debug(TAG, "数据获取失败-1");
                    }
                }catch (Exception e){
                    Logger.error(TAG, "数据获取失败-2 "+Log.getStackTraceString(e));
                } finally {
                    // Runs for every outcome of onResponse, so the dialog shown at the start of
                    // the request is closed.
                    if(loadingDialog != null && loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Logger.debug(TAG, "getGiveUpTask E: "+Log.getStackTraceString(e));

                if(loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ActivityUtils.isActivityDestroyed(ClockTaskActivity.this)) return;
                        ToastUtils.showToast(ClockTaskActivity.this, "网络异常，请检查网络!");
                    }
                });
            }
        });
    }

    /**
     * The page sent is read from the page field at call time, while filter and keyword come from
     * the arguments, which callers pass from the fields or as "".
     */
    private void loadTaskList(final String fType, final String kw){
        Logger.debug(TAG, "getTaskList filterType: "+fType+" ,keyword: "+kw);
        //请求数据
        FormBody body = new FormBody.Builder()
                .add("keyword", kw)
                .add("filter_type", fType)
                .add("page", page+"")
                .add("page_size", "10")
                .build();

        HttpClient httpClient = HttpClient.getInstance();
        httpClient.post("https://api.example/mobile/task/list", body, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        String apiResponse = response.body().string();
                        Gson gson = new Gson();
                        Type responseType = new TypeToken<ResponseData<TaskData>>() {
                        }.getType();
                        // The TypeToken gives Gson the TaskData type for data, which the cast in
                        // the posted runnable depends on.
                        ResponseData result = gson.fromJson(apiResponse, responseType);

                        if (result.getErrcode() == 0) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (ActivityUtils.isActivityDestroyed(ClockTaskActivity.this)) return;

                                    // The raw list is turned into TaskBean items by
                                    // LevelUpUtils.parseList; a null or empty result counts as no
                                    // rows.
                                    List<TaskBean> nowTaskBeanList = LevelUpUtils.parseList(((TaskData) result.getData()).getList());

                                    //更新
                                    if(nowTaskBeanList != null && nowTaskBeanList.size() > 0){

                                        // Page 1 replaces the list and later pages append, for
                                        // example a second page of 10 rows after 10 gives 20; page
                                        // is read when the runnable runs, not when the request was
                                        // sent.
                                        if(ClockTaskActivity.this.page == 1){
                                            tasks.clear();
                                        }

                                        tasks.addAll(nowTaskBeanList);
                                    }else{
                                        // An empty result outside load-more clears the list so a
                                        // filter or search with no matches shows the empty text;
                                        // during load-more the rows stay and the footer shows no
                                        // more data.
                                        if(!isLoadingMore){
                                            tasks.clear();
                                        }else{
                                            footer.setNoMoreData(true);
                                        }
                                    }

                                    Logger.debug(TAG, "nowTaskBeanList : "+tasks.size());
                                    updateEmptyState(tasks);
                                }
                            });

                        } else {
                            Logger.debug(TAG, result.getMessage());
                            // A nonzero errcode goes to ErrorHandler, and the list is left as it
                            // was.
                            ErrorHandler.handleError(ClockTaskActivity.this, result.getErrcode());
                        }
                    } else {
                        Logger.debug(TAG, "数据获取失败-1");
                    }
                }catch (Exception e){
                    Logger.error(TAG, "数据获取失败-2 "+Log.getStackTraceString(e));
                } finally {
                    if(loadingDialog != null && loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }

                    // Stops the pull-to-refresh spinner on the main thread for every outcome of
                    // onResponse.
                    handler.post(() -> {
                        if (srlView != null) {
                            srlView.setRefreshing(false);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Logger.debug(TAG, "getTaskList E: "+Log.getStackTraceString(e));

                // The network-failure path also stops the spinner, closes the dialog and shows a
                // toast, leaving the list unchanged.
                handler.post(() -> {
                    if (srlView != null) {
                        srlView.setRefreshing(false);
                    }
                });

                if(loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ActivityUtils.isActivityDestroyed(ClockTaskActivity.this)) return;
                        ToastUtils.showToast(ClockTaskActivity.this, "网络异常，请检查网络!");
                    }
                });
            }
        });
    }

    /**
     * Sends the task id and the chosen try_date; on errcode 0 the list is reloaded from page 1,
     * while a nonzero errcode is only logged here.
     */
    private void receiveTask(TaskBean task, String tryDate){
        Logger.debug(TAG, "getTaskReceive");
        loadingDialog.show();
        //请求数据
        FormBody body = new FormBody.Builder()
                .add("id", task.getId())
                .add("try_date", tryDate)
                .build();

        HttpClient httpClient = HttpClient.getInstance();
        httpClient.post("https://api.example/mobile/task/receive", body, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        String apiResponse = response.body().string();
                        Gson gson = new Gson();
                        Type responseType = new TypeToken<ResponseData>() {
                        }.getType();
                        ResponseData result = gson.fromJson(apiResponse, responseType);

                        if (result.getErrcode() == 0) {
                            Logger.debug(TAG, result.getMessage());
                            handler.post(ClockTaskActivity.this::resetAndReload);

                        } else {
                            Logger.debug(TAG, result.getMessage());
                        }
                    } else {
                        Logger.debug(TAG, "数据获取失败-1");
                    }
                }catch (Exception e){
                    Logger.error(TAG, "数据获取失败-2 "+Log.getStackTraceString(e));
                } finally {
                    if(loadingDialog != null && loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Logger.debug(TAG, "getTaskReceive E: "+Log.getStackTraceString(e));

                if(loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ActivityUtils.isActivityDestroyed(ClockTaskActivity.this)) return;
                        ToastUtils.showToast(ClockTaskActivity.this, "网络异常，请检查网络!");
                    }
                });
            }
        });
    }

    /**
     * Finds the first task whose id equals the event's task id and adds the event's increment to
     * its running currentSize; if no task matches, nothing happens.
     */
    private synchronized void updateProgress(DownloadProgressEvent progressEvent) {
        Logger.debug(TAG, "updateProgress etn " + progressEvent.toString());

        String taskId = progressEvent.getTaskId();
        for (int i = 0; i < tasks.size(); i++) {
            TaskBean model = tasks.get(i);
            if (model.getId().equals(taskId)) {

                // 1. 更新总进度
                if (model.getTotalSize() == 0L) {
                    model.setTotalSize(progressEvent.getTotal());
                }

                long currentSize = model.getCurrentSize() + progressEvent.getIncrement();
                Logger.debug(TAG, "getCurrentSize " + currentSize + " ,getTotalSize " + model.getTotalSize());
                model.setCurrentSize(currentSize);

                // Reaching the total exactly marks the task state 2, for example 600 + 400 of
                // 1000; any other sum, including one past the total such as 1200 of 1000, keeps
                // the state carried by the event.
                if (currentSize == model.getTotalSize()) {
                    //全部下载
                    model.setUpdateState(2);
                    // 2. 替换主列表中的旧任务
                    tasks.set(i, model);
                    // 3. 通知UI更新
                    adapter.notifyItemChanged(i);
                } else {
                    model.setUpdateState(progressEvent.getState());
                    // 2. 替换主列表中的旧任务
                    tasks.set(i, model);
                    // 3. 通知UI更新
                    adapter.notifyItemChanged(i);
                }
                // Only the first matching task is updated.
                return;
            }
        }
    }

    private void showInProgressTab(){
        // This method does not reset page itself. The tab click and the TaskTabEvent path set page
        // to 1 first.
        loadingDialog.show();
        // The dialog shown above is closed by loadTaskList's callbacks.
        filterType = "3";

        txtAll.setTextSize(14);
        imgAll.setVisibility(View.INVISIBLE);

        txtJjks.setTextSize(14);
        imgJjks.setVisibility(View.INVISIBLE);

        txtJxz.setTextSize(16);
        imgJxz.setVisibility(View.VISIBLE);

        txtGqrw.setTextSize(14);
        imgGqrw.setVisibility(View.INVISIBLE);
        // The list is shown and the empty text hidden until the response arrives, when
        // updateEmptyState sets them from the result.
        rcyView.setVisibility(View.VISIBLE);

        txtNoData.setVisibility(View.GONE);
        // The current keyword is kept, so an active search narrows the new tab.
        applyFilter(filterType, keyword);
    }

    /**
     * Does the same reset as pull-to-refresh, but runs at once on the calling thread, which is the
     * main thread for every caller here.
     */
    private void resetAndReload(){
        isLoadingMore = false;
        page = 1;
        footer.setNoMoreData(false);
        keyword = "";
        loadTaskList(filterType,"");
    }
    //endregion

    //region View 事件
    @OnClick({R.id.img_back, R.id.ly_all,
            R.id.ly_jjks, R.id.ly_jxz, R.id.ly_gqrw,
            R.id.imgCleanSearch,
            R.id.rly_search_des, R.id.txt_search,
            R.id.txt_kf})
    public void onClick(View view) {
        switch (view.getId()) {
            // Clearing the search swaps back to the placeholder, empties the field, which hides
            // the clear button through the text watcher, and reloads page 1 with no keyword.
            case R.id.imgCleanSearch:
                //清空搜索
                page = 1;
                imgSearchIcon.setVisibility(View.INVISIBLE);
                edtSearch.setVisibility(View.INVISIBLE);
                rlySearchDes.setVisibility(View.VISIBLE);

                edtSearch.setCursorVisible(false); // 使光标不可见
                edtSearch.setText("");
                applyFilter(filterType, "");
                break;
            // Opening the search only swaps in the input and shows the keyboard; no request is
            // sent until the search action.
            case R.id.rly_search_des:
            case R.id.txt_search:
                //搜索
                imgSearchIcon.setVisibility(View.VISIBLE);
                edtSearch.setVisibility(View.VISIBLE);
                rlySearchDes.setVisibility(View.GONE);

                // 请求获取焦点
                edtSearch.setFocusable(true);
                edtSearch.setFocusableInTouchMode(true);
                edtSearch.requestFocus();
                //输入法展示
                KeyboardUtils.showKeyboard(this, edtSearch);
                break;
            case R.id.img_back:
                //返回
                finish();
                break;
            case R.id.txt_kf:
                //打开客服页
                startActivity(new Intent(this, KefuActivity.class));
                break;
            // Each tab case resets page, sets filterType, restyles the tab bar and reloads with
            // the current keyword.
            case R.id.ly_all:
                //全部
                page = 1;
                filterType = "1";

                txtAll.setTextSize(16);
                imgAll.setVisibility(View.VISIBLE);

                txtJjks.setTextSize(14);
                imgJjks.setVisibility(View.INVISIBLE);

                txtJxz.setTextSize(14);
                imgJxz.setVisibility(View.INVISIBLE);

                txtGqrw.setTextSize(14);
                imgGqrw.setVisibility(View.INVISIBLE);
                rcyView.setVisibility(View.VISIBLE);

                txtNoData.setVisibility(View.GONE);
                applyFilter(filterType, keyword);
                break;
            case R.id.ly_jjks:
                page = 1;
                filterType = "2";

                txtAll.setTextSize(14);
                imgAll.setVisibility(View.INVISIBLE);

                txtJjks.setTextSize(16);
                imgJjks.setVisibility(View.VISIBLE);

                txtJxz.setTextSize(14);
                imgJxz.setVisibility(View.INVISIBLE);

                txtGqrw.setTextSize(14);
                imgGqrw.setVisibility(View.INVISIBLE);
                rcyView.setVisibility(View.VISIBLE);

                txtNoData.setVisibility(View.GONE);
                applyFilter(filterType, keyword);
                break;
            case R.id.ly_jxz:
                //进行中
                page = 1;
                showInProgressTab();
                break;
            case R.id.ly_gqrw:
                page = 1;
                filterType = "4";

                txtAll.setTextSize(14);
                imgAll.setVisibility(View.INVISIBLE);

                txtJjks.setTextSize(14);
                imgJjks.setVisibility(View.INVISIBLE);

                txtJxz.setTextSize(14);
                imgJxz.setVisibility(View.INVISIBLE);

                txtGqrw.setTextSize(16);
                imgGqrw.setVisibility(View.VISIBLE);
                // This tab starts with the list hidden and the empty text shown; updateEmptyState
                // sets the final state once the response arrives.
                rcyView.setVisibility(View.GONE);

                txtNoData.setVisibility(View.VISIBLE);
                applyFilter(filterType, keyword);
                break;
        }
    }
    //endregion
}
