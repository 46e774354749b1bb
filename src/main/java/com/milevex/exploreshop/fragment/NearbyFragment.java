/*
 * Shows a paged list of TaskBean items fetched from the activity list endpoint, ten per page, with
 * a placeholder image when the list is empty. initData() wires the RecyclerView, adapter, footer
 * and load-more listener, then calls refresh(). refresh(), search(), filterByType() and load-more
 * each set page, filterType or keyword, then call requestList(). The response callback hands every
 * state change back through handler, where the result replaces or extends items and the shared
 * adapter is notified. A failed request lowers page by one, so the next load-more retries it.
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

public class NearbyFragment extends BaseFragment {
    private static final String TAG = "TJFRM-2";
    @BindView(R.id.img_no_data)
    public ImageView imgNoData;
    @BindView(R.id.rcy_view)
    public RecyclerView rcyView;
    @BindView(R.id.srl_view)
    public SmartRefreshLayout srlView;
    private ClassicsFooter footer;
    /**
     * Created with no arguments, so it posts to the looper of the thread that constructs the
     * fragment. Every change to page, items and the views from a response goes through it.
     */
    private Handler handler;
    /**
     * The 1-based number of the page last requested. Load-more raises it before sending, and a
     * failure lowers it again, never below 1.
     */
    private int page;
    private TaskListAdapter adapter;
    /**
     * The same list instance the adapter receives in initData(). It is changed in place and
     * announced with notifyDataSetChanged(), so assigning a new list here would leave the adapter
     * showing the old one.
     */
    private List<TaskBean> items;
    private String sortType;
    private String filterType;
    private String keyword;

    /**
     * sortType is fixed for the fragment's life and sent with every request, while refresh(),
     * search() and filterByType() change filterType and keyword.
     */
    public NearbyFragment(String sortType) {
        this.items = new ArrayList<>();
        this.page = 1;
        this.sortType = "";
        this.filterType = "";
        this.keyword = "";
        this.handler = new Handler();
        this.sortType = sortType;
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    @Override
    public void initData() {
        // Order matters: refresh() uses footer, so initFooter() must run first. Calling refresh(),
        // search() or filterByType() before initData() leaves adapter or footer null when results
        // arrive.
        rcyView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new TaskListAdapter(getActivity(), items);
        rcyView.setAdapter(adapter);
        initFooter();
        initLoadMoreListener();
        refresh();
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    @Override
    public View createContentView() {
        // Inflated without a parent.
        return LayoutInflater.from(context).inflate(R.layout.fragment_home_item, null);
    }

    /**
     * The parameters, not the fields, decide the keyword and filter_type sent and the empty-list
     * check on the response. page is read from the field twice: once when the form is built and
     * again when the response is handled.
     */
    private void requestList(String sortType, String filterType, String keyword) {
        Logger.info(TAG, "getActivityList");
        // Example: after refresh() and one load-more, the form carries page=2, page_size=10, an
        // empty keyword and filter_type, and the fragment's sortType.
        FormBody requestBody = new FormBody.Builder()
                .add("city_id", TdbApplication.getInstance().getLocationId())
                .add("keyword", keyword)
                .add("sort_type", sortType)
                .add("filter_type", filterType)
                .add("page", "" + page)
                .add("page_size", "10")
                .build();
        HttpClient.getInstance().post("https://api.example/mobile/activity/list", requestBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.info(TAG, "E: " + Log.getStackTraceString(e));
                // Example: a failure while asking for page 3 leaves page at 2, so the next
                // load-more raises it to 3 and asks again. A failure on page 1 leaves it at 1.
                handler.post(() -> { if (page > 1) page--; });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        // An exception from reading or parsing the body, including malformed JSON,
                        // lands in the catch below and is handled like a failed request.
                        String json = response.body().string();
                        final ResponseData<TaskData> responseData = new Gson()
                                .fromJson(json, new TypeToken<ResponseData<TaskData>>() {
                                }.getType());
                        if (responseData.getErrcode() == 0) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    List<TaskBean> dataBeans = responseData.getData().getList();
                                    if (dataBeans != null && dataBeans.size() > 0) {
                                        // page here is the field's value when the response is
                                        // handled. Page 1 replaces the list and later pages
                                        // append: a page-1 result of 10 items shows 10 rows, then
                                        // a page-2 result of 4 shows 14.
                                        if (page == 1) {
                                            items.clear();
                                        }
                                        items.addAll(dataBeans);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        // An empty page clears the list only when this request
                                        // carried a filter or keyword and page is 1. With both
                                        // empty, whatever is already shown stays. In every empty
                                        // case the footer is marked as having no more data.
                                        if(!(TextUtils.isEmpty(filterType) && TextUtils.isEmpty(keyword))) {
                                            if(page == 1) {
                                                Logger.info(TAG, "data is null");
                                                items.clear();
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                        footer.setNoMoreData(true);
                                    }
                                    // Runs after every errcode-0 response, so the placeholder
                                    // appears whenever items ends up empty.
                                    updateEmptyState(items);
                                }
                            });
                        } else {
                            // A non-zero errcode is logged, and the list is left untouched.
                            Logger.info(TAG, responseData.getMessage());
                            handler.post(() -> { if (page > 1) page--; });
                        }
                    } else {
                        Logger.info(TAG, "数据获取失败-1");
                        handler.post(() -> { if (page > 1) page--; });
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "数据获取失败-2 " + Log.getStackTraceString(e));
                    handler.post(() -> { if (page > 1) page--; });
                }
            }
        });
    }

    private void initFooter() {
        // Pull-to-refresh is switched off, and the layout is used only for its load-more footer.
        srlView.setEnableRefresh(false);
        footer = new ClassicsFooter(getActivity());
        srlView.setRefreshFooter(footer);
    }

    private void updateEmptyState(List<TaskBean> items) {
        if (items.size() > 0) {
            rcyView.setVisibility(View.VISIBLE);
            imgNoData.setVisibility(View.GONE);
        } else {
            rcyView.setVisibility(View.GONE);
            imgNoData.setVisibility(View.VISIBLE);
        }
    }

    private void initLoadMoreListener() {
        srlView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                Logger.info(TAG, "加载更多");
                // page is raised before the request is sent; a failed request takes it back, so
                // the next load-more asks for the same page again.
                page++;
                requestList(sortType, filterType, keyword);
                // Closes the load-more indicator after 1500 ms, whether or not the response has
                // arrived by then.
                srlView.finishLoadMore(1500);
            }
        });
    }

    public void refresh() {
        page = 1;
        // Clears any no-more-data state left by an earlier empty page, so load-more works again.
        footer.setNoMoreData(false);
        // Filter and keyword are both reset, so refresh() always requests the unfiltered first
        // page.
        filterType = "";
        keyword = "";
        requestList(sortType, filterType, keyword);
    }

    public void search (String query) {
        Logger.info(TAG, "query : " + query);
        page = 1;
        keyword = query;
        // An empty or null query still sets page to 1 and stores the empty keyword, but sends
        // nothing, so the list on screen stays as it was.
        if(!TextUtils.isEmpty(keyword)) {
            requestList(sortType, filterType, keyword);
        }
    }

    public void filterByType(String filterType) {
        Logger.info(TAG, "filterType : " + filterType);
        // Only "4", "5" and "6" send a request, from page 1. The keyword is sent empty, but the
        // stored keyword keeps its value, so a later load-more sends it.
        page = 1;
        this.filterType = filterType;
        // Any other value, including an empty one, is still stored with page reset to 1 but sends
        // nothing. The next load-more then asks for page 2 with that filter.
        if(!TextUtils.isEmpty(filterType)) {
            if(filterType.equals("4")) {
                requestList(sortType, filterType, "");
            } else if(filterType.equals("5")) {
                requestList(sortType, filterType, "");
            } else if(filterType.equals("6")) {
                requestList(sortType, filterType, "");
            }
        }
    }
}
