/*
 * Shows the help page in a WebView with JavaScript enabled, loading the URL in Constant.useHelp;
 * the back icon simply finishes the activity.
 */
package com.milevex.exploreshop.ui.mypage.Setting

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import com.milevex.exploreshop.R
import com.milevex.exploreshop.user.Constant

class HelpActivity: Activity() {

    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.use_help)
        findViewById<ImageView>(R.id.backs).setOnClickListener{
            finish()
        }
        webView=findViewById(R.id.web_view_container)

        webView?.let {
            // A plain WebViewClient makes links load inside this WebView rather than in an
            // external browser.
            it.webViewClient = WebViewClient()
            it.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
            it.isVerticalScrollBarEnabled = true
            it.settings.javaScriptEnabled = true
        }

        webView.webChromeClient = WebChromeClient()
        webView.isHorizontalScrollBarEnabled = true
        // A wide viewport with overview mode lays the page out at its declared width and then
        // zooms out so it fits the screen.
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        webView.loadUrl(Constant.useHelp)
    }


}
