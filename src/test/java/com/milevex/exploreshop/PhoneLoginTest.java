/*
 * Tests the phone-and-code login screen and how one token is shared by the Java and Kotlin
 * screens. A successful login stores the token in Constant, in SpUtils and in the application's
 * user, and the main screen's tabs then let the user in. Bad input is caught before any request:
 * no agreement, an invalid number, an empty code. A wrong code fails at the server. A token the
 * server refuses on a later request clears all three stores and sends the user back to a login
 * screen. Taps go through click(), which waits a second first because the screens ignore faster
 * taps.
 */
package com.milevex.exploreshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.milevex.exploreshop.act.FeedbackActivity;
import com.milevex.exploreshop.act.PhoneLoginActivity;
import com.milevex.exploreshop.act.WebActivity;
import com.milevex.exploreshop.user.Constant;
import com.milevex.exploreshop.user.login.ui.login.LoginActivity;
import com.milevex.exploreshop.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Backend;

/** The Java half's login screen and one session across the halves. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest extends Harness {

    private static final String PHONE = "13800000001";

    private Application app;

    @Before
    public void privacyAccepted() {
        app = RuntimeEnvironment.getApplication();
        // Stored before every test, so each screen starts with LAUNCHER set to "true".
        SpUtils.put(app, "LAUNCHER", "true");
    }

    @Test
    public void theJavaPhoneLoginIsTheLoginOfBothHalves() {
        PhoneLoginActivity login = loginScreen(true);
        typePhone(login, PHONE);
        click(login, R.id.txt_get_code);
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) login.findViewById(R.id.edt_yam)).setText(Backend.smsCode(PHONE));
        click(login, R.id.btn_ok);
        assertEquals(MainActivity.class.getName(), LoginTest.waitForStart(login).getComponent().getClassName());
        waitFor(login::isFinishing);
        // The signed-in user and token are read back from the application, the Constant field and
        // preferences; all three must agree.
        assertEquals(1001, TdbApplication.getInstance().getUser().getUserinfo().getId());
        assertFalse(Constant.api_token.isEmpty());
        assertEquals(Constant.api_token, SpUtils.get(app, "token", ""));

        // the Kotlin half's tab gate lets the user in
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Empty loop body: each call pops one started intent, so the loop only drains them before
        // the tab tap.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the notification settings MainActivity opens at its start
        }
        main.findViewById(R.id.navigation_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());
        // Nothing is started, so the mine tab accepted the session without redirecting to login.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theAgreementAndTheNumberAndTheCodeAreChecked() {
        PhoneLoginActivity login = loginScreen(false);
        typePhone(login, PHONE);
        click(login, R.id.txt_get_code);
        // With the agreement unchecked, the code request is refused locally with a toast.
        assertEquals(app.getString(R.string.str_please_read_and_agree_to_agreement), ShadowToast.getTextOfLatestToast());
        login.mcheckBox.setChecked(true);
        ((EditText) login.findViewById(R.id.et_phone)).setText("");
        typePhone(login, "12800000001");
        click(login, R.id.txt_get_code);
        assertEquals(app.getString(R.string.str_phone_invalid), ShadowToast.getTextOfLatestToast());
        // A number starting with 12 fails the local check, and the backend never issued a code for
        // it.
        assertNull(Backend.smsCode("12800000001"));

        ((EditText) login.findViewById(R.id.et_phone)).setText("");
        typePhone(login, PHONE);
        click(login, R.id.btn_ok);
        // An empty code is refused before any request; the wrong code below reaches the server and
        // fails with its error number.
        assertEquals(app.getString(R.string.str_code_invalid), ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.edt_yam)).setText("000000");
        click(login, R.id.btn_ok);
        waitFor(() -> "登录失败-1".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // A failed login leaves the token empty.
        assertEquals("", Constant.api_token);
    }

    @Test
    public void aPastedNumberCanAskForACode() {
        PhoneLoginActivity login = loginScreen(true);
        ((EditText) login.findViewById(R.id.et_phone)).setText(PHONE);
        // Setting the whole number at once, as a paste does, must also enable the code button.
        assertTrue(login.txtGetCode.isClickable());
    }

    @Test
    public void aSecondTapDuringTheCountdownSendsNoCode() {
        PhoneLoginActivity login = loginScreen(true);
        typePhone(login, PHONE);
        click(login, R.id.txt_get_code);
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        click(login, R.id.txt_get_code);
        // The second tap, a second later, leaves the countdown running one step down instead of
        // restarting it or sending again.
        assertEquals("59s", login.txtGetCode.getText().toString());
    }

    @Test
    public void theAgreementLinksOpenTheirPages() {
        TextView agreement = loginScreen(true).tvAgreement;
        ClickableSpan[] links = ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class);
        // The first clickable span opens the agreement page and the second the privacy page, both
        // in WebActivity through a url extra.
        assertEquals("https://app.example/h5/agreement", opened(links[0], agreement).getStringExtra("url"));
        assertEquals("https://app.example/h5/privacy", opened(links[1], agreement).getStringExtra("url"));
    }

    @Test
    public void aLoginRefusedToAJavaScreenEndsTheSessionOfBothHalves() throws Exception {
        SpUtils.put(app, "token", "t-revoked");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A stored token is enough for LoginActivity to go straight to the main screen and load it
        // into the application.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("t-revoked", TdbApplication.getInstance().getToken());

        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.edt_search_ycms)).setText("列表加载慢");
        click(feedback, R.id.txt_bc);
        // The feedback save is refused for the revoked token, which opens the phone login and
        // clears the token from memory, preferences and the user.
        assertEquals(PhoneLoginActivity.class.getName(), LoginTest.waitForStart(feedback).getComponent().getClassName());
        assertEquals("", Constant.api_token);
        assertEquals("", SpUtils.get(app, "token", ""));
        assertNull(TdbApplication.getInstance().getUser());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_mine).performClick();
        // With the session gone, the Kotlin tab gate now sends the user to LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private static PhoneLoginActivity loginScreen(boolean agreed) {
        return Robolectric.buildActivity(PhoneLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhoneLoginActivity.class).putExtra("is_checked", agreed))
                .setup().get();
    }

    /** Types the number digit by digit, as the screen groups it ("138 0000 0001"). */
    private static void typePhone(PhoneLoginActivity login, String phone) {
        EditText field = login.findViewById(R.id.et_phone);
        for (char digit : phone.toCharArray()) {
            // Appending one digit at a time lets the field's formatter insert its spaces as it
            // would while typing.
            field.append(String.valueOf(digit));
        }
    }

    /** A tap a second after the last one (the screens drop faster taps). */
    private static void click(android.app.Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
        // Runs the work the tap posted, such as toasts and started screens, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent opened(ClickableSpan link, TextView view) {
        link.onClick(view);
        Intent web = shadowOf(app).getNextStartedActivity();
        // Every link must open WebActivity; its intent is returned so the caller can check the url
        // extra.
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        return web;
    }
}
