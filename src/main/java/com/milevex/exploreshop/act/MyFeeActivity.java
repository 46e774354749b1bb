/*
 * Shows a paged list of fee records and two balance amounts, fetched by a form POST to the
 * balance_list endpoint. Pull-to-refresh on srlView resets page to 1 and refetches, and load-more
 * on srlViewMore advances page and fetches the next page. The response callback posts its UI work
 * to handler, where page and loadingMore decide whether rows replace the list, are appended, or
 * the footer is marked as having no more data. Tapping the withdraw icon opens TxActivity with the
 * current balance when the user's is_realname is 1, and otherwise shows a popup that can lead to
 * RealNameAuthActivity.
 */
package com.milevex.exploreshop.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.milevex.exploreshop.R;
import com.milevex.exploreshop.TdbApplication;
import com.milevex.exploreshop.adapter.FeeBeanAdapter;
import com.milevex.exploreshop.base.BaseActivity;
import com.milevex.exploreshop.entity.FeeBean;
import com.milevex.exploreshop.entity.FreeData;
import com.milevex.exploreshop.net.bean.ResponseData;
import com.milevex.exploreshop.view.LoadingDialog;
import com.milevex.exploreshop.view.SmrzDialogPopup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import listener.ConfirmListener;

import http.HttpClient;

import util.ActivityUtils;
import util.ErrorHandler;
import util.Logger;

/**
 * 我的返费
 */
public class MyFeeActivity extends BaseActivity {
    private static final String TAG = "FEEACT";
    @BindView(R.id.img_back)
    public ImageView imgBack;
    @BindView(R.id.srl_view)
    public SwipeRefreshLayout srlView;
    @BindView(R.id.txt_no_data)
    public TextView txtNoData;
    @BindView(R.id.srl_view_more)
    public SmartRefreshLayout srlViewMore;
    @BindView(R.id.rcy_view)
    public RecyclerView rcyView;
    @BindView(R.id.img_tx)
    public ImageView imgTx;
    @BindView(R.id.txt_je)
    public TextView txtJe;
    @BindView(R.id.txt_bc)
    public TextView txtBc;
    private Unbinder unbinder;
    private LoadingDialog loadingDialog;
    private FeeBeanAdapter adapter;
    /**
     * Backing rows, given to the adapter at creation; responses change this list in place and then
     * call notifyDataSetChanged.
     */
    private List<FeeBean> feeBeans = new ArrayList<>();
    private ClassicsFooter footer;
    /**
     * Set true by the load-more gesture and cleared only by refreshData; it decides whether an
     * empty page marks the footer as having no more data or clears the list.
     */
    private boolean loadingMore;
    /**
     * Created during construction, which runs on the main thread, so posted runnables can safely
     * touch views.
     */
    private Handler handler = new Handler();
    /**
     * One-based page number sent to the server; when a non-empty response arrives while this is 1,
     * the existing rows are replaced rather than appended.
     */
    private int page = 1;
    private String lastBalance;
    /**
     * Withdrawable amount from the latest successful response, passed to TxActivity as the "VALUE"
     * extra; it stays "0" until a response arrives.
     */
    private String balance = "0";

    @OnClick({R.id.img_back, R.id.img_tx})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_tx:
                //提现判断是否进行实名认证
                if(TdbApplication.getInstance().getUser().getUserinfo().getIs_realname() == 1){
                    //进入提现页面
                    startActivity(new Intent(MyFeeActivity.this, TxActivity.class).putExtra("VALUE", balance));
                    // Closes this screen after launching the withdrawal screen, so going back from
                    // TxActivity does not return here.
                    finish();
                }else{
                    //需要进行实名认证
                    new XPopup.Builder(MyFeeActivity.this).isDestroyOnDismiss(true).dismissOnTouchOutside(false).dismissOnBackPressed(false)
                            .asCustom(new SmrzDialogPopup(MyFeeActivity.this, new ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            //进入实名认证页面
                            startActivity(new Intent(MyFeeActivity.this,RealNameAuthActivity.class));
                        }
                        @Override
                        public void onCancel() {

                        }
                    })).show();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_fee);
        // Binding must come before the init calls, because they dereference the bound view fields.
        unbinder = ButterKnife.bind(this);
        loadingDialog = new LoadingDialog(this);
        initRefresh();
        initLoadMore();
        initRecyclerView();
        // First request runs with page 1 and loadingMore false, so its rows replace the empty
        // list.
        requestFeeList();
    }

    private void requestFeeList() {
        Logger.debug(TAG, "getFreeList");
        // Page size is fixed at 10; page is sent as text by string concatenation, and the date
        // range is left empty.
        FormBody requestBody = new FormBody.Builder()
                .add("type", "0")
                .add("date_start", "")
                .add("date_end", "")
                .add("page", page + "")
                .add("page_size", "10")
                .build();
        HttpClient.getInstance().post("https://api.example/mobile/balance_list", requestBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.debug(TAG, "E: " + Log.getStackTraceString(e));
                // Only the spinner is stopped on failure; the rows, page and footer keep their
                // current state.
                handler.post(() -> {
                    if (srlView != null) {
                        srlView.setRefreshing(false);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        String json = response.body().string();
                        // Gson needs the TypeToken to keep the generic FreeData parameter, which
                        // would otherwise be erased.
                        final ResponseData<FreeData> responseData = new Gson().fromJson(json, new TypeToken<ResponseData<FreeData>>() {
                        }.getType());
                        // An errcode of 0 is success; any other code is logged and handed to
                        // ErrorHandler, and the UI is left as it was.
                        if (responseData.getErrcode() == 0) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The response can arrive after the screen has closed; the
                                    // update is then skipped.
                                    if (ActivityUtils.isActivityDestroyed(MyFeeActivity.this)) {
                                        return;
                                    }
                                    FreeData freeData = responseData.getData();
                                    balance = freeData.getBalance();
                                    // The total goes to txtJe and the withdrawable balance to
                                    // txtBc, both prefixed with the yuan sign.
                                    txtJe.setText("￥" + freeData.getBalance_total());
                                    txtBc.setText("￥" + balance);
                                    List<FeeBean> list = freeData.getList();
                                    // Example: page 1 returns 10 rows, so the list is cleared and
                                    // holds 10; load-more page 2 returns 4, giving 14; page 3
                                    // returns none while loadingMore is true, so the footer shows
                                    // no more data and 14 remain. A refresh whose page 1 is empty
                                    // clears the list and shows the no-data text.
                                    if (list != null && list.size() > 0) {
                                        if (page == 1) {//刷新数据或第一次数据
                                            feeBeans.clear();
                                        }
                                        feeBeans.addAll(list);
                                    } else {//该页数据不存在。
                                        if (loadingMore) {//加载更多时
                                            footer.setNoMoreData(true);
                                        } else {//刷新或第一次加载
                                            feeBeans.clear();
                                        }
                                    }
                                    Logger.debug(TAG, "feeBeans : " + feeBeans.size());
                                    refreshEmptyState(feeBeans);
                                }
                            });
                        } else {
                            Logger.debug(TAG, responseData.getMessage());
                            ErrorHandler.handleError(MyFeeActivity.this, responseData.getErrcode());
                        }
                    } else {
                        Logger.debug(TAG, "数据获取失败-1");
                    }
                } catch (Exception e) {
                    // Any parse or null-data failure ends here and leaves the list unchanged.
                    Logger.error(TAG, "数据获取失败-2 " + Log.getStackTraceString(e));
                } finally {
                    // Runs after success, HTTP error or exception alike, so the dialog and the
                    // refresh spinner never stay up.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    handler.post(() -> {
                        if (srlView != null) {
                            srlView.setRefreshing(false);
                        }
                    });
                }
            }
        });
    }

    //设置适配器
    private void initRecyclerView() {
        rcyView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new FeeBeanAdapter(this, feeBeans);
        rcyView.setAdapter(adapter);
    }

    //下拉刷新
    private void initRefresh() {
        // The refresh spinner travels from 0 to 130 pixels from the top.
        srlView.setProgressViewOffset(false, 0, 130);
        srlView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload is posted to the main thread's queue, so it runs after the refresh
                // callback returns.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        refreshData();
                    }
                });
            }
        });
    }

    private void initLoadMore() {
        // This layout only serves load-more; pull-down refresh belongs to srlView.
        srlViewMore.setEnableRefresh(false);
        footer = new ClassicsFooter(this);
        srlViewMore.setRefreshFooter(footer);
        srlViewMore.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                Logger.debug(TAG, "加载更多");
                loadingMore = true;
                // The page is advanced before the request, so the response is treated as the next
                // page and appended.
                page++;
                requestFeeList();
                // The footer animation closes after 500 ms, whether or not the response has
                // arrived.
                srlViewMore.finishLoadMore(500);
            }
        });
    }

    private void refreshData() {
        loadingMore = false;
        // Resetting page and loadingMore makes the next response replace the rows, and clearing
        // the footer flag re-enables load-more after the last page was reached.
        page = 1;
        footer.setNoMoreData(false);
        requestFeeList();
    }

    /**
     * Shows the list when it has rows and the no-data text otherwise, then notifies the adapter.
     */
    private void refreshEmptyState(List<FeeBean> data) {
        Logger.debug(TAG, "setDataState");
        if (data.size() > 0) {
            rcyView.setVisibility(View.VISIBLE);
            txtNoData.setVisibility(View.GONE);
        } else {
            rcyView.setVisibility(View.GONE);
            txtNoData.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding nulls the bound view fields, which is why the refresh callbacks check srlView
        // for null; clearing unbinder keeps unbind from running a second time.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
