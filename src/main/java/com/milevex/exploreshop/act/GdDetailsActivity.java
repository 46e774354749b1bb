/*
 * Shows the details of a GdBean passed as the serializable "BEAN" extra: its description in an
 * edit text, and its image URLs in a three-column grid, or a placeholder text when it has none.
 * When the bean's status equals fetchStatus, it also requests the service_select endpoint through
 * HttpClient while a LoadingDialog is shown. The response is parsed in a Runnable posted to the
 * activity's Handler, and that parse fills two spinners, preselecting entries whose names match
 * the bean's task name and type string. The loading dialog is dismissed on every exit from the
 * request callback.
 */
package com.milevex.exploreshop.act;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.milevex.exploreshop.R;
import com.milevex.exploreshop.adapter.PhotoAdapter2;
import com.milevex.exploreshop.base.BaseActivity;
import com.milevex.exploreshop.entity.ExceptionBean;
import com.milevex.exploreshop.entity.ExceptionResponse;
import com.milevex.exploreshop.entity.GdBean;
import com.milevex.exploreshop.view.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import http.HttpClient;

import util.Logger;

public class GdDetailsActivity extends BaseActivity {

    private static final String TAG = "GDXQACT";
    @BindView(R.id.img_back)
    public ImageView imgBack;
    @BindView(R.id.txt_title)
    public TextView txtTitle;
    @BindView(R.id.rly_top)
    public RelativeLayout rlyTop;
    @BindView(R.id.rly_search)
    public RelativeLayout rlySearch;
    @BindView(R.id.txt_is_bt)
    public TextView txtIsBt;
    @BindView(R.id.photoRecyclerView)
    public RecyclerView photoRecyclerView;
    @BindView(R.id.srl_view)
    public NestedScrollView srlView;
    @BindView(R.id.txt_no_zl)
    public TextView txtNoZl;
    @BindView(R.id.spinner_task)
    public Spinner spinnerTask;
    @BindView(R.id.imgCleanSearchRw)
    public ImageView imgCleanSearchRw;
    @BindView(R.id.spinner)
    public Spinner spinner;
    @BindView(R.id.imgCleanSearchYclx)
    public ImageView imgCleanSearchYclx;
    @BindView(R.id.edt_search_ycms)
    public EditText edtSearchYcms;

    private PhotoAdapter2 photoAdapter;
    /**
     * A copy made in showBeanDetail, so the adapter never holds the bean's own list.
     */
    private List<String> imageUrls;
    private GdBean bean;

    /**
     * Created while the activity is constructed, so it posts to the main looper; the spinner code
     * relies on this.
     */
    private Handler handler = new Handler();
    private LoadingDialog loadingDialog;
    private Unbinder unbinder;

    /**
     * Only status 3 triggers the option load and the preselection.
     */
    private int fetchStatus = 3;

    /**
     * Both lists stay null until a response has been parsed, and stay null when the request or
     * parse fails.
     */
    private List<ExceptionBean> serviceList, taskList;

    private void loadServiceSelect() {
        Logger.debug(TAG, "getServiceSelect");
        loadingDialog.show();
        // The callback only reads and logs; widget work goes through parseServiceData's Handler
        // post.
        HttpClient.getInstance().request("https://app.example/mobile/service_select", new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        // The body is read once into a string; reading it again after this call
                        // would fail.
                        String responseString = response.body().string();
                        parseServiceData(responseString);
                    } else {
                        Logger.debug(TAG, "数据获取失败-1 ");
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "数据获取失败-2 " + Log.getStackTraceString(e));
                } finally {
                    // The finally block closes the response and hides the dialog on every path,
                    // whether the status was good, the status was bad or parsing threw.
                    response.close();
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure the spinners are left unfilled and only the dialog is
                // dismissed.
                Logger.debug(TAG, "E: " + Log.getStackTraceString(e));
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    private void parseServiceData(final String json) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception here is caught and logged, for example malformed JSON or a
                    // null data object, so a bad response leaves both spinners empty.
                    ExceptionResponse response = new Gson().fromJson(json, ExceptionResponse.class);
                    ExceptionResponse.ExceptionData data = response.getData();
                    serviceList = data.getService_type();
                    taskList = data.getTask_list();
                    // A null or empty list skips its spinner; the task spinner is filled first, so
                    // a failure in it also stops the service spinner from being filled.
                    if (taskList != null && taskList.size() > 0) {
                        initTaskSpinner(taskList);
                    }
                    if (serviceList != null && serviceList.size() > 0) {
                        initServiceSpinner(serviceList);
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "数据获取失败-0 " + Log.getStackTraceString(e));
                }
            }
        });
    }

    private void initServiceSpinner(List<ExceptionBean> list) {
        Logger.debug(TAG, "initSpinner : " + list.toString());
        String[] names = new String[list.size()];
        // Stays 0 when nothing matches, and setSelection below then picks the first entry.
        int selectPos = 0;
        for (int i = 0; i < list.size(); i++) {
            names[i] = list.get(i).getName();
            // The loop does not break, so the last match wins: for names ["A","B","A"] and type
            // string "A", selectPos ends at 2.
            if (bean.getStatus() == fetchStatus && names[i].equals(bean.getType_str())) {
                selectPos = i;
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(GdDetailsActivity.this, R.layout.my_simple_spinner_item, names);
        adapter.setDropDownViewResource(R.layout.kefu_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // This method is only reached through loadServiceSelect, which onCreate calls only when
        // the status equals fetchStatus, so this check holds on that path.
        if (bean.getStatus() == fetchStatus) {
            spinner.setSelection(selectPos, true);
        }
        // The listener is attached after the preselection, and it is the only spinner that reacts
        // to changes.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String item = spinner.getItemAtPosition(position).toString();
                Logger.debug(TAG, "spinner: " + item);
                // An empty item name leaves txtIsBt as it was.
                if (TextUtils.isEmpty(item)) {
                    return;
                }
                // INVISIBLE hides the label but keeps its space in the layout, so the layout does
                // not shift when the choice changes.
                if (item.equals("打卡异常")) {
                    txtIsBt.setVisibility(View.VISIBLE);
                } else {
                    txtIsBt.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Works the same way as initServiceSpinner, but matches against the bean's task name and adds
     * no selection listener.
     */
    private void initTaskSpinner(List<ExceptionBean> list) {
        Logger.debug(TAG, "initSpinnerTask : " + list.toString());
        String[] names = new String[list.size()];
        int selectPos = 0;
        for (int i = 0; i < list.size(); i++) {
            names[i] = list.get(i).getName();
            if (bean.getStatus() == fetchStatus && names[i].equals(bean.getTask_name())) {
                selectPos = i;
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(GdDetailsActivity.this, R.layout.my_simple_spinner_item, names);
        adapter.setDropDownViewResource(R.layout.kefu_spinner_dropdown_item);
        spinnerTask.setAdapter(adapter);
        if (bean.getStatus() == fetchStatus) {
            spinnerTask.setSelection(selectPos, true);
        }
    }

    private void showBeanDetail() {
        edtSearchYcms.setText(bean.getDescription());
        imageUrls = new ArrayList<>();
        List<String> tempImageUrls = bean.getImages_url();
        Logger.debug(TAG, "images_url : " + tempImageUrls);
        // A null or empty URL list shows txtNoZl, and the grid still gets an adapter over an empty
        // list.
        if (tempImageUrls != null && tempImageUrls.size() > 0) {
            imageUrls.addAll(tempImageUrls);
        } else {
            txtNoZl.setVisibility(View.VISIBLE);
        }
        photoAdapter = new PhotoAdapter2(imageUrls, 10000);
        photoRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        photoRecyclerView.setAdapter(photoAdapter);
    }

    @OnClick(R.id.img_back)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gd_details);
        unbinder = ButterKnife.bind(this);
        loadingDialog = new LoadingDialog(this);
        // The screen requires a "BEAN" extra; without it bean is null and the log line below
        // throws.
        bean = (GdBean) getIntent().getSerializableExtra("BEAN");
        Logger.debug(TAG, "BEAN: " + bean.toString());
        txtTitle.setText("工单详情");
        // The details are shown before any request, so the description and images appear whatever
        // the status and whatever the network result.
        showBeanDetail();
        if (bean.getStatus() == fetchStatus) {
            loadServiceSelect();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
