/*
 * Drives the settings screens of a logged-in user under Robolectric by clicking through real
 * activities, then checks toasts, started intents, loaded URLs and what the backend itself now
 * says about the session. Every test starts from the @Before login, which puts a fresh token for
 * PHONE into the static Constant fields that the screens built afterwards share. Navigation is
 * followed with CertTest.next, and form fields are filled with CertTest.text. The userInfo helper
 * queries the backend directly with a saved token, so server-side effects such as a 401 after
 * logout or deletion can be confirmed outside the app.
 */
package com.milevex.exploreshop;

import static com.milevex.exploreshop.CertTest.next;
import static com.milevex.exploreshop.CertTest.shown;
import static com.milevex.exploreshop.CertTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.milevex.exploreshop.act.KefuActivity;
import com.milevex.exploreshop.act.WebActivity;
import com.milevex.exploreshop.ui.mypage.Setting.FeedbackActivity;
import com.milevex.exploreshop.ui.mypage.Setting.HelpActivity;
import com.milevex.exploreshop.ui.mypage.Setting.SetingActivity;
import com.milevex.exploreshop.user.Constant;
import com.milevex.exploreshop.user.login.ui.login.LoginActivity;
import com.milevex.exploreshop.user.login.ui.login.LoginOffVericationActivity;
import com.milevex.exploreshop.utils.SpUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The settings page: version, help, feedback, customer service, the privacy page, logout, deleting the account. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest extends Harness {

    /**
     * The one account every test here acts as. Its last four digits, 0002, reappear in the masked
     * phone 139****0002 and in the account name 用户0002 that the deletion test checks.
     */
    private static final String PHONE = "13900000002";

    @Before
    public void loggedIn() throws Exception {
        // Both values live in static fields, so they are set again before each test. They are not
        // carried over from a test that logged out or deleted the account, which leaves the token
        // empty.
        Constant.api_token = login(RuntimeEnvironment.getApplication(), PHONE);
        Constant.phone = PHONE;
    }

    @Test
    public void settingsShowTheVersionAndTheHelpPage() {
        SetingActivity settings = Robolectric.buildActivity(SetingActivity.class).setup().get();
        // The help entry must then open HelpActivity, whose WebView last loaded exactly
        // Constant.useHelp. Unlike the privacy page further down, no token is appended to this
        // URL.
        assertEquals("1.0", shown(settings, R.id.version_text));
        settings.findViewById(R.id.help).performClick();
        HelpActivity help = next(settings, HelpActivity.class);
        WebView page = help.findViewById(R.id.web_view_container);
        assertEquals(Constant.useHelp, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void feedbackIsSent() {
        SetingActivity settings = Robolectric.buildActivity(SetingActivity.class).setup().get();
        settings.findViewById(R.id.feedback).performClick();
        FeedbackActivity feedback = next(settings, FeedbackActivity.class);
        // Sending with an empty field must only toast and keep the screen open. Only after text is
        // entered does the second send reach the backend, toast success and finish the activity.
        feedback.findViewById(R.id.send).performClick();
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        text(feedback, R.id.myEditText, "列表加载慢");
        feedback.findViewById(R.id.send).performClick();
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void feedbackThatCannotBeSentIsKept() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // FeedbackActivity is built directly and the network is cut only after setup, so creating
        // the screen is unaffected. The failed send must leave the typed text, an enabled send
        // button and an open screen, so the user can retry.
        goOffline();
        text(feedback, R.id.myEditText, "列表加载慢");
        feedback.findViewById(R.id.send).performClick();
        assertEquals("网络出错, 请稍后重试", ShadowToast.getTextOfLatestToast());
        assertEquals("列表加载慢", shown(feedback, R.id.myEditText));
        assertTrue(feedback.findViewById(R.id.send).isEnabled());
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void customerServiceOpensTheServiceScreen() {
        SetingActivity settings = Robolectric.buildActivity(SetingActivity.class).setup().get();
        settings.findViewById(R.id.customer_service).performClick();
        KefuActivity kefu = next(settings, KefuActivity.class);
        // The customer service list fills asynchronously, so the test waits until its adapter
        // holds exactly 3 rows, the count the backend answers with.
        waitFor(() -> kefu.rcyView.getAdapter().getItemCount() == 3);
    }

    @Test
    public void thePrivacyEntryOpensThePrivacyPage() {
        SetingActivity settings = Robolectric.buildActivity(SetingActivity.class).setup().get();
        settings.findViewById(R.id.privacy_content).performClick();
        WebActivity page = next(settings, WebActivity.class);
        assertEquals("隐私政策", page.txtTitle.getText().toString());
        // The privacy page gets the current token appended as a query parameter. The expected URL
        // is therefore built from the token set in loggedIn, as Constant.privacy + "?token=" +
        // that token.
        assertEquals(Constant.privacy + "?token=" + Constant.api_token, shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void thePrivacyPageIsOpenedWithItsFlag() {
        SetingActivity settings = Robolectric.buildActivity(SetingActivity.class).setup().get();
        settings.findViewById(R.id.privacy_content).performClick();
        // The flag travels only on the intent that SetingActivity starts, as the string "2". The
        // settings screen's own intent carries none, so the value comes from the click rather than
        // being passed along.
        assertEquals("2", shadowOf(settings).getNextStartedActivity().getStringExtra("flag"));
        assertNull(settings.getIntent().getStringExtra("flag"));
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        // The token is kept so it can be replayed after logout. Storing a USER_INFO JSON with
        // errcode 0 and that token makes TdbApplication report a user, which logout must then
        // clear.
        String token = Constant.api_token;
        SpUtils.put(RuntimeEnvironment.getApplication(), "USER_INFO", "{\"errcode\":0,\"data\":{\"token\":\"" + token + "\"}}");
        assertNotNull(TdbApplication.getInstance().getUser());
        SetingActivity settings = Robolectric.buildActivity(SetingActivity.class).setup().get();
        settings.findViewById(R.id.logout).performClick();
        // The started intent is read only once the settings screen is finishing, so the test waits
        // for that first.
        waitFor(settings::isFinishing);
        Intent login = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Logout must clear every copy of the session: the static token, the stored token, the
        // application's user and the saved USER_INFO. A default of "x" is passed so that an empty
        // result is told apart from the default. The last assertion proves the backend itself now
        // refuses the old token.
        assertEquals("", Constant.api_token);
        assertEquals("", SpUtils.get(settings, "token", "x"));
        assertNull(TdbApplication.getInstance().getUser());
        assertEquals("", SpUtils.get(settings, "USER_INFO", ""));
        assertEquals(401, userInfo(token).getInt("errcode"));
    }

    @Test
    public void theAccountIsDeletedWithItsSmsCode() throws Exception {
        String token = Constant.api_token;
        SetingActivity settings = Robolectric.buildActivity(SetingActivity.class).setup().get();
        settings.findViewById(R.id.logoff).performClick();
        // Deleting the account first asks for confirmation in a dialog. Confirming opens the SMS
        // verification screen, which shows the phone with its middle four digits masked.
        ShadowDialog.getLatestDialog().findViewById(R.id.log_off_confirm).performClick();
        LoginOffVericationActivity check = next(settings, LoginOffVericationActivity.class);
        assertEquals("139****0002", shown(check, R.id.phone_text));
        check.findViewById(R.id.obtain_code).performClick();
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // Prefixing a "1" makes the code one digit longer than the real one, so it can never
        // match, and the first attempt must be refused with 验证码错误. Backend.smsCode(PHONE) is read
        // after the obtain_code click, so it is the code just sent.
        text(check, R.id.password, "1" + Backend.smsCode(PHONE));
        check.findViewById(R.id.mainpage).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        text(check, R.id.password, Backend.smsCode(PHONE));
        check.findViewById(R.id.mainpage).performClick();
        waitFor(() -> "注销成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful deletion the verification screen starts MainActivity and the static
        // token is empty. The old token then gets errcode 401 from the backend.
        Intent main = shadowOf(check).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("", Constant.api_token);
        assertEquals(401, userInfo(token).getInt("errcode"));
        // Logging in again with the same phone must succeed after the deletion, and the account it
        // yields carries the name 用户0002.
        String again = login(RuntimeEnvironment.getApplication(), PHONE);
        JSONObject fresh = userInfo(again).getJSONObject("data").getJSONObject("userInfo");
        assertEquals("用户0002", fresh.getString("account_name"));
    }

    /**
     * Calls the backend's userInfo endpoint directly with the given token, bypassing the app, and
     * parses the whole body. Error answers are returned as JSON too, which is how the 401 errcode
     * is read. try-with-resources closes the Response after the body is read.
     */
    private static JSONObject userInfo(String token) throws Exception {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(Backend.url() + "userInfo")
                .header("Api-Token", token).build()).execute()) {
            return new JSONObject(response.body().string());
        }
    }
}
