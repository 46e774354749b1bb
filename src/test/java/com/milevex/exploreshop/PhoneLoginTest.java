package com.milevex.exploreshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.milevex.exploreshop.act.PhoneLoginActivity;
import com.milevex.exploreshop.user.Constant;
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

/** The Java half's login screen: the login of both halves. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest extends Harness {

    private static final String PHONE = "13800000001";

    private Application app;

    @Before
    public void privacyAccepted() {
        app = RuntimeEnvironment.getApplication();
        SpUtils.put(app, "LAUNCHER", "true");
    }

    @Test
    public void theJavaPhoneLoginIsTheLoginOfBothHalves() {
        PhoneLoginActivity login = loginScreen();
        typePhone(login, PHONE);
        click(login, R.id.txt_get_code);
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) login.findViewById(R.id.edt_yam)).setText(Backend.smsCode(PHONE));
        click(login, R.id.btn_ok);
        assertEquals(MainActivity.class.getName(), LoginTest.waitForStart(login).getComponent().getClassName());
        waitFor(login::isFinishing);
        assertEquals(1001, TdbApplication.getInstance().getUser().getUserinfo().getId());
        assertFalse(Constant.api_token.isEmpty());
        assertEquals(Constant.api_token, SpUtils.get(app, "token", ""));

        // the Kotlin half's tab gate lets the user in
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the notification settings MainActivity opens at its start
        }
        main.findViewById(R.id.navigation_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private static PhoneLoginActivity loginScreen() {
        return Robolectric.buildActivity(PhoneLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhoneLoginActivity.class).putExtra("is_checked", true))
                .setup().get();
    }

    /** Types the number digit by digit, as the screen groups it ("138 0000 0001"). */
    private static void typePhone(PhoneLoginActivity login, String phone) {
        EditText field = login.findViewById(R.id.et_phone);
        for (char digit : phone.toCharArray()) {
            field.append(String.valueOf(digit));
        }
    }

    /** A tap a second after the last one (the screens drop faster taps). */
    private static void click(android.app.Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
