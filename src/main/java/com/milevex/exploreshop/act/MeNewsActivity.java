/*
 * Shows the user's message list with pull-to-refresh and paged load-more, and marks messages as
 * read on the server. onCreate binds the views, sets up the refresh header and the load-more
 * footer, then calls reloadFirstPage, which resets page and loadingMore before loadMessages
 * requests that page. OkHttp callbacks arrive off the main thread, so each result is posted
 * through handler, checked against isActivityDestroyed, and merged into messageBeans before
 * updateEmptyState refreshes the adapter. markAsRead posts to the read endpoint and, on errcode 0,
 * broadcasts a MessageEvent and reloads page 1. An incoming MessageEvent that carries an id calls
 * markAsRead in turn.
 */
package com.milevex.exploreshop.act;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.milevex.exploreshop.R;
import com.milevex.exploreshop.adapter.MessageAdapter;
import com.milevex.exploreshop.base.BaseActivity;
import com.milevex.exploreshop.entity.MessageBean;
import com.milevex.exploreshop.entity.MessageData;
import com.milevex.exploreshop.net.bean.ResponseData;
import com.milevex.exploreshop.view.LoadingDialog;

import androidx.annotation.NonNull;

import event.MessageEvent;

import http.HttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import util.ActivityUtils;
import util.ErrorHandler;
import util.Logger;
import util.ToastUtils;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

/**
 * 消息页面
 * */

public class MeNewsActivity extends BaseActivity {
    private static final String TAG = "MENEWACT";

    /**
     * 1-based page number sent with each list request; reloadFirstPage sets it to 1 and each
     * load-more adds 1, so two load-mores after a refresh request page 3.
     */
    private int page = 1;
    /**
     * True from the first load-more until the next reloadFirstPage; loadMessages reads it to tell
     * an exhausted load-more apart from an empty refresh.
     */
    private boolean loadingMore;
    private Unbinder unbinder;
    /**
     * Shown in onCreate for the first load and again by markAsRead; the network callbacks dismiss
     * it on success, server error, HTTP error, exception and failure alike.
     */
    private LoadingDialog loadingDialog;

    @BindView(R.id.img_back)
    public ImageView imgBack;

    @BindView(R.id.ry_view)
    public RecyclerView ryView;
    @BindView(R.id.srl_view)
    public SwipeRefreshLayout srlView;
    @BindView(R.id.srl_view_more)
    public SmartRefreshLayout srlViewMore;
    @BindView(R.id.txt_no_data)
    public TextView txtNoData;
    @BindView(R.id.txt_news_num)
    public TextView txtNewsNum;
    @BindView(R.id.lay_news_num)
    public RelativeLayout layNewsNum;
    @BindView(R.id.txt_all_red)
    public TextView txtAllRed;

    /**
     * Created in initLoadMore; its no-more-data flag is set when a load-more page comes back empty
     * and stays set until reloadFirstPage clears it.
     */
    private ClassicsFooter footer;
    private MessageAdapter adapter;
    /**
     * This list is handed to the adapter in initRecyclerView and is only changed in place
     * (clear/addAll), never reassigned. updateEmptyState then calls adapter.notifyDataSetChanged().
     */
    private List<MessageBean> messageBeans = new ArrayList<>();// 消息列表
    /**
     * Created while the activity is constructed on the main thread, so runnables posted here from
     * OkHttp callback threads run on the main thread, where the views may be touched.
     */
    private Handler handler = new Handler();

    /**
     * MeNewsActivity_ViewBinding forwards clicks from both views here, and the view id picks the
     * action.
     */
    @OnClick({R.id.img_back, R.id.txt_all_red})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            // The mark-all action passes "-1" as the id, while onMessageEvent passes the id
            // carried by the event.
            case R.id.txt_all_red:
                // 全部已读
                markAsRead("-1");
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_news);
        // Assigns the @BindView fields that initRefresh, initLoadMore and initRecyclerView use on
        // the next lines, so it must come before them.
        unbinder = ButterKnife.bind(this);
        loadingDialog = new LoadingDialog(this);
        // Shown before the first request; the callbacks in loadMessages dismiss it.
        loadingDialog.show();
        initRefresh();
        // initLoadMore must run before reloadFirstPage, which calls footer.setNoMoreData(false) and would fail
        // while footer is still null.
        initLoadMore();
        initRecyclerView();
        reloadFirstPage();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration spans only onStart to onStop, so MessageEvents posted while the activity is
        // stopped are not delivered to onMessageEvent.
        EventBus.getDefault().register(this);// 注册EventBus
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posted runnables may still run after this. They check isActivityDestroyed first,
        // because unbind has nulled the view fields.
        if (unbinder != null) {
            unbinder.unbind();
            // Nulling the reference keeps a second pass through onDestroy from calling unbind
            // again, which would throw IllegalStateException.
            unbinder = null;
        }
        // Dismisses a dialog still on screen when the activity ends, for example while a request
        // is unfinished.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    // 标记消息已读
    private void markAsRead(String id) {
        // Sends type=1 and the given id; errcode 0 leads to an event broadcast and a page-1 reload
        // on the main thread, any other errcode goes to ErrorHandler.
        Logger.debug(TAG, "allRead");
        // onFailure and the finally block in onResponse hide this again whatever the outcome.
        loadingDialog.show();
        FormBody body = new FormBody.Builder()
                .add("type", "1").add("id", id)
                .build();
        HttpClient.getInstance().post("https://api.example/mobile/message/read", body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.debug(TAG, "allRead E: " + Log.getStackTraceString(e));
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the toast when the activity finished while the request was in
                        // flight.
                        if (ActivityUtils.isActivityDestroyed(MeNewsActivity.this)) {
                            return;
                        }
                        ToastUtils.showToast(MeNewsActivity.this, "网络异常，请检查网络!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        // string() reads the whole body into memory, and a response body can be
                        // read only once.
                        String json = response.body().string();
                        Gson gson = new Gson();
                        // Parsed with a wildcard payload because only errcode and message are
                        // used.
                        ResponseData<?> responseData = gson.fromJson(json, new TypeToken<ResponseData<?>>() {
                        }.getType());
                        if (responseData.getErrcode() == 0) {
                            Logger.debug(TAG, "数据获取成功");
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (ActivityUtils.isActivityDestroyed(MeNewsActivity.this)) {
                                        return;
                                    }
                                    // Every registered subscriber gets this, including this
                                    // activity's onMessageEvent while it is started; that handler
                                    // calls markAsRead only when the event's getId() is non-null.
                                    EventBus.getDefault().post(new MessageEvent());// 发送通知
                                    // Reloading from page 1 refreshes both the list and the unread
                                    // count after the server has recorded the read state.
                                    reloadFirstPage();
                                }
                            });
                        } else {
                            Logger.debug(TAG, "数据获取失败-3" + responseData.getMessage());
                            ErrorHandler.handleError(MeNewsActivity.this, responseData.getErrcode());
                        }
                    } else {
                        Logger.debug(TAG, "数据获取失败-4");
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "数据获取失败-5" + Log.getStackTraceString(e));
                } finally {
                    // Closing in finally releases the response on the success, error and exception
                    // paths.
                    response.close();
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });
    }

    // 获取消息列表
    private void loadMessages() {
        // Requests 10 items for the current value of page; callers set page and loadingMore before
        // calling, because the response handler reads both to decide whether to replace, append or
        // clear.
        Logger.debug(TAG, "getMyMessage");
        FormBody body = new FormBody.Builder()
                .add("page", "" + page).add("size", "10")
                .build();

        HttpClient.getInstance().post("https://api.example/mobile/message_my", body, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Logger.debug(TAG, "getMyMessage E: " + Log.getStackTraceString(e));
                // Stops the pull-to-refresh spinner; the null check covers a runnable that runs
                // after onDestroy has unbound the views.
                handler.post(() -> {
                    if (srlView != null) {
                        srlView.setRefreshing(false);
                    }
                });
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ActivityUtils.isActivityDestroyed(MeNewsActivity.this)) {
                            return;
                        }
                        ToastUtils.showToast(MeNewsActivity.this, "网络异常，请检查网络!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        String json = response.body().string();
                        Gson gson = new Gson();
                        ResponseData<MessageData> responseData = gson.fromJson(json, new TypeToken<ResponseData<MessageData>>() {
                        }.getType());
                        // Read before errcode is checked, but used only inside the success
                        // runnable.
                        MessageData messageData = responseData.getData();
                        if (responseData.getErrcode() == 0) {
                            Logger.debug(TAG, "数据获取成功");
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (ActivityUtils.isActivityDestroyed(MeNewsActivity.this)) {
                                        return;
                                    }
                                    List<MessageBean> list = messageData.getList();
                                    Logger.debug(TAG, "getMyMessage messageBeans: " + list.toString());
                                    // 未读消息背景处理
                                    int unread = messageData.getUnread();
                                    // For example, unread 3 shows the badge text with the count 3
                                    // and the mark-all button; unread 0 hides the badge with GONE
                                    // but makes the button INVISIBLE, so it keeps its layout
                                    // space.
                                    if (unread > 0) {
                                        layNewsNum.setVisibility(View.VISIBLE);
                                        txtNewsNum.setText(unread + "条未读消息");
                                        txtAllRed.setVisibility(View.VISIBLE);
                                    } else {
                                        layNewsNum.setVisibility(View.GONE);
                                        txtNewsNum.setText("");
                                        txtAllRed.setVisibility(View.INVISIBLE);
                                    }
                                    // A non-empty page 1 replaces the list, and later pages
                                    // append. An empty page clears the list unless it came from
                                    // load-more. In that case, for example an empty page 3, the
                                    // shown items stay and footer.setNoMoreData(true) is called.
                                    if (list.size() > 0) {
                                        if (page == 1) {
                                            messageBeans.clear();
                                        }
                                        messageBeans.addAll(list);
                                    } else {
                                        if (page == 1) {
                                            messageBeans.clear();
                                        }
                                        if (!loadingMore) {
                                            messageBeans.clear();
                                        } else {
                                            footer.setNoMoreData(true);
                                        }
                                    }
                                    Logger.debug(TAG, "meNewsBeans : " + messageBeans.size());
                                    // Runs on every successful response, so the adapter is
                                    // notified even when the list did not change.
                                    updateEmptyState(messageBeans);
                                }
                            });
                        } else {
                            // On a non-zero errcode the list, badge and empty state are left as
                            // they were.
                            Logger.debug(TAG, "数据获取失败-3" + responseData.getMessage());
                            ErrorHandler.handleError(MeNewsActivity.this, responseData.getErrcode());
                        }
                    } else {
                        // A non-2xx HTTP status is only logged; the finally block still stops the
                        // spinner and dismisses the dialog.
                        Logger.debug(TAG, "数据获取失败-4");
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "数据获取失败-5" + Log.getStackTraceString(e));
                } finally {
                    response.close();
                    // Runs on every outcome, so a failed or rejected request still ends the
                    // refresh animation.
                    handler.post(() -> {
                        if (srlView != null) {
                            srlView.setRefreshing(false);
                        }
                    });
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });
    }

    private void initRecyclerView() {
        // Vertical and not reversed, so the first entry of messageBeans is drawn at the top.
        ryView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new MessageAdapter(this, this, messageBeans);
        ryView.setAdapter(adapter);
    }

    /**
     * 加载
     */
    private void initLoadMore() {
        // Pull-to-refresh belongs to srlView, so this layout only supplies the load-more footer.
        srlViewMore.setEnableRefresh(false);
        footer = new ClassicsFooter(this);
        srlViewMore.setRefreshFooter(footer);
        srlViewMore.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                Logger.debug(TAG, "加载更多");
                loadingMore = true;
                // Raised before loadMessages reads it; from page 1, one load-more sends page=2.
                page++;
                loadMessages();
                // Ends the footer's loading animation after 500 ms, regardless of when the request
                // completes.
                srlViewMore.finishLoadMore(500);
            }
        });
    }

    /**
     * 下拉刷新
     */
    private void initRefresh() {
        // 设置下拉刷新的样式
        srlView.setProgressViewOffset(false, 0, 100);
        srlView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Defers reloadFirstPage to a later pass of the main looper instead of running it
                // inside the listener call.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        reloadFirstPage();
                    }
                });
            }
        });
    }

    /**
     * 重新加载第1页的数据
     */
    private void reloadFirstPage() {
        // Reset before the request so the response replaces the list instead of appending to it.
        // footer.setNoMoreData(false) is the counterpart of footer.setNoMoreData(true) in loadMessages.
        loadingMore = false;
        page = 1;
        footer.setNoMoreData(false);
        loadMessages();
    }

    /**
     * Touches views and the adapter, so it must run on the main thread, as it does from the posted
     * success runnable.
     */
    private void updateEmptyState(List<MessageBean> beanList) {
        Logger.debug(TAG, "setDataState");
        if (beanList.size() > 0) {
            ryView.setVisibility(View.VISIBLE);
            txtNoData.setVisibility(View.GONE);
        } else {
            ryView.setVisibility(View.GONE);
            txtNoData.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    // 接收通知
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        Logger.debug(TAG, "已读消息");
        // Both null checks keep an event without an id from turning into a markAsRead request.
        if (event != null && event.getId() != null) {
            markAsRead(event.getId());
        }
    }
}
