/*
 * Shows a paged list of GdBean items fetched from a remote endpoint and filtered by a tab code,
 * with pull-to-refresh and load-more. loadGdList is the only fetch path: it posts filterType, page
 * and a fixed page size of 10, and parses the reply with Gson on the OkHttp callback thread. It
 * then posts to handler so the page is merged into gdBeans and applyDataState runs on the main
 * thread. Tab clicks, swipe refresh, load-more and RefreshEvent4 all set the shared page,
 * loadingMore and filterType fields before calling loadGdList. gdBeans is the same list instance
 * given to GdListAdapter, so it is changed in place and never reassigned.
 */
package com.milevex.exploreshop.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.milevex.exploreshop.R;
import com.milevex.exploreshop.adapter.GdListAdapter;
import com.milevex.exploreshop.base.BaseActivity;
import com.milevex.exploreshop.entity.GdBean;
import com.milevex.exploreshop.entity.GdData;
import com.milevex.exploreshop.net.bean.ResponseData;
import com.milevex.exploreshop.view.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import event.RefreshEvent4;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import http.HttpClient;

import util.ActivityUtils;
import util.ErrorHandler;
import util.Logger;
import util.ToastUtils;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

public class MyWorkActivity extends BaseActivity {

    private static final String TAG = "CLKACT";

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
    @BindView(R.id.txt_create_gd)
    public TextView txtCreateGd;

    @BindView(R.id.txt_all)
    public TextView txtAll;
    @BindView(R.id.img_all)
    public ImageView imgAll;

    @BindView(R.id.txt_jjks)
    public TextView txtJjks;
    @BindView(R.id.img_jjks)
    public ImageView imgJjks;

    @BindView(R.id.txt_jxz)
    public TextView txtJxz;
    @BindView(R.id.img_jxz)
    public ImageView imgJxz;

    @BindView(R.id.txt_gqrw)
    public TextView txtGqrw;
    @BindView(R.id.img_gqrw)
    public ImageView imgGqrw;

    /**
     * Returned by ButterKnife.bind in onCreate and released in onDestroy, after which the bound
     * view fields are null.
     */
    private Unbinder unbinder;

    private GdListAdapter adapter;
    /**
     * Backing list shared with the adapter. A page-1 reply replaces its contents and later pages
     * append to it, so giving this field a new list would cut the adapter off from updates.
     */
    private List<GdBean> gdBeans = new ArrayList<>();
    /**
     * Created during field initialisation on the main thread, so posting to it moves OkHttp
     * callback work onto the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * 1-based page number sent to the server. It is raised before a load-more request and set back
     * to 1 by tab changes and refreshes.
     */
    private int page = 1;

    private LoadingDialog loadingDialog;

    /**
     * Set to true by load-more and set back to false only in resetAndReload, so tab clicks leave
     * it unchanged.
     */
    private boolean loadingMore;
    private ClassicsFooter footer;

    /**
     * Tab code sent as filter_type. onClick sets one of "1" to "4", and "1" is selected at start.
     */
    private String filterType = "1";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_work);
        // Binding must follow setContentView and come before the init methods, because they
        // dereference the bound views.
        unbinder = ButterKnife.bind(this);

        loadingDialog = new LoadingDialog(this);
        // Stays up until the first request's response or failure dismisses it.
        loadingDialog.show();

        initRefresh();
        // initLoadMore creates footer, which resetAndReload and the empty-reply path both
        // dereference.
        initLoadMore();
        initRcyView();

        loadGdList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared after unbinding because the binding throws IllegalStateException if unbind is
        // called a second time.
        if(unbinder!=null) {
            unbinder.unbind();
            unbinder = null;
        }
        if(loadingDialog !=null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Each tab case sets page to 1, stores the tab code, enlarges the chosen label to 16 and shows
     * its indicator, shrinks the others to 14 and hides theirs, then fetches. Tapping ly_jjks, for
     * example, sends filter_type=2 with page=1.
     */
    @OnClick({R.id.img_back,R.id.txt_create_gd,
            R.id.ly_all,R.id.ly_jjks,R.id.ly_jxz,R.id.ly_gqrw})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.txt_create_gd:
                startActivity(new Intent(this, ExpReportActivity.class).putExtra("TITLE", "创建工单"));
                break;
            case R.id.ly_all:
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
                // page was reset above, so the reply replaces gdBeans instead of appending to it.
                reloadForFilter(filterType);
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
                reloadForFilter(filterType);
                break;
            case R.id.ly_jxz:
                page = 1;
                loadingDialog.show();
                filterType = "3";
                txtAll.setTextSize(14);
                imgAll.setVisibility(View.INVISIBLE);
                txtJjks.setTextSize(14);
                imgJjks.setVisibility(View.INVISIBLE);
                txtJxz.setTextSize(16);
                imgJxz.setVisibility(View.VISIBLE);
                txtGqrw.setTextSize(14);
                imgGqrw.setVisibility(View.INVISIBLE);
                rcyView.setVisibility(View.VISIBLE);
                txtNoData.setVisibility(View.GONE);
                reloadForFilter(filterType);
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
                // This tab hides the list and shows the empty text before fetching. applyDataState
                // then sets both views again from the reply's item count.
                rcyView.setVisibility(View.GONE);
                txtNoData.setVisibility(View.VISIBLE);
                reloadForFilter(filterType);
                break;
            default:
                break;
        }
    }

    /**
     * Delivered on the main thread, so resetAndReload can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent4 event) {
        resetAndReload();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so events posted while the activity is stopped are
        // not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void loadGdList() {
        Logger.debug(TAG,"getGdList");
        FormBody formBody = new FormBody.Builder()
                .add("filter_type",filterType)
                .add("page",""+page)
                .add("page_size","10")
                .build();
        // Both callback methods run on an OkHttp worker thread, which is why every list or view
        // change is posted to handler.
        HttpClient.getInstance().post("https://service.example/mobile/service_list", formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.debug(TAG, "getGdList E: "+ Log.getStackTraceString(e));

                handler.post(() -> {
                    if (MyWorkActivity.this.srlView != null) {
                        MyWorkActivity.this.srlView.setRefreshing(false);
                    }
                });

                if(loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed load-more goes back a page, so the next one asks for it again.
                        if(page > 1) {
                            page = page - 1;
                        }
                        // The page is rolled back even when the activity is gone; only the toast
                        // is skipped.
                        if(ActivityUtils.isActivityDestroyed(MyWorkActivity.this)) {
                            return;
                        }

                        ToastUtils.showToast(MyWorkActivity.this, "网络异常，请检查网络!");
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        // The body can be read only once, so its string is kept for parsing.
                        String responseString = response.body().string();
                        final ResponseData<GdData> responseData = new Gson().fromJson(responseString,
                                new TypeToken<ResponseData<GdData>>() {}.getType());

                        // errcode 0 is the success path. Any other code goes to ErrorHandler and
                        // leaves gdBeans untouched.
                        if(responseData.getErrcode()==0) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if(ActivityUtils.isActivityDestroyed(MyWorkActivity.this)) {
                                        return;
                                    }
                                    List<GdBean> pageItems = responseData.getData().getList();
                                    // With items, page 1 replaces the list and later pages append:
                                    // 10 items on page 1 and then 4 on page 2 give 14. With an
                                    // empty reply, page 1 clears the list. After a load-more the
                                    // footer is marked as having no more data and items already
                                    // shown are kept; otherwise the list is cleared.
                                    if(pageItems!=null && pageItems.size()>0) {
                                        if(page == 1) {
                                            gdBeans.clear();
                                        }
                                        gdBeans.addAll(pageItems);
                                    }
                                    else {
                                        if(page == 1) {
                                            gdBeans.clear();
                                        }
                                        if(loadingMore) {
                                            footer.setNoMoreData(true);
                                        }
                                        else {
                                            gdBeans.clear();
                                        }
                                    }

                                    Logger.debug(TAG, "gdBeans : "+ gdBeans.size());

                                    applyDataState(gdBeans);
                                }
                            });
                        }
                        else {
                            Logger.debug(TAG, responseData.getMessage());
                            ErrorHandler.handleError(MyWorkActivity.this, responseData.getErrcode());
                        }

                    }
                    else {
                        Logger.debug(TAG, "数据获取失败-1");
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "数据获取失败-2 " + Log.getStackTraceString(e));
                } finally {
                    if(loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // setRefreshing touches the view, so it is posted to the main thread, with a
                    // null check for the case where unbind has already cleared srlView.
                    handler.post(() -> {
                        if (MyWorkActivity.this.srlView != null) {
                            MyWorkActivity.this.srlView.setRefreshing(false);
                        }
                    });
                }
            }
        });
    }

    private void initRcyView() {
        rcyView.setLayoutManager(new LinearLayoutManager(this,
                RecyclerView.VERTICAL, false));
        // The adapter receives the same gdBeans instance, so notifyDataSetChanged is enough after
        // the list is changed in place.
        adapter = new GdListAdapter(this, gdBeans);
        rcyView.setAdapter(adapter);
    }

    private void initLoadMore() {
        // Pull-to-refresh is handled by srlView, so only this layout's footer load-more is used.
        srlViewMore.setEnableRefresh(false);
        footer = new ClassicsFooter(MyWorkActivity.this);
        srlViewMore.setRefreshFooter(footer);
        srlViewMore.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                Logger.debug(TAG, "加载更多");
                // This flag makes an empty reply mark the footer as having no more data instead of
                // clearing the list. If the request fails, onFailure steps page back down.
                loadingMore = true;
                page = page + 1;
                loadGdList();
                // Closes the footer animation after 500 ms whether or not the request has
                // finished; the reply updates the list on its own.
                srlViewMore.finishLoadMore(500);
            }
        });
    }

    private void initRefresh() {
        // Places the refresh indicator's travel between 0 and 130 px from the top, without
        // scaling.
        srlView.setProgressViewOffset(false, 0, 130);
        srlView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Posting defers resetAndReload until after the refresh listener returns; the
                // Handler is created on the main thread, where the listener runs.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        resetAndReload();
                    }
                });
            }
        });
    }

    /**
     * Shared by swipe refresh and RefreshEvent4. It clears load-more state and the footer's
     * no-more-data flag, then reloads page 1 with the current filterType, so the selected tab is
     * kept.
     */
    private void resetAndReload() {
        loadingMore = false;
        page = 1;
        // Clears the footer's no-more-data state so load-more works again after a refresh.
        footer.setNoMoreData(false);
        loadGdList();
    }

    /**
     * The parameter shadows the field, and every caller passes gdBeans itself. The list is shown
     * when it has at least one item, otherwise the empty text is shown, and then the adapter
     * redraws.
     */
    private void applyDataState(List<GdBean> gdBeans) {
        Logger.debug(TAG, "setDataState");
        if (gdBeans.size() > 0) {
            rcyView.setVisibility(View.VISIBLE);
            txtNoData.setVisibility(View.GONE);
        } else {
            rcyView.setVisibility(View.GONE);
            txtNoData.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Uses the page and filterType that onClick has already set.
     */
    private void reloadForFilter(String s) {
        Logger.debug(TAG,"更新数据");
        loadGdList();
    }



}
