/*
 * Drives LoginActivity under Robolectric against the test backend. It covers requesting an SMS
 * code, signing in, the form's checks, guest entry, the agreement pages, customer service, and the
 * session shared with TdbApplication. The @Before step stores "LAUNCHER" = "true" so the privacy
 * dialog does not cover the screen, except in the one test that removes it. Form errors are read
 * from the latest AlertDialog's message, progress from toasts, and navigation from the activity's
 * next started intent.
 */
package com.milevex.exploreshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.milevex.exploreshop.act.KefuActivity;
import com.milevex.exploreshop.user.Constant;
import com.milevex.exploreshop.user.login.ui.login.LoginActivity;
import com.milevex.exploreshop.utils.SpUtils;
import com.milevex.exploreshop.version.PrivacyDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The Kotlin login screen: SMS code, login, guest, agreement pages, customer service; and the one session of both halves. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends Harness {

    /**
     * Phone of the backend user whose id is 1001, as the session test at the end checks.
     */
    static final String PHONE = "13800000001";

    private Application app;

    @Before
    public void privacyAccepted() {
        app = RuntimeEnvironment.getApplication();
        SpUtils.put(app, "LAUNCHER", "true");
    }

    @Test
    public void theSmsCodeLogsInAndOpensTheMainScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Button codeButton = login.findViewById(R.id.obtain_code);
        type(login, R.id.username, PHONE);
        codeButton.performClick();
        // Waits for the "发送成功" toast. By then the button has started its countdown, which disables
        // it and ends its label with "秒".
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(codeButton.isEnabled());
        assertTrue(codeButton.getText().toString().endsWith("秒"));

        // The code is taken straight from the backend's record for this phone, so no real SMS is
        // needed.
        signIn(login, Backend.smsCode(PHONE));
        Intent main = waitForStart(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Login writes the token both to Constant.api_token and to preferences under "token". The
        // next test shows that a stored token alone is enough to skip the form.
        assertFalse(Constant.api_token.isEmpty());
        assertEquals(Constant.api_token, SpUtils.get(app, "token", ""));
        assertTrue(login.isFinishing());
    }

    @Test
    public void aStoredTokenSkipsTheForm() {
        SpUtils.put(app, "token", "t-earlier");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The login button cannot be found, because the activity moves on to the main screen
        // instead of showing the form.
        assertNull(login.findViewById(R.id.login));
        assertTrue(login.isFinishing());
    }

    @Test
    public void theFormChecksAgreementPhoneAndCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.username, PHONE);
        type(login, R.id.password, "123456");
        login.findViewById(R.id.login).performClick();
        // The agreement is checked first, so with the box unticked a valid phone and code still
        // stop here.
        assertEquals("请先选中同意隐私政策和服务协议", lastMessage());

        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        // With the box ticked, this 11-digit number beginning with 12 is refused as a phone
        // number.
        type(login, R.id.username, "12800000001");
        login.findViewById(R.id.login).performClick();
        assertEquals("请输入手机号", lastMessage());

        type(login, R.id.username, PHONE);
        type(login, R.id.password, "");
        login.findViewById(R.id.login).performClick();
        assertEquals("请输入验证码", lastMessage());

        // A 7-digit number is refused before any request is sent, so the code button stays enabled
        // and no countdown starts.
        type(login, R.id.username, "1380000");
        login.findViewById(R.id.obtain_code).performClick();
        // idle() runs the posted work so that the toast exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(login.findViewById(R.id.obtain_code).isEnabled());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void theCodeButtonWorksAgainAfterAnOfflineTap() {
        // Clearing the active network makes the screen report no connection. The button must come
        // back enabled so the user can try again.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.username, PHONE);
        login.findViewById(R.id.obtain_code).performClick();
        assertEquals("请检查网络连接", lastMessage());
        assertTrue(login.findViewById(R.id.obtain_code).isEnabled());
        // The error dialog closes without any action from the test, and the test waits for that to
        // happen.
        waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void aWrongCodeIsRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.username, PHONE);
        login.findViewById(R.id.obtain_code).performClick();
        // The code only exists once the backend has handled the request, so the wrong code can
        // only be chosen after the real one is known.
        waitFor(() -> Backend.smsCode(PHONE) != null);
        // Picks whichever of "000000" or "111111" differs from the real code, so the entered code
        // is always wrong.
        signIn(login, Backend.smsCode(PHONE).equals("000000") ? "111111" : "000000");
        waitFor(() -> "验证码错误".equals(lastMessage()));
        assertNull(shadowOf(login).getNextStartedActivity());
        // A refused login leaves the token as the empty string.
        assertEquals("", Constant.api_token);
    }

    @Test
    public void aGuestBrowsesWithoutALogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // imageButton2 is the guest entry: it opens the main screen without setting a token.
        login.findViewById(R.id.imageButton2).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", Constant.api_token);
    }

    @Test
    public void theAgreementAndThePrivacyPolicyOpen() {
        // Removing the consent flag makes the privacy dialog appear on this screen too. Agreeing
        // stores "true" and closes the dialog before the links are tapped.
        SpUtils.remove(app, "LAUNCHER");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        PrivacyDialog consent = (PrivacyDialog) ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.privacy_agree).performClick();
        assertEquals("true", SpUtils.get(app, "LAUNCHER", ""));
        assertFalse(consent.isShowing());

        login.findViewById(R.id.UserServiceAggrement).performClick();
        // Both links use a dialog with the privacy_title view, and the two are told apart only by
        // their title text.
        assertEquals("用户协议", dialogTitle());
        login.findViewById(R.id.LoginPrivacyPolicy).performClick();
        assertEquals("隐私政策", dialogTitle());
    }

    @Test
    public void theKotlinLoginIsTheJavaScreensLogin() throws Exception {
        // the Java user of an earlier login (another user), as the launcher restores it
        SpUtils.put(app, "USER_INFO", "{\"errcode\":0,\"data\":{\"token\":\"t-old\",\"userinfo\":{\"id\":1002}}}");
        // The launcher restores the stored USER_INFO as user 1002 with token "t-old". The later
        // login must replace both values.
        Robolectric.buildActivity(com.milevex.exploreshop.act.LauncherActivity.class).setup();
        // login returns the new token, and opening LoginActivity afterwards must hand it to
        // TdbApplication along with user 1001.
        String token = login(app, PHONE);
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertEquals(token, TdbApplication.getInstance().getToken());
        assertEquals(1001, TdbApplication.getInstance().getUser().getUserinfo().getId());
    }

    @Test
    public void customerServiceOpensFromTheLoginScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.question).performClick();
        assertEquals(KefuActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Ticks the agreement, types the code and presses login. */
    static void signIn(Activity activity, String code) {
        ((CheckBox) activity.findViewById(R.id.cb_agree)).setChecked(true);
        type(activity, R.id.password, code);
        activity.findViewById(R.id.login).performClick();
    }

    static Intent waitForStart(Activity activity) {
        // peek leaves the intent in the queue, so getNextStartedActivity can take it once the wait
        // ends.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Returns null when no AlertDialog has been shown yet.
     */
    private static String lastMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    private static String dialogTitle() {
        // Reads the title of the latest dialog. That dialog must contain R.id.privacy_title, or
        // this throws.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.privacy_title)).getText().toString();
    }
}
