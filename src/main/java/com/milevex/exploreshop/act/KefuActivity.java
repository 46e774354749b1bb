/*
 * Fetches a list of FAQ entries over HTTP and shows them in a RecyclerView, with a loading dialog
 * that stays up until the request ends. onCreate binds the views, shows the dialog, attaches an
 * adapter to the shared kefuBeans list and then starts the request. The OkHttp callback parses the
 * JSON into ResponseData<List<KefuBean>>. On errcode 0 it posts updateList to the main-thread
 * handler, which fills the list or shows the empty-state text. Clicks on the back icon, two rows
 * and a text view either finish the screen or open other screens.
 */
package com.milevex.exploreshop.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milevex.exploreshop.R;
import com.milevex.exploreshop.adapter.KefuAdapter;
import com.milevex.exploreshop.base.BaseActivity;
import com.milevex.exploreshop.entity.KefuBean;
import com.milevex.exploreshop.net.bean.ResponseData;
import com.milevex.exploreshop.utils.AppUtils;
import com.milevex.exploreshop.view.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import http.HttpClient;

import util.ActivityUtils;
import util.Logger;

public class KefuActivity extends BaseActivity {

    private static final String TAG = "KFKFACT";

    @BindView(R.id.img_back)
    public ImageView imgBack;

    @BindView(R.id.rcy_view)
    public RecyclerView rcyView;

    @BindView(R.id.txt_no_data)
    public TextView txtNoData;

    @BindView(R.id.srl_view)
    public ScrollView srlView;

    @BindView(R.id.rly_ycbb)
    public RelativeLayout rlyYcbb;

    @BindView(R.id.rly_tsfk)
    public RelativeLayout rlyTsfk;

    private KefuAdapter adapter;

    /**
     * Handed to the adapter in initRecyclerView and appended to in updateList, so the adapter is
     * told to refresh after each change.
     */
    private List<KefuBean> kefuBeans = new ArrayList<>();

    /**
     * Created while the activity is constructed on the main thread, so posted Runnables run there,
     * where views may be touched.
     */
    private Handler handler = new Handler();

    public LinearLayout container;

    private Unbinder unbinder;

    private LoadingDialog loadingDialog;

    /**
     * Must run on the main thread. A null or empty list hides the RecyclerView and shows
     * txtNoData. Otherwise it appends rather than replaces, which works because loadFaq runs once
     * per onCreate and the list starts empty.
     */
    private void updateList(List<KefuBean> data) {
        if (data == null || data.size() == 0) {
            rcyView.setVisibility(View.GONE);
            txtNoData.setVisibility(View.VISIBLE);
        } else {
            rcyView.setVisibility(View.VISIBLE);
            txtNoData.setVisibility(View.GONE);
            kefuBeans.addAll(data);
            adapter.notifyDataSetChanged();
        }
    }

    private void loadFaq() {
        Logger.debug(TAG, "getKfFaq");
        // OkHttp calls back on a background thread. On failure the callback only logs and
        // dismisses the dialog, so the list and txtNoData keep their layout visibility.
        HttpClient.getInstance().get("https://api.service.example/mobile/faq", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.debug(TAG, "E: " + Log.getStackTraceString(e));
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        // The body can be read only once, so its text is kept for Gson.
                        String responseString = response.body().string();
                        Gson gson = new Gson();
                        final ResponseData<List<KefuBean>> responseData = gson.fromJson(
                                responseString, new TypeToken<ResponseData<List<KefuBean>>>() {
                                }.getType());
                        // Any errcode other than 0 is logged with the server message and leaves
                        // the list untouched.
                        if (responseData.getErrcode() == 0) {
                            Logger.debug(TAG, "数据获取成功");
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The request can finish after the user has left. After
                                    // onDestroy the unbinder has nulled the view fields, so the
                                    // update is skipped.
                                    if (ActivityUtils.isActivityDestroyed(KefuActivity.this)) return;
                                    updateList(responseData.getData());
                                }
                            });
                        } else {
                            Logger.debug(TAG, "数据获取失败-0" + responseData.getMessage());
                        }
                    } else {
                        Logger.debug(TAG, "数据获取失败-1");
                    }
                } catch (Exception e) {
                    // Catches parse failures and other errors, such as a null body or a null
                    // parsed result, so they are logged instead of escaping the callback thread.
                    Logger.error(TAG, "数据获取失败-2 " + Log.getStackTraceString(e));
                } finally {
                    // Runs on every path, including a non-zero errcode and exceptions, so the
                    // response is always closed and the dialog never stays up.
                    response.close();
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });
    }

    private void initRecyclerView() {
        rcyView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter must exist before loadFaq, because updateList calls notifyDataSetChanged on
        // it.
        adapter = new KefuAdapter(this, kefuBeans);
        rcyView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kefu);
        // Binding must follow setContentView so the views can be found, and it must come before
        // initRecyclerView, which uses rcyView.
        unbinder = ButterKnife.bind(this);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        initRecyclerView();
        loadFaq();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbind nulls the bound fields and removes the listeners. Clearing the reference stops a
        // second unbind, which would throw.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        // Dismissing here keeps the dialog from outliving the activity whose window it uses.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Each listed id reaches this method through the debounced listeners set up in
     * KefuActivity_ViewBinding.
     */
    @OnClick({R.id.img_back, R.id.rly_tsfk, R.id.rly_ycbb, R.id.txt_rg_kf})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.rly_ycbb:
                // Puts a TITLE extra on the intent so the started screen gets its title text.
                startActivity(new Intent(this, ExpReportActivity.class).putExtra("TITLE", "异常报备"));
                break;
            case R.id.rly_tsfk:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.txt_rg_kf:
                AppUtils.openKefu(this);
                break;
        }
    }
}
