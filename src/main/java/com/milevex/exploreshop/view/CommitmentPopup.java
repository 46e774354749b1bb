/*
 * A bottom sheet that shows a terms web page in a WebView inside a ScrollView. Its accept and
 * decline buttons appear only after the page has finished loading and the user has scrolled near
 * the bottom. The WebChromeClient writes progress and the scroll listener reads it, so the buttons
 * appear on the first scroll event after loading reaches 100. Accept and decline call
 * ConfirmListener.onConfirm or onCancel before dismiss. The close icon dismisses without notifying
 * the listener.
 */
package com.milevex.exploreshop.view;

import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.milevex.exploreshop.R;

import androidx.annotation.NonNull;
import http.HttpClient;
import listener.ConfirmListener;

public class CommitmentPopup extends BottomPopupView {
    private WebView webView;
    private LinearLayout buttonLayout;
    private ConfirmListener listener;
    /**
     * The latest load percentage from onProgressChanged; it stays 0 until the WebView reports
     * progress.
     */
    private int progress;

    public CommitmentPopup(@NonNull Context context, ConfirmListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.custom_cns_bottom_popup;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        webView = findViewById(R.id.web_view_cns);
        buttonLayout = findViewById(R.id.lay_btn);
        ScrollView scrollView = findViewById(R.id.src_view);
        // The scroll listener is attached before the page loads, so progress is still 0 at first
        // and no buttons can appear yet.
        setSrc(scrollView);
        initWebView();

        findViewById(R.id.img_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.txt_no_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
                dismiss();
            }
        });
        findViewById(R.id.txt_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm();
                dismiss();
            }
        });
    }

    @Override
    public void onShow() {
        super.onShow();
    }


    /**
     * Empty override, so the base implementation of onDismiss() does not run.
     */
    @Override
    public void onDismiss() {
    }

    @Override
    public int getMaxHeight() {
        // Caps the sheet height at 70% of the value XPopupUtils.getScreenHeight returns for this context.
        return (int) (XPopupUtils.getScreenHeight(getContext()) * 0.7f);
    }

    @Override
    public boolean onBackPressed() {
        // Returning true reports every back press as handled by this popup.
        return true;
    }

    private void setSrc(ScrollView scrollView) {
        scrollView.setOnScrollChangeListener(new OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Near the bottom means within 200 px of the end. Example: content 3000 px tall in
                // a 1000 px view triggers at scrollY ≥ 1800.
                if (scrollY >= scrollView.getChildAt(0).getHeight() - scrollView.getHeight() - 200) {
                    // If loading finishes after the user has already reached the bottom, one more
                    // scroll is needed before the buttons appear.
                    if (progress == 100) {
                        buttonLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }


    private void initWebView() {
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);//缩放至屏幕的大小
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        this.webView.setHorizontalScrollBarEnabled(false);
        webView.setBackgroundColor(getResources().getColor(R.color.transparent));
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progress = newProgress;
            }
        });

        this.webView.loadUrl(HttpClient.resolve("https://shop.example/h5/promise"));
    }
}
