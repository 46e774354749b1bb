/*
 * Shows a paged list of task items for one sort type, fetched from the activity-list endpoint and
 * extended by the layout's load-more gesture. The page, filterType and keyword fields hold the
 * current query. refresh, search and filterByType reset page to 1 and call fetchActivities, while
 * load-more advances page and requests the next one. Replies arrive on OkHttp's callback and are
 * posted through handler, where the shared taskList is replaced on page 1 or appended to, the
 * adapter is notified and the empty-state image is toggled. initData must run before refresh,
 * since refresh uses footer and the callback uses adapter.
 */
package com.milevex.exploreshop.fragment;

import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.milevex.exploreshop.R;
import com.milevex.exploreshop.TdbApplication;
import com.milevex.exploreshop.adapter.TaskListAdapter;
import com.milevex.exploreshop.entity.TaskBean;
import com.milevex.exploreshop.entity.TaskData;
import com.milevex.exploreshop.net.bean.ResponseData;

import androidx.annotation.NonNull;

import base.BaseFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import http.HttpClient;

import util.Logger;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

public class TjFragment extends BaseFragment {
    private static final String TAG = "TJFRM";

    /**
     * Shared with the adapter, which receives this same list in initData, so it is cleared and
     * refilled in place rather than replaced.
     */
    private List<TaskBean> taskList = new ArrayList<>();
    private TaskListAdapter adapter;
    @BindView(R.id.rcy_view)
    public RecyclerView rcyView;
    @BindView(R.id.srl_view)
    public SmartRefreshLayout srlView;
    @BindView(R.id.img_no_data)
    public ImageView imgNoData;
    private ClassicsFooter footer;

    /**
     * One-based page sent with each request; it never drops below 1, because every rollback checks
     * page > 1 first.
     */
    private int page = 1;
    /**
     * Created when the fragment is constructed, so it posts to that thread's looper; all list,
     * page and view changes from the network callback go through it.
     */
    private Handler handler = new Handler();
    private String sortType = "";
    private String filterType = "";
    private String keyword = "";

    /**
     * The sort type is fixed per instance and sent with every request; filter and keyword start
     * empty.
     */
    public TjFragment(String sortType) {
        this.sortType = sortType;
    }

    /**
     * 获取列表数据
     */
    private void fetchActivities(String sortType, String filterType, String keyword) {
        Logger.debug(TAG, "getActivityList");

        // Every request sends the current location id and asks for 10 items; the page value is
        // read from the field, not passed in.
        FormBody requestBody = new FormBody.Builder()
                .add("city_id", TdbApplication.getInstance().getLocationId())
                .add("keyword", keyword)
                .add("sort_type", sortType)
                .add("filter_type", filterType)
                .add("page", "" + page) // 当前页
                .add("page_size", "10") // 每页条数
                .build();

        HttpClient.getInstance().post("https://app.example/mobile/activity/list", requestBody,
                new Callback() {

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            if (response.isSuccessful()) {
                                String json = response.body().string();
                                ResponseData<TaskData> responseData = new Gson().fromJson(json, new TypeToken<ResponseData<TaskData>>() {
                                }.getType());
                                // Only errcode 0 touches the list, and the update is posted so it
                                // runs on the handler's thread.
                                if (responseData.getErrcode() == 0) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            List<TaskBean> taskListTemp = responseData.getData().getList();
                                            if (taskListTemp != null && taskListTemp.size() > 0) {
                                                // Page 1 replaces the list and later pages append: a
                                                // refresh that returns 5 items leaves exactly those
                                                // 5, and a following load-more that returns 10
                                                // leaves 15.
                                                if (page == 1) {
                                                    taskList.clear();
                                                }
                                                taskList.addAll(taskListTemp);
                                                adapter.notifyDataChanged();
                                            } else {
                                                // An empty page 1 clears the list only when a filter
                                                // or keyword is set, so an unfiltered empty reply
                                                // keeps what is shown; any empty reply marks the
                                                // footer as having no more data.
                                                if (!TextUtils.isEmpty(TjFragment.this.filterType) || !TextUtils.isEmpty(TjFragment.this.keyword)) {
                                                    if (page == 1) {
                                                        Logger.debug(TAG, "data is null");
                                                        taskList.clear();
                                                        adapter.notifyDataChanged();
                                                    }
                                                }
                                                footer.setNoMoreData(true);
                                            }
                                            // Runs on both branches, so the placeholder image
                                            // shows whenever the list ends up empty.
                                            updateEmptyState(taskList);
                                        }
                                    });
                                } else {
                                    // A non-zero errcode, a failed response or a parse exception
                                    // is logged, and the list stays as it was.
                                    Logger.debug(TAG, responseData.getMessage());
                                    // Undoes the increment made by load-more, so a failed page-2
                                    // request leaves page at 1 and the next load-more asks for
                                    // page 2 again.
                                    handler.post(() -> { if (page > 1) page--; });
                                }
                            } else {
                                Logger.debug(TAG, "数据获取失败-1");
                                handler.post(() -> { if (page > 1) page--; });
                            }
                        } catch (Exception e) {
                            Logger.error(TAG, "数据获取失败-2 " + Log.getStackTraceString(e));
                            handler.post(() -> { if (page > 1) page--; });
                        }

                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        Logger.debug(TAG, "E: " + Log.getStackTraceString(e));
                        handler.post(() -> { if (page > 1) page--; });
                    }
                });
    }

    /**
     * 设置加载更多文本
     */
    private void initFooter() {
        // Pull-down refresh is turned off, leaving load-more as the only gesture; footer is kept
        // so other methods can set its no-more-data state.
        srlView.setEnableRefresh(false);
        footer = new ClassicsFooter(getActivity());
        srlView.setRefreshFooter(footer);
    }

    private void updateEmptyState(List<TaskBean> data) {
        if (data.size() > 0) {
            rcyView.setVisibility(View.VISIBLE);
            imgNoData.setVisibility(View.GONE);
        } else {
            rcyView.setVisibility(View.GONE);
            imgNoData.setVisibility(View.VISIBLE);
        }
    }

    private void initLoadMore() {
        srlView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                Logger.debug(TAG, "加载更多");
                page++;
                // Sends the stored sort, filter and keyword fields along with the advanced page; a
                // failed request takes the page back.
                fetchActivities(sortType, filterType, keyword);
                // Ends the load-more animation after a fixed 1500 ms, independent of when or
                // whether the request completes.
                srlView.finishLoadMore(1500);
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    @Override
    public void initData() {
        rcyView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        adapter = new TaskListAdapter(getActivity(), taskList);
        rcyView.setAdapter(adapter);
        initFooter();
        initLoadMore();
        refresh();
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    @Override
    public View createContentView() {
        return LayoutInflater.from(context).inflate(R.layout.fragment_home_item, null);
    }

    public void refresh() {
        page = 1;
        // Clears the no-more-data state left by an earlier empty page and drops any filter or
        // keyword, so a later load-more continues the unfiltered list.
        footer.setNoMoreData(false);
        filterType = "";
        keyword = "";
        fetchActivities(sortType, "", "");
    }

    public void search(String query) {
        Logger.debug(TAG, "query : " + query);
        page = 1;
        keyword = query;
        // An empty query still stores an empty keyword and resets page, but sends nothing, so the
        // current list stays in place.
        if (!TextUtils.isEmpty(query)) {
            fetchActivities(sortType, filterType, keyword);
        }
    }

    /**
     * Resets page, as a filtered list starts at its first page. Only "4", "5" and "6" trigger a
     * request, and each sends an empty keyword while the keyword field keeps its value. Other
     * values are only stored for the next load-more.
     */
    public void filterByType(String filterType) {
        Logger.debug(TAG, "filterType : " + filterType);
        page = 1;
        this.filterType = filterType;
        if (!TextUtils.isEmpty(filterType)) {
            if (filterType.equals("4")) {
                fetchActivities(sortType, filterType, "");
            } else if (filterType.equals("5")) {
                fetchActivities(sortType, filterType, "");
            } else if (filterType.equals("6")) {
                fetchActivities(sortType, filterType, "");
            }
        }
    }
}
