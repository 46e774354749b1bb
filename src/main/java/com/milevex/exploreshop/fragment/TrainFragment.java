/*
 * Hosts a web page in a WebView and lets that page trigger WeChat shares and in-app navigation
 * through links with the zebra scheme. The WebViewClient stores part of a share link's url in
 * shareId and opens a popup whose two buttons send the page to WeChat as a chat message or a
 * timeline post via sendWebpage. A sticky EventMessage received while the fragment is started
 * makes it report shareId to the h5_log endpoint and show the reply in a dialog. initData creates
 * the loading dialog, the web view and the WeChat API object that these paths rely on.
 */
package com.milevex.exploreshop.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.lxj.xpopup.XPopup;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.milevex.exploreshop.R;
import com.milevex.exploreshop.TdbApplication;
import com.milevex.exploreshop.act.WebActivity;
import com.milevex.exploreshop.view.DialogJyzPopup;
import com.milevex.exploreshop.view.LoadingDialog;
import com.milevex.exploreshop.view.RewardWxPopup;

import base.BaseFragment;

import java.io.IOException;

import event.EventMessage;

import listener.ConfirmListener;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import http.HttpClient;

import util.ActivityUtils;
import util.Logger;
import utils.ShareUtils;

public class TrainFragment extends BaseFragment {
    private static final String TAG = "TRNFRM";

    private Handler handler = new Handler();
    private IWXAPI wxApi;
    private LoadingDialog loadingDialog;
    /**
     * Id of the last shared item, taken from the share link and sent by reportH5Log; it stays "0"
     * until a share link is handled.
     */
    private String shareId="0";

    @BindView(R.id.web_px)
    public WebView webView;


    private void reportH5Log() {
        Logger.debug(TAG, "h5Log etn");
        // Without a token the report is skipped entirely, before the loading dialog is shown.
        if (TextUtils.isEmpty(TdbApplication.getInstance().getToken())){
            Logger.debug(TAG, "未登录");
            return;
        }
        loadingDialog.show();
        // The id sent is whatever shareId holds now, that is, from the last share link the page
        // opened.
        FormBody requestBody = new FormBody.Builder()
                .add("key", "share_article")
                .add("id", shareId)
                .build();

        HttpClient.getInstance().post("https://app.example/mobile/h5_log", requestBody,
                new Callback() {

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            if (response.isSuccessful()) {
                                Logger.debug(TAG, "成功：" + response.message());
                                // The dialog receives the HTTP status message of the response, not
                                // its body.
                                showJyzDialog(response.message());
                            } else {
                                Logger.debug(TAG, "数据获取失败  " + response.message());
                            }
                        } catch (Exception e) {
                            Logger.debug(TAG, "h5Log E: " + Log.getStackTraceString(e));
                        } finally {
                            // Dismissed in finally so the dialog closes on success, on a non-2xx
                            // reply and on any exception; onFailure does the same for network
                            // errors.
                            if (loadingDialog != null && loadingDialog.isShowing())
                                loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        Logger.debug(TAG, "E: " + Log.getStackTraceString(e));
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                    }
                });
    }

    private void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        // JavaScript is needed for the page itself; wide viewport with overview mode scales the
        // page to the view's width.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setHorizontalScrollBarEnabled(false);
        // The custom client is what routes zebra links to native code; without it they would get
        // the WebView's default handling.
        webView.setWebViewClient(new ZebraWebViewClient());
        webView.setBackgroundColor(getResources().getColor(R.color.transparent));
        webView.loadUrl(HttpClient.resolve("https://app.example/h5/education"));
    }

    public class ZebraWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            final Uri uri = Uri.parse(url);
            Logger.debug(TAG, "loading url: " + url + " ,scheme: " + uri.getScheme());
            // Any zebra link is consumed by returning true, whether or not it is acted on; other
            // schemes fall through to the default behaviour.
            if (uri.getScheme().equals("zebra")) {
                String functionName = uri.getQueryParameter("functionName");
                Logger.debug(TAG, "functionName: " + functionName);
                if (!TextUtils.isEmpty(functionName) && functionName.equals("share")) {
                    final String title = uri.getQueryParameter("title");
                    final String content = uri.getQueryParameter("content");
                    final String shareUrl = uri.getQueryParameter("url");
                    // A share link without a url has nothing to share.
                    if (shareUrl == null) return true;
                    // shareId is the text after the last slash: a url of /article/42 gives 42, and
                    // a url with no slash gives the whole string.
                    shareId= shareUrl.substring(shareUrl.lastIndexOf("/")+1);
                    Logger.debug(TAG, "title: " + title + " ,content: " + content + " ,shareUrl: " + shareUrl+" ,shareId: "+shareId);
                    // minimum WeChat version that supports sharing
                    if (wxApi.getWXAppSupportAPI() >= Build.TIMELINE_SUPPORTED_SDK_INT) {
                        showSharePopup(shareUrl, title, content);
                        return true;
                    }
                }
                // Reached for a non-share link, or for a share when WeChat is too old; the same
                // url parameter then opens a WebActivity at the h5 base plus that path, so
                // /detail/7 opens the base followed by /detail/7.
                String goUrl = uri.getQueryParameter("url");
                Logger.debug(TAG, "goUrl: " + goUrl);
                if (!TextUtils.isEmpty(goUrl)) {
                    getActivity().startActivity(new Intent(getActivity(), WebActivity.class)
                            .putExtra("title", "")
                            .putExtra("url", "https://app.example/h5" + goUrl));
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    private void initWxApi() {
        Logger.debug(TAG, "initWx");
        // The API object must exist before a share link is handled, since shouldOverrideUrlLoading
        // queries its supported version.
        wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // Re-registers the app id each time WeChat broadcasts its refresh action.
        getActivity().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.debug(TAG, "onReceive");
                wxApi.registerApp("YOUR_WECHAT_APP_ID");
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    private void showSharePopup(final String path, final String title, final String description) {
        Logger.debug(TAG, "shareWx");
        // path is appended to the h5 base, so callers pass a path, not a full URL.
        final String finalUrl = "https://app.example/h5" + path;
        Logger.debug(TAG, "finalUrl: " + finalUrl);
        // Confirm (txt_share_hy, a friend) shares to a single chat, and cancel (txt_share_pyq) to the timeline.
        new XPopup.Builder(getActivity()).isDestroyOnDismiss(true).dismissOnTouchOutside(true).dismissOnBackPressed(true)
                .asCustom(new RewardWxPopup(getActivity(), new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        sendWebpage(finalUrl, title, description, SendMessageToWX.Req.WXSceneSession);
                    }

                    @Override
                    public void onCancel() {
                        sendWebpage(finalUrl, title, description, SendMessageToWX.Req.WXSceneTimeline);
                    }
                })).show();
    }

    private void showJyzDialog(String number) {
        // Touch outside and back are disabled and both listener callbacks are empty, so closing
        // the popup is left to DialogJyzPopup itself.
        new XPopup.Builder(getActivity()).isDestroyOnDismiss(true).dismissOnTouchOutside(false).dismissOnBackPressed(false)
                .asCustom(new DialogJyzPopup(getActivity(), number, new ConfirmListener() {
                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {
                    }
                })).show();
    }

    private void sendWebpage(String url, String title, String description, int where) {
        // Any exception while building or sending is logged and dropped, so a failed share shows
        // no error.
        try {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = description;
            // The thumbnail is the launcher icon scaled to 150 by 150; the full-size bitmap is
            // recycled once the scaled copy exists.
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.launcher);
            Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 150, 150, true);
            thumb.recycle();
            msg.thumbData = ShareUtils.bmpToByteArray(thumbBmp, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = ShareUtils.buildTransaction("webpage");
            req.message = msg;
            // where is WXSceneSession for a chat or WXSceneTimeline for the timeline, as chosen in
            // showSharePopup.
            req.scene = where;
            wxApi.sendReq(req);
        } catch (Exception e) {
            Logger.debug(TAG, "E: " + Log.getStackTraceString(e));
        }
    }

    /**
     * 状态栏
     */
    @Override
    public void initImmersionBar() {
        // Transparent status bar with dark icons; the layout is not inset by the system bars, so
        // content draws under the status bar.
        ImmersionBar.with(getActivity())
                .statusBarColor(R.color.transparent)
                .fitsSystemWindows(false)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public void initData() {
        // The loading dialog is created first because reportH5Log shows it without a null check.
        loadingDialog = new LoadingDialog(getActivity());
        setupWebView();
        initWxApi();
    }

    @Override
    public View createContentView() {
        return LayoutInflater.from(context).inflate(R.layout.fragment_px, null);
    }



    @OnClick(R.id.txt_my_sc)
    public void onClick() {
        // Opens the share popup with fixed arguments.
        showSharePopup("www.baidu.com", "测试", "测试内容");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (wxApi != null) {
            // Releases the registration made in initWxApi.
            wxApi.unregisterApp();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(EventMessage event) {
        // The sticky event is removed so it is handled once and not delivered again on the next
        // registration.
        EventBus.getDefault().removeStickyEvent(event);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // The report runs on a later main-thread pass and is skipped if the activity is
                // already gone, since it shows dialogs.
                if (ActivityUtils.isActivityDestroyed(getActivity()))
                    return;
                reportH5Log();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop; a share answered while stopped (sticky)
        // arrives at the next start.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
