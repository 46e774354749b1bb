/*
 * Checks the cash flow under Robolectric against the test backend. WeChat pay answers are built
 * the way the WeChat SDK sends them and fed to WXPayEntryActivity. CashMoneyData's finance call is
 * checked for a logged-in user and for a base URL that points nowhere. NoDoubleClickListener is
 * checked to drop an immediate second click. Tests that reach the server first store a login token
 * in Constant.api_token.
 */
package com.milevex.exploreshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.milevex.exploreshop.user.Constant;
import com.milevex.exploreshop.user.cashmoney.CashMoneySuccessActivity;
import com.milevex.exploreshop.user.cashmoney.data.CashMoneyData;
import com.milevex.exploreshop.user.cashmoney.data.NoDoubleClickListener;
import com.milevex.exploreshop.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Cash: the balance from the server, WeChat's answer to a payment, the click guard. */
@RunWith(RobolectricTestRunner.class)
public class CashMoneyTest extends Harness {

    /**
     * One application context serves as sender, target package and toast source for every test in
     * the class.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** WeChat's answer as its SDK sends it: the response's bundle, to <package>.wxapi.WXPayEntryActivity. */
    private Intent payAnswer(int errCode) {
        // The response is serialised into a Bundle with PayResp.toBundle, so the entry activity
        // reads it back through the SDK's own parsing.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = context.getPackageName();
        args.targetClassName = context.getPackageName() + ".wxapi.WXPayEntryActivity";
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        // Robolectric records the started activity instead of launching it, so the intent is
        // fetched from the shadow application right after sending.
        assertTrue(MMessageActV2.send(context, args));
        Intent answer = shadowOf((Application) context).getNextStartedActivity();
        // A non-null resolve proves the manifest declares an activity at the exact class name the
        // SDK targets.
        assertNotNull(context.getPackageManager().resolveActivity(answer, 0));
        return answer;
    }

    @Test
    public void aPaidAnswerShowsTheSuccessScreen() {
        // setup() runs onCreate with the answer intent, which is where the response is handled.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, payAnswer(BaseResp.ErrCode.ERR_OK)).setup().get();
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(CashMoneySuccessActivity.class.getName(), next.getComponent().getClassName());
        // The entry screen forwards to the success screen and closes itself in the same pass.
        assertTrue(entry.isFinishing());

        CashMoneySuccessActivity success = Robolectric.buildActivity(CashMoneySuccessActivity.class, next).setup().get();
        success.findViewById(R.id.cash_success_done).performClick();
        assertTrue(success.isFinishing());
    }

    @Test
    public void aCancelledPaymentIsToldAndClosed() {
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, payAnswer(BaseResp.ErrCode.ERR_USER_CANCEL)).setup().get();
        // A cancel answer only shows a toast: nothing is started and the entry screen still
        // finishes.
        assertEquals("用户取消授支付", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(entry).getNextStartedActivity());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void theFinanceInfoIsTheUsersBalance() throws Exception {
        Constant.api_token = login(context, "13800000001");
        // The expected balance is the backend's stored value for this user, read from the returned
        // JSON.
        assertEquals("128.50", CashMoneyData.INSTANCE.InitLoadData(context).getString("balance"));
    }

    @Test
    public void aFailedFinanceAnswerOffTheMainThreadIsNullAndTold() throws Exception {
        Constant.api_token = login(context, "13800000001");
        // The holder starts as "none" so the assertion can tell a null return apart from a thrown
        // exception or a call that never assigned.
        Object[] result = {"none"};
        // Swapping "/mobile/" for "/missing/" makes the request fail, and the finally block
        // restores the URL so later tests reach the real paths.
        System.setProperty("exploreshop.baseUrl", Backend.url().replace("/mobile/", "/missing/"));
        try {
            // The call runs on a worker thread, so the failure toast is posted to the main looper
            // instead of shown at once.
            Thread worker = new Thread(() -> {
                try {
                    result[0] = CashMoneyData.INSTANCE.InitLoadData(context);
                } catch (Exception e) {
                    result[0] = e;
                }
            });
            worker.start();
            worker.join();
        } finally {
            System.setProperty("exploreshop.baseUrl", Backend.url());
        }
        // The failed call returns null instead of throwing.
        assertNull(result[0]);
        // Idling the main looper runs the posted toast before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请求出错", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSecondClickAtOnceIsDropped() {
        int[] clicks = {0};
        View button = new View(context);
        button.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick() {
                clicks[0]++;
            }
        });
        // Two clicks with no time between them: only the first reaches noDoubleClick.
        button.performClick();
        button.performClick();
        assertEquals(1, clicks[0]);
    }
}
