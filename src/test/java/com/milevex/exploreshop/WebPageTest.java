package com.milevex.exploreshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.milevex.exploreshop.act.WebActivity;
import com.milevex.exploreshop.act.WebNewActivity;
import com.milevex.exploreshop.view.DialogLivePopup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import event.RefreshEvent2;

/** The web pages: the address with the login token, and the page's calls to the app. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest extends Harness {

    /**
     * Filled by onRefresh only while the test is registered on the EventBus, so it counts just the
     * events caused by the homePage link.
     */
    private final List<RefreshEvent2> refreshes = new ArrayList<>();

    @Subscribe
    public void onRefresh(RefreshEvent2 event) {
        refreshes.add(event);
    }

    @Test
    public void aPageGetsTheTokenAndItsCallsReachTheApp() throws Exception {
        String token = login(RuntimeEnvironment.getApplication(), "13800000001");
        TdbApplication.getInstance().setToken(token);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("title", "培训学习").putExtra("url", "https://app.example/h5/education?id=3")).setup().get();
        assertEquals("培训学习", web.txtTitle.getText().toString());
        assertEquals(Backend.url().replace("/mobile/", "/h5/education?id=3&token=") + token, shadowOf(web.webView).getLastLoadedUrl());

        WebViewClient page = shadowOf(web.webView).getWebViewClient();
        // True means the WebView doesn't load the link itself and the app acts on it instead.
        assertTrue(page.shouldOverrideUrlLoading(web.webView, "zebra://app?functionName=checkLevelUp"));
        ViewGroup window = (ViewGroup) web.getWindow().getDecorView();
        // The popup is expected as the last, topmost child of the decor view.
        waitFor(() -> window.getChildAt(window.getChildCount() - 1) instanceof DialogLivePopup);

        EventBus.getDefault().register(this);
        page.shouldOverrideUrlLoading(web.webView, "zebra://app?pageName=homePage");
        waitFor(web::isFinishing);
        EventBus.getDefault().unregister(this);
        assertEquals(1, refreshes.size());
        assertEquals("13800000001", TdbApplication.getInstance().getUser().getUserinfo().getPhone());
    }

    @Test
    public void withoutALoginTheAddressHasNoToken() {
        WebNewActivity web = Robolectric.buildActivity(WebNewActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebNewActivity.class)
                .putExtra("title", "新人考试").putExtra("url", "https://api.example/h5/test")).setup().get();
        assertEquals(Backend.url().replace("/mobile/", "/h5/test"), shadowOf(web.webView).getLastLoadedUrl());
    }
}
