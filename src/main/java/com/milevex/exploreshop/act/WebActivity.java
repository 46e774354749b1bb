/*
 * Shows a web page in a WebView, taking its title and url from the launching Intent and, when a
 * user token exists, appending it as a query parameter before loading the address returned by
 * HttpClient.resolve. Navigations the page triggers pass through UrlLoadClient, which handles
 * "zebra" scheme links in the app instead of loading them. The homePage action refreshes user info
 * and then closes this screen and the task detail screen, and the checkLevelUp action hands off to
 * LevelUpUtils. onCreate must bind the views before initWebView and loadIntent, which both use
 * them, and onDestroy unbinds them once.
 */
package com.milevex.exploreshop.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.milevex.exploreshop.R;
import com.milevex.exploreshop.TdbApplication;
import com.milevex.exploreshop.base.BaseActivity;
import com.milevex.exploreshop.utils.LevelUpUtils;
import com.milevex.exploreshop.view.LoadingDialog;

import callback.ResultCallback;
import http.HttpClient;
import event.RefreshEvent2;
import util.Logger;
import org.greenrobot.eventbus.EventBus;

public class WebActivity extends BaseActivity {
    /**
     * Log tag shared by UrlLoadClient and loadIntent.
     */
    private static final String tag = "WEBACTTDT";

    @BindView(R.id.img_back)
    public ImageView imgBack;
    @BindView(R.id.txt_title)
    public TextView txtTitle;
    @BindView(R.id.web_view)
    public WebView webView;
    @BindView(R.id.img_no_data)
    public ImageView imgNoData;

    private Unbinder unbinder;
    /**
     * Created when the activity is constructed, so it posts to that thread's looper. It is passed
     * to LevelUpUtils.checkLevelUp.
     */
    private Handler handler = new Handler();
    /**
     * Built in onCreate and shared by leaveToHome and checkLevelUp, so both show and dismiss the
     * same dialog.
     */
    private LoadingDialog loadingDialog;

    @OnClick({R.id.img_back})
    public void onClick() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // Must follow setContentView so the @BindView fields find their views. A null webView
        // would break initWebView.
        unbinder = ButterKnife.bind(this);
        loadingDialog = new LoadingDialog(this);

        Intent intent = getIntent();
        // Installs UrlLoadClient before loadIntent starts the first load, so every navigation the
        // page triggers is already intercepted.
        initWebView();
        loadIntent(intent);
    }

    private void initWebView() {
        WebSettings websetting = webView.getSettings();
        // Enable JavaScript
        websetting.setJavaScriptEnabled(true);
        // Support js & window.open
        websetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // Wide viewport together with overview mode lays the page out at its own viewport width,
        // then zooms out to fit the screen.
        websetting.setUseWideViewPort(true);
        websetting.setLoadWithOverviewMode(true);
        websetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //隐藏水平滚动条
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebViewClient(new UrlLoadClient());
        //将背景颜色设置透明
        webView.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    /**
     * The private constructor means only WebActivity creates this client.
     */
    public class UrlLoadClient extends WebViewClient {
        private UrlLoadClient() {}

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            Logger.debug(tag, "loading url: " + url + " ,scheme: " + uri.getScheme());
            if (uri.getScheme().equals("zebra")) {
                String pageName = uri.getQueryParameter("pageName");
                String funName = uri.getQueryParameter("functionName");
                if (!TextUtils.isEmpty(pageName) && pageName.equals("homePage")) {
                    // 返回APP首页
                    leaveToHome();
                }
                if (!TextUtils.isEmpty(funName) && funName.equals("checkLevelUp")) {
                    // APP检测升级
                    LevelUpUtils.checkLevelUp(WebActivity.this, handler, loadingDialog);
                }
                // Returning true keeps the WebView from loading any zebra link, including one
                // whose parameters match neither action.
                return true;
            }
            // Links in other schemes get the default WebViewClient handling.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    private void loadIntent(Intent intent) {
        // A null intent leaves the title and both views as the layout defines them.
        if (intent != null) {
            String title = intent.getStringExtra("title");
            if (!TextUtils.isEmpty(title)) {
                txtTitle.setText(title);
            }
            String url = intent.getStringExtra("url");
            if (!TextUtils.isEmpty(url)) {
                // 已经登录需要拼接token
                if (!TextUtils.isEmpty(TdbApplication.getInstance().getToken())) {
                    if (url.contains("?")) {
                        url += "&token=" + TdbApplication.getInstance().getToken();
                    } else {
                        url += "?token=" + TdbApplication.getInstance().getToken();
                    }

                }
                // log the URL without the token
                Logger.debug(tag, "TITLE: " + title + " ,URL: " + intent.getStringExtra("url"));
                // The token is appended before HttpClient.resolve, so the resolved address still
                // carries it.
                webView.loadUrl(HttpClient.resolve(url));
                imgNoData.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            } else {
                // A missing or empty url shows the placeholder image. INVISIBLE hides the WebView
                // but keeps its layout space.
                imgNoData.setVisibility(View.VISIBLE);
                webView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The dialog stays up until refreshUserInfo reports back. On failure it is only dismissed and
     * the page stays open.
     */
    private void leaveToHome() {
        loadingDialog.show();
        LevelUpUtils.refreshUserInfo(this, new ResultCallback() {
            @Override
            public void onFailure() {
                // The isShowing check avoids dismissing a dialog that is already gone.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            // On success the order is: dismiss the dialog, post RefreshEvent2 so the home screen
            // reloads, finish the task detail screen through its static instance, then finish this
            // screen.
            @Override
            public void onSuccess() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // 去首页刷新数据
                EventBus.getDefault().post(new RefreshEvent2());
                // 详情页结束掉
                if (TaskDetailActivity.instance != null) {
                    TaskDetailActivity.instance.finish();
                }
                // 关闭web页面
                finish();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the unbinder after the call matters because unbind throws IllegalStateException
        // on a second call.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
