/*
 * Shows a list of question-and-answer entries fetched from a remote endpoint, or a no-data image
 * when none come back. initData first wires the RecyclerView to an adapter over the shared
 * kefuList, then starts the request. The network callback parses the JSON and, on errcode 0, posts
 * the result to handler so the list and visibility changes run on the handler's thread. Every
 * failure path only logs and leaves the views as they were.
 */
package com.milevex.exploreshop.fragment;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milevex.exploreshop.R;
import com.milevex.exploreshop.adapter.KefuAdapter;
import com.milevex.exploreshop.entity.KefuBean;
import com.milevex.exploreshop.net.bean.ResponseData;

import base.BaseFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import http.HttpClient;

import util.Logger;
import util.ActivityUtils;

/**
 * FAQ 问题列表
 */
public class AqFragment extends BaseFragment {
    private static final String TAG = "AQFRMG";
    @BindView(R.id.rcy_view)
    public RecyclerView rcyView;
    @BindView(R.id.img_no_data)
    public ImageView imgNoData;
    /**
     * Backing list shared with the adapter: setupRecyclerView passes this same instance to
     * KefuAdapter, and loadFaq appends to it before calling refresh, so the field must not be
     * reassigned.
     */
    private List<KefuBean> kefuList = new ArrayList<>();
    private KefuAdapter adapter;
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that constructs the
     * fragment; parsed results are routed through it before any view is touched.
     */
    private Handler handler = new Handler();

    @Override
    public View createContentView() {
        return LayoutInflater.from(context).inflate(
                R.layout.fragment_aq, null);
    }

    @Override
    public void initData() {
        // Must run before loadFaq, because the posted Runnable calls adapter.refresh() and would
        // otherwise meet a null adapter.
        setupRecyclerView();
        loadFaq();
    }


    private void loadFaq() {
        Logger.debug(TAG, "getKfFaq");
        HttpClient.getInstance().get("https://service.example/mobile/faq", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.debug(TAG, "E: " + android.util.Log.getStackTraceString(e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        // A null body, a null parse result or malformed JSON throws somewhere in
                        // this block and ends in the catch below, which only logs.
                        String json = response.body().string();
                        final ResponseData<List<KefuBean>> responseData = new Gson()
                                .fromJson(json,
                                        new TypeToken<ResponseData<List<KefuBean>>>() {
                                        }.getType());
                        // Only errcode 0 counts as success; any other value logs the server's
                        // message and leaves the views unchanged.
                        if (responseData.getErrcode() == 0) {
                            Logger.debug(TAG, "数据获取成功");
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // By the time this runs the hosting activity may be gone, so
                                    // return instead of touching its views.
                                    if (ActivityUtils.isActivityDestroyed(getActivity()))
                                        return;
                                    List data = responseData.getData();
                                    // A null or empty list counts as no data. Otherwise items are
                                    // appended rather than replacing what is there, so running
                                    // loadFaq twice would list each entry twice.
                                    if (data != null && data.size() > 0) {
                                        imgNoData.setVisibility(View.GONE);
                                        rcyView.setVisibility(View.VISIBLE);
                                        // 刷新问答数据
                                        kefuList.addAll(data);
                                        adapter.refresh();
                                    } else {
                                        imgNoData.setVisibility(View.VISIBLE);
                                        rcyView.setVisibility(View.GONE);
                                    }
                                }
                            });
                        } else {
                            Logger.debug(TAG, "数据获取失败-0"
                                    + responseData.getMessage());
                        }
                    } else {
                        Logger.debug(TAG, "数据获取失败-1");
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "数据获取失败-2 " + android.util.Log.getStackTraceString(e));
                }
            }
        });
    }


    private void setupRecyclerView() {
        rcyView.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));
        adapter = new KefuAdapter(getActivity(),
                kefuList);
        rcyView.setAdapter(adapter);

    }
}
