package com.milevex.exploreshop;

import static com.milevex.exploreshop.TaskFlowTest.call;
import static com.milevex.exploreshop.TaskFlowTest.popup;
import static com.milevex.exploreshop.TaskFlowTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.milevex.exploreshop.act.WebActivity;
import com.milevex.exploreshop.fragment.TrainFragment;
import com.milevex.exploreshop.view.DialogJyzPopup;
import com.milevex.exploreshop.view.LoadingDialog;
import com.milevex.exploreshop.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import backend.Backend;
import event.EventMessage;

/** Training: the course page and its links, sharing an article to WeChat for experience points. */
@RunWith(RobolectricTestRunner.class)
public class TrainTest extends Harness {

    /**
     * A share link: a title, some content and a relative url, which the app turns into a full h5
     * address (see the webpageUrl check).
     */
    private static final String SHARE = "zebra://app?functionName=share&title=探店入门&content=第一课&url=/article/7";

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<AppCompatActivity> screen;

    @Test
    public void theCoursePageOpensItsLinks() {
        TrainFragment train = host();
        assertEquals(Backend.url().replace("/mobile/", "/h5/education"), shadowOf(train.webView).getLastLoadedUrl());
        WebViewClient page = shadowOf(train.webView).getWebViewClient();
        // True means the client handles the zebra link itself instead of letting the WebView load
        // it.
        assertTrue(page.shouldOverrideUrlLoading(train.webView, "zebra://app?functionName=open&url=/course/3"));
        Intent course = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("https://app.example/h5/course/3", course.getStringExtra("url"));
    }

    @Test
    public void aShareEarnsPointsOnceAndEachButtonReachesItsScene() throws Exception {
        signIn("13800000001");
        // WeChat has to be installed, with the right certificate, before the share button is
        // clicked.
        installWeChat();
        TrainFragment train = host();
        WebViewClient page = shadowOf(train.webView).getWebViewClient();
        assertTrue(page.shouldOverrideUrlLoading(train.webView, SHARE));
        popup(screen.get()).findViewById(R.id.txt_share_hy).performClick();
        // The request is rebuilt from the extras of the activity the opensdk started for WeChat.
        SendMessageToWX.Req req = new SendMessageToWX.Req(shadowOf(app).getNextStartedActivity().getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("探店入门", req.message.title);
        assertEquals("https://app.example/h5/article/7", ((WXWebpageObject) req.message.mediaObject).webpageUrl);

        // WeChat is in front while the user shares: the screen hears the answer when it is back
        screen.pause().stop();
        weChatAnswers();
        screen.restart().resume();
        waitFor(() -> popup(screen.get()) instanceof DialogJyzPopup);
        // Kept so that the second wait can require a different popup instance.
        View first = popup(screen.get());
        // The score read from the backend after the first share.
        assertEquals(125, score());

        page.shouldOverrideUrlLoading(train.webView, SHARE);
        popup(screen.get()).findViewById(R.id.txt_share_pyq).performClick();
        req = new SendMessageToWX.Req(shadowOf(app).getNextStartedActivity().getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        // This time the answer arrives while the screen is still resumed.
        weChatAnswers();
        // The popup must be a new instance; the first one alone cannot end this wait.
        waitFor(() -> popup(screen.get()) instanceof DialogJyzPopup && popup(screen.get()) != first);
        // Still 125: the second share did not raise the score.
        assertEquals(125, score());
    }

    @Test
    public void aShareLinkWithoutAnAddressIsNotShared() {
        TrainFragment train = host();
        WebViewClient page = shadowOf(train.webView).getWebViewClient();
        assertTrue(page.shouldOverrideUrlLoading(train.webView, "zebra://app?functionName=share&title=探店入门"));
        // With no url in the link, no popup is shown and no activity is started.
        assertNull(popup(screen.get()));
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
    }

    @Test
    public void aShareReportThatFailsAtTheNetworkTakesItsLoadingDialogDown() throws Exception {
        signIn("13800000001");
        host();
        goOffline();
        EventBus.getDefault().postSticky(new EventMessage());
        // Idling lets the event be handled on the main looper, so the loading dialog exists before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);
        // Passes only once the failed report has dismissed the dialog.
        waitFor(() -> !loading.isShowing());
    }

    private TrainFragment host() {
        screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        FrameLayout box = new FrameLayout(screen.get());
        // The fragment transaction needs a container id, and a FrameLayout built in code has none
        // until one is set.
        box.setId(View.generateViewId());
        screen.get().setContentView(box);
        TrainFragment train = new TrainFragment();
        // commitNow runs the transaction at once, so the fragment's webView exists when host
        // returns.
        screen.get().getSupportFragmentManager().beginTransaction().add(box.getId(), train).commitNow();
        return train;
    }

    /** WeChat, signed as WeChat is, with a version that shares. */
    private void installWeChat() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The same certificate WeChatTest uses for its WeChat package.
        weChat.signatures = new Signature[] {new Signature(WeChatTest.WECHAT_CERT)};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        // metaData must be a real Bundle to carry the SDK version int set below.
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        shadowOf(app.getPackageManager()).installPackage(weChat);
        // The opensdk checks a shared address with WeChat's server when the app may use the network: not from a test
        PackageInfo self = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // The entry is set to null rather than removed, so the array keeps its length. If INTERNET
        // were not requested, indexOf would return -1 and this line would throw.
        self.requestedPermissions[Arrays.asList(self.requestedPermissions).indexOf(Manifest.permission.INTERNET)] = null;
    }

    /** WeChat's answer that the share went out, sent to the app's WXEntryActivity. */
    private void weChatAnswers() {
        Bundle bundle = new Bundle();
        new SendMessageToWX.Resp().toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        Intent entry = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), entry.getComponent().getClassName());
        // Only create() is run: the answer is handled as the entry activity is created.
        Robolectric.buildActivity(WXEntryActivity.class, entry).create();
    }

    private static int score() throws Exception {
        // user_score sits at data.userinfo in the "info" response.
        return new JSONObject(call("info")).getJSONObject("data").getJSONObject("userinfo").getInt("user_score");
    }
}
