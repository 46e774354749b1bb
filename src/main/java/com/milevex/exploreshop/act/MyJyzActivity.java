/*
 * Shows a paged list of score records fetched from a remote endpoint, with a total and a
 * next-difference figure shown above the list. Every fetch goes through loadJyzList, which posts a
 * form built from the shared fields type, dateStart, dateEnd and page. Pull-to-refresh clears the
 * filters, the two menu icons set type, and the calendar popup sets the date range; all three then
 * call resetList to start again from page one. Footer load-more instead advances page and appends.
 * The OkHttp callback runs off the main thread, so every view change is posted through handler.
 */
package com.milevex.exploreshop.act;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import callback.CalendarCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.XPopup;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.milevex.exploreshop.R;
import com.milevex.exploreshop.adapter.JyzAdapter;
import com.milevex.exploreshop.base.BaseActivity;
import com.milevex.exploreshop.entity.JyzBean;
import com.milevex.exploreshop.entity.JyzData;
import com.milevex.exploreshop.net.bean.ResponseData;
import com.milevex.exploreshop.view.CalendarPopup;
import com.milevex.exploreshop.view.LoadingDialog;

import androidx.annotation.NonNull;

import http.HttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import util.ActivityUtils;
import util.DateFormatUtil;
import util.ErrorHandler;
import util.Logger;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

public class MyJyzActivity extends BaseActivity {

    private static final String TAG = "MYYZACT";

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
    @BindView(R.id.tx_mx_2)
    public TextView txMx2;
    @BindView(R.id.img_menu_1)
    public ImageView imgMenu1;
    @BindView(R.id.img_menu_2)
    public ImageView imgMenu2;
    @BindView(R.id.txt_je)
    public TextView txtJe;
    @BindView(R.id.txt_jyz)
    public TextView txtJyz;
    private Unbinder unbinder;

    /**
     * Same list instance the adapter reads; it is changed only inside posted runnables and then
     * redrawn through setDataState.
     */
    private List<JyzBean> jyzBeans = new ArrayList<>();
    private JyzAdapter jyzAdapter;
    private Handler handler = new Handler();
    private LoadingDialog loadingPopup;
    /**
     * Set by the footer's load-more and cleared by resetList; when a page comes back empty it
     * decides between clearing the list and marking "no more data".
     */
    private boolean loadMore;
    /**
     * Page number sent with each request, counted from 1; the page size is fixed at 10.
     */
    private int page = 1;
    private ClassicsFooter footer;
    /**
     * Filter sent as "type": "0" after a pull refresh, "1" or "2" from the menu icons.
     */
    private String type = "0";
    /**
     * Empty strings send no date range; the calendar popup fills both values and a pull refresh
     * clears them.
     */
    private String dateStart = "";
    private String dateEnd = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_jyz);
        // Binding must follow setContentView so the views exist; the init methods below
        // dereference the bound fields.
        unbinder = ButterKnife.bind(this);
        loadingPopup = new LoadingDialog(this);
        // initLoadMore creates footer, which resetList uses, so it must run before any refresh can
        // fire.
        initRefresh();
        initLoadMore();
        initRecyclerView();
        // First load uses page 1, type "0" and no dates.
        loadJyzList();
    }

    private void resetList() {
        loadMore = false;
        page = 1;
        // Re-enables the footer after an earlier empty page had set no-more-data.
        footer.setNoMoreData(false);
        loadJyzList();
    }

    /**
     * 请求接口参数
     */
    private void loadJyzList() {
        Logger.debug(TAG, "getJyzList");
        // page is sent as text, e.g. after two load-mores page 3 becomes "3".
        FormBody body = new FormBody
                .Builder()
                .add("type", type)
                .add("date_start", dateStart)
                .add("date_end", dateEnd)
                .add("page", page + "")
                .add("page_size", "10")
                .build();
        HttpClient.getInstance().post("https://api.example/mobile/score_list", body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.debug(TAG, "E: " + Log.getStackTraceString(e));
                // Stops the pull spinner; the null check covers views already cleared by unbind.
                handler.post(() -> {
                    if (srlView != null)
                        srlView.setRefreshing(false);
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        String json = response.body().string();
                        // The TypeToken keeps the generic argument so data is parsed as JyzData
                        // rather than a plain map.
                        final ResponseData<JyzData> responseData = new Gson().fromJson(json, new TypeToken<ResponseData<JyzData>>() {
                        }.getType());
                        if (responseData.getErrcode() == 0) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {

                                    // Skips all view updates once the activity has gone.
                                    if (ActivityUtils.isActivityDestroyed(MyJyzActivity.this)) return;


                                    JyzData data = responseData.getData();
                                    txtJe.setText("" + data.getScore_total());
                                    txtJyz.setText("" + data.getNext_diff());

                                    List<JyzBean> list = data.getList();

                                    if (list != null && list.size() > 0) {

                                        // Page 1 replaces the list and later pages append: a
                                        // refresh after three pages clears 30 rows, then adds up
                                        // to 10.
                                        if (page == 1) {
                                            jyzBeans.clear();
                                        }

                                        jyzBeans.addAll(list);
                                    } else {
                                        //重置状态
                                        if (!loadMore) {
                                            // An empty result outside load-more, such as a filter
                                            // with no matches, empties the list so the no-data
                                            // text shows; during load-more the loaded rows stay
                                            // and the footer stops further loads.
                                            jyzBeans.clear();
                                        } else {
                                            //加载更多的情况
                                            footer.setNoMoreData(true);
                                        }
                                    }

                                    Logger.debug(TAG, "jyzBeans : " + jyzBeans.size());


                                    //根据数据长度动态设置界面是不是显示暂无数据
                                    setDataState(jyzBeans);
                                }
                            });
                        } else {
                            Logger.debug(TAG, responseData.getMessage());
                            // A nonzero errcode goes to ErrorHandler from the callback thread, and
                            // the list is left unchanged.
                            ErrorHandler.handleError(MyJyzActivity.this, responseData.getErrcode());
                        }
                    } else {
                        Logger.debug(TAG, "数据获取失败-1");
                    }

                } catch (Exception e) {
                    Logger.error(TAG, "数据获取失败-2 " + Log.getStackTraceString(e));
                } finally {
                    // The finally block runs for success, error codes, non-2xx responses and parse
                    // exceptions alike.
                    if (loadingPopup != null && loadingPopup.isShowing())
                        loadingPopup.dismiss();

                    // Ends the pull spinner on every response path, as onFailure does.
                    handler.post(() -> {
                        if (srlView != null)
                            srlView.setRefreshing(false);
                    });
                }

            }
        });
    }

    private void initRecyclerView() {
        rcyView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Passing jyzBeans itself lets later in-place changes plus notifyDataSetChanged refresh
        // the rows.
        jyzAdapter = new JyzAdapter(this, jyzBeans);
        rcyView.setAdapter(jyzAdapter);
    }

    private void initLoadMore() {

        // Pull-down on this layout is turned off; pull-down refresh is handled by srlView instead.
        srlViewMore.setEnableRefresh(false);
        footer = new ClassicsFooter(this);
        srlViewMore.setRefreshFooter(footer);
        srlViewMore.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {//上滑刷新
                Logger.debug(TAG, "加载更多");
                loadMore = true;
                page++;
                loadJyzList();
                // Ends the footer animation after 500 ms whether or not the response has arrived
                // yet.
                srlViewMore.finishLoadMore(500);
            }
        });
    }

    private void initRefresh() {
        // Spinner offset: start 0 and end 130 pixels from the top.
        srlView.setProgressViewOffset(false, 0, 130);
        srlView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {//下滑刷新

                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // A pull refresh drops all filters and resets the date label before
                        // reloading.
                        type = "0";
                        dateStart = "";
                        dateEnd = "";
                        txMx2.setText("全部");


                        resetList();
                    }
                });
            }
        });
    }

    /**
     * 根据数据长度动态设置界面是不是显示暂无数据
     */
    private void setDataState(List<JyzBean> jyzBeans) {
        Logger.debug(TAG, "setDataState");
        // Shows either the list or the no-data text, never both.
        if (jyzBeans.size() > 0) {
            rcyView.setVisibility(View.VISIBLE);
            txtNoData.setVisibility(View.GONE);

        } else {
            rcyView.setVisibility(View.GONE);
            txtNoData.setVisibility(View.VISIBLE);
        }

        // Notifies even when the list is hidden, so the adapter stays in step with jyzBeans.
        jyzAdapter.notifyDataSetChanged();
    }

    @OnClick({R.id.img_back, R.id.img_menu_1, R.id.img_menu_2, R.id.tx_mx_2})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tx_mx_2:
                showCalendarPopup();
                break;
            case R.id.img_menu_1:
                // The icons swap to show which filter is active; the current date range is kept.
                imgMenu1.setImageResource(R.mipmap.hd_select);
                imgMenu2.setImageResource(R.mipmap.xh_select_def);
                type = "1";
                resetList();
                break;
            case R.id.img_menu_2:
                imgMenu1.setImageResource(R.mipmap.hd_select_def);
                imgMenu2.setImageResource(R.mipmap.xh_select);
                type = "2";
                resetList();
                break;
        }
    }

    /**
     * 日历
     */
    private void showCalendarPopup() {
        // The popup ignores outside touches and back presses, so it closes only through its own
        // buttons, and it is destroyed on dismiss.
        new XPopup.Builder(MyJyzActivity.this)
                .isDestroyOnDismiss(true)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(new CalendarPopup(MyJyzActivity.this, new CalendarCallback() {

                    @Override
                    public void onDateSelected(long mSelectTime) {

                    }

                    @Override
                    public void onRangeSelected(long beginTime, long endTime) {
                        // Both ends of the range are formatted for the request and shown together
                        // in the label; type is left as it was.
                        dateStart = DateFormatUtil.formatDate(beginTime);
                        dateEnd = DateFormatUtil.formatDate(endTime);
                        Logger.debug(TAG, "OK " + dateStart + " ~ " + dateEnd);

                        txMx2.setText("" + dateStart + "～" + dateEnd);
                        resetList();
                    }

                    @Override
                    public void onCancel() {
                        Logger.debug(TAG, "CANCLE");
                    }
                })).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // unbind nulls the view fields and throws if called twice, so the reference is dropped
        // after one use.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }

        if (loadingPopup != null && loadingPopup.isShowing())
            loadingPopup.dismiss();
    }
}
