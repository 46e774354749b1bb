/*
 * Shows the paged list of system messages with an unread counter, pull-to-refresh, load-more and
 * mark-as-read. onCreate binds the views, wires the two refresh layouts and the adapter, then
 * calls resetAndLoad to request page 1; load-more raises page and requests the next one. OkHttp
 * callbacks run off the main thread and pass their results to it through handler. There the shared
 * messageList, page and isLoadingMore are read and the list is replaced or extended. Marking read,
 * from the button or from a MessageEvent carrying an id, posts to the server and on success
 * reloads from page 1.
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
import com.milevex.exploreshop.adapter.MessageAdapter2;
import com.milevex.exploreshop.base.BaseActivity;
import com.milevex.exploreshop.entity.MessageBean;
import com.milevex.exploreshop.entity.MessageData;
import com.milevex.exploreshop.net.bean.ResponseData;
import com.milevex.exploreshop.view.LoadingDialog;

import androidx.annotation.NonNull;

import event.MessageEvent;

import http.HttpClient;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Callback;
import okhttp3.Call;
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
 * 系统消息页面
 */
public class SysNewsActivity extends BaseActivity {
    private final static String TAG = "SYSNEWACT";
    @BindView(R.id.img_back)
    public ImageView imgBack; //返回
    @BindView(R.id.ry_view)
    public RecyclerView ryView;
    @BindView(R.id.srl_view)
    public SwipeRefreshLayout srlView;
    @BindView(R.id.txt_news_num)
    public TextView txtNewsNum; //消息条数
    @BindView(R.id.lay_news_num)
    public RelativeLayout layNewsNum;
    @BindView(R.id.txt_all_red)
    public TextView txtAllRed; //全部已读
    @BindView(R.id.txt_no_data)
    public TextView txtNoData; //无数据
    @BindView(R.id.srl_view_more)
    public SmartRefreshLayout srlViewMore;
    private Unbinder unbinder;
    private MessageAdapter2 adapter;
    private List<MessageBean> messageList = new ArrayList<>();
    /**
     * Created with the activity on the main thread, so runnables posted from network callbacks run
     * there and may touch views.
     */
    private Handler handler = new Handler();
    /**
     * One-based number of the next page to request. resetAndLoad sets it to 1, and each load-more
     * adds 1 before fetching.
     */
    private int page = 1;
    private LoadingDialog loadingDialog;
    /**
     * Set by load-more and cleared only by resetAndLoad. It decides whether an empty page clears
     * the list or marks the footer as having no more data.
     */
    private boolean isLoadingMore = false;
    /**
     * Created in initLoadMore and used by resetAndLoad and the response handler, so it must exist
     * before the first fetch.
     */
    private ClassicsFooter footer;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_news);
        unbinder = ButterKnife.bind(this);
        loadingDialog = new LoadingDialog(this);
        // The dialog shown here is dismissed when the first list request fails or is answered.
        loadingDialog.show();
        initRefresh();
        initLoadMore();
        initRecycler();
        // This call comes last because resetAndLoad calls footer.setNoMoreData, and footer is null
        // until initLoadMore creates it. The adapter from initRecycler must also exist before a
        // response reaches setDataState.
        resetAndLoad();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbind sets every @BindView field to null. The callbacks below test srlView for null,
        // and the other posted work first checks whether the activity is destroyed.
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
        // Registration lasts from onStart to onStop, so MessageEvents posted while the page is
        // stopped are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. The MessageEvent that markRead posts after a success also reaches
     * this method while it is registered, but it starts another request only if its getId() is
     * non-null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        Logger.debug(TAG, "已读消息");
        if (event != null) {
            if (event.getId() != null) {
                markRead(event.getId());
            }
        }
    }

    /**
     * -1全部已读，id 已读
     */
    private void markRead(String id) {
        // The request sends type 2 with the id. On errcode 0 it posts a MessageEvent and reloads
        // from page 1 on the main thread. Other errcodes go to ErrorHandler and a non-2xx status
        // is only logged; in every answered case the finally block closes the response and hides
        // the loading dialog.
        Logger.debug(TAG, "allRead");
        loadingDialog.show();
        FormBody formBody = new FormBody.Builder()
                .add("type", "2")
                .add("id", id)
                .build();
        HttpClient.getInstance().post("https://shop-api.example/mobile/message/read", formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.debug(TAG, "allRead E: " + Log.getStackTraceString(e));
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // onFailure and onResponse run on OkHttp's thread, so the toast is posted to the
                // main thread and skipped if the activity is already destroyed.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ActivityUtils.isActivityDestroyed(SysNewsActivity.this)) {
                            return;
                        }
                        ToastUtils.showToast(SysNewsActivity.this, "网络异常，请检查网络!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        String shopRes = response.body().string();
                        Gson gson = new Gson();
                        // Parsed as the plain ResponseData because only errcode and message are
                        // read here.
                        Type type = new TypeToken<ResponseData>() {

                        }.getType();
                        final ResponseData responseData = gson.fromJson(shopRes, type);
                        if (responseData.getErrcode() == 0) {
                            Logger.debug(TAG, "数据获取成功");
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (ActivityUtils.isActivityDestroyed(SysNewsActivity.this)) {
                                        return;
                                    }
                                    EventBus.getDefault().post(new MessageEvent());
                                    // Reloading from page 1 refreshes both the list and the unread
                                    // count shown above it.
                                    resetAndLoad();
                                }
                            });
                        } else {
                            Logger.debug(TAG, "数据获取失败-3" + responseData.getMessage());
                            // Called on the network callback thread, not through handler.
                            ErrorHandler.handleError(SysNewsActivity.this, responseData.getErrcode());
                        }
                    } else {
                        Logger.debug(TAG, "数据获取失败-4");
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "数据获取失败-5" + Log.getStackTraceString(e));
                } finally {
                    response.close();
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });
    }

    @OnClick({R.id.img_back, R.id.txt_all_red})
    public void onClick(View view) {
        // Clicks reach here through the bindings' debouncing listeners. "-1" asks the server to
        // mark all messages read, as the markRead note states.
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.txt_all_red:
                markRead("-1");
                break;
        }
    }

    private void resetAndLoad() {
        // Clearing the no-more-data flag turns the footer back on after an earlier load-more hit
        // an empty page. Clearing isLoadingMore makes an empty answer clear the list instead of
        // marking the footer.
        isLoadingMore = false;
        page = 1;
        footer.setNoMoreData(false);
        fetchSysMessages();
    }

    private void fetchSysMessages() {
        Logger.debug(TAG, "getSysMessage");
        // Each request asks for 10 messages of the current page; page is read when the form is
        // built.
        FormBody formBody = new FormBody.Builder()
                .add("page", page + "")
                .add("size", "10")
                .build();
        HttpClient.getInstance().post("https://shop-api.example/mobile/message_sys", formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.debug(TAG, "getSysMessage E: " + Log.getStackTraceString(e));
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
                        if (ActivityUtils.isActivityDestroyed(SysNewsActivity.this)) {
                            return;
                        }
                        ToastUtils.showToast(SysNewsActivity.this, "网络异常，请检查网络!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        String shopRes = response.body().string();
                        Gson gson = new Gson();
                        Type type = new TypeToken<ResponseData<MessageData>>() {

                        }.getType();
                        // getData is read before errcode is checked, but its value is used only in
                        // the errcode 0 branch.
                        final ResponseData<MessageData> responseData = gson.fromJson(shopRes, type);
                        final MessageData messageData = responseData.getData();
                        if (responseData.getErrcode() == 0) {
                            Logger.debug(TAG, "数据获取成功");
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // page and isLoadingMore are read here on the main thread when
                                    // the runnable runs, not when the request was sent.
                                    if (ActivityUtils.isActivityDestroyed(SysNewsActivity.this)) {
                                        return;
                                    }
                                    List<MessageBean> messageBeans = messageData.getList();
                                    Logger.debug(TAG, "getMyMessage messageBeans: " + messageBeans.toString());
                                    int unRead = messageData.getUnread();
                                    // For unread 3 the header reads "3条未读消息" and the all-read
                                    // button is shown. For 0 the header is removed and the button
                                    // becomes INVISIBLE, which keeps its space in the layout.
                                    if (unRead > 0) {
                                        layNewsNum.setVisibility(View.VISIBLE);
                                        txtNewsNum.setText(unRead + "条未读消息");
                                        txtAllRed.setVisibility(View.VISIBLE);
                                    } else {
                                        layNewsNum.setVisibility(View.GONE);
                                        txtNewsNum.setText("");
                                        txtAllRed.setVisibility(View.INVISIBLE);
                                    }
                                    // A non-empty page replaces the list on page 1 and appends to
                                    // it otherwise. An empty page clears the list on page 1 or
                                    // outside load-more. During load-more the list is kept and
                                    // footer.setNoMoreData(true) is called.
                                    if (messageBeans.size() > 0) {
                                        if (page == 1) {
                                            messageList.clear();
                                        }
                                        // Example: page 1 with 10 items leaves a list of 10, and a
                                        // load-more page 2 with 4 items leaves 14.
                                        messageList.addAll(messageBeans);
                                    } else {
                                        if (page == 1) {
                                            messageList.clear();
                                        }
                                        if (!isLoadingMore) {
                                            messageList.clear();
                                        } else {
                                            // page keeps its incremented value here; only
                                            // resetAndLoad sets it back to 1.
                                            footer.setNoMoreData(true);
                                        }
                                    }
                                    Logger.debug(TAG, "meNewsBeans : " + messageList.size());
                                    setDataState(messageList);
                                }
                            });

                        } else {
                            Logger.debug(TAG, "数据获取失败-3" + responseData.getMessage());
                            ErrorHandler.handleError(SysNewsActivity.this, responseData.getErrcode());
                        }
                    } else {
                        Logger.debug(TAG, "数据获取失败-4");
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "数据获取失败-5" + Log.getStackTraceString(e));
                } finally {
                    response.close();
                    // Runs for every answered request, success or not, so the pull-to-refresh
                    // spinner and the loading dialog are ended whatever the outcome.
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

    private void initRecycler() {
        ryView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter is given the same messageList instance that the response handler clears and
        // fills, and setDataState notifies it after each change.
        adapter = new MessageAdapter2(this, this, messageList);
        ryView.setAdapter(adapter);
    }

    private void initLoadMore() {
        // Pull-down is handled by the SwipeRefreshLayout, so the SmartRefreshLayout is used only
        // for its load-more footer.
        srlViewMore.setEnableRefresh(false);
        footer = new ClassicsFooter(this);
        srlViewMore.setRefreshFooter(footer);
        srlViewMore.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                Logger.debug(TAG, "加载更多");
                // isLoadingMore stays true until resetAndLoad runs again. page is raised before
                // fetching, so the request asks for the next page.
                isLoadingMore = true;
                page++;
                fetchSysMessages();
                // Ends the footer's loading animation after 500 ms, whether or not the request has
                // been answered by then.
                srlViewMore.finishLoadMore(500);
            }

        });
    }

    private void initRefresh() {
        // Places the swipe spinner between offsets 0 and 100 pixels, without scaling it.
        srlView.setProgressViewOffset(false, 0, 100);
        srlView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // resetAndLoad is queued on the main looper rather than run inside the listener
                // call.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        resetAndLoad();
                    }
                });
            }
        });
    }

    /**
     * Shows the list when it has items and the no-data text otherwise, then calls adapter.notifyDataSetChanged() on
     * every update, including an empty one.
     */
    private void setDataState(List<MessageBean> list) {
        Logger.debug(TAG, "setDataState");
        if (list.size() > 0) {
            ryView.setVisibility(View.VISIBLE);
            txtNoData.setVisibility(View.GONE);
        } else {
            ryView.setVisibility(View.GONE);
            txtNoData.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

}
