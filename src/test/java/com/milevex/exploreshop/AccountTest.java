/*
 * Runs the account screens of the 我的 area under Robolectric against the test backend, signing in a
 * test user first. Each test drives a screen through its public fields and taps, then checks both
 * what the screen shows and what the server stored, read back with data(...). After goOffline,
 * every screen must show a failure toast and hide its loading dialog. The Alipay SDK's answers and
 * the photo chooser are answered by hand, because neither is present on the test host.
 */
package com.milevex.exploreshop;

import static com.milevex.exploreshop.CertTest.next;
import static com.milevex.exploreshop.MineTest.data;
import static com.milevex.exploreshop.ReportTest.row;
import static com.milevex.exploreshop.TaskFlowTest.popup;
import static com.milevex.exploreshop.TaskFlowTest.signIn;
import static com.milevex.exploreshop.TaskFlowTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.CalendarView;

import com.alipay.sdk.app.OpenAuthTask;
import com.milevex.exploreshop.act.CenterSettingActivity;
import com.milevex.exploreshop.act.DriverLicenseActivity;
import com.milevex.exploreshop.act.MyFeeActivity;
import com.milevex.exploreshop.act.MyJyzActivity;
import com.milevex.exploreshop.act.PhoneLoginActivity;
import com.milevex.exploreshop.act.RealNameAuthActivity;
import com.milevex.exploreshop.act.RealNameAuthResultActivity;
import com.milevex.exploreshop.act.ReplacePhoneActivity;
import com.milevex.exploreshop.act.TxActivity;
import com.milevex.exploreshop.user.Constant;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import backend.Backend;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The account screens of "我的": earnings and withdrawal, experience points, settings, real name, licences, the phone. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends Harness {

    @Before
    public void alipayAcceptsARequest() {
        // The SDK refuses a request within 3 s of its last one (a static time); the test clock restarts for each test.
        OpenAuthTask.f = SystemClock.elapsedRealtime() - 3001;
    }

    /**
     * The first user has four history rows, and the withdrawal screen opened from the earnings
     * page shows the same balance.
     */
    @Test
    public void earningsShowTheBalanceAndItsHistory() throws Exception {
        signIn("13800000001");
        MyFeeActivity fee = Robolectric.buildActivity(MyFeeActivity.class).setup().get();
        // The list fills asynchronously, so the checks wait for all four rows before reading the
        // totals.
        waitFor(() -> fee.rcyView.getAdapter().getItemCount() == 4);
        assertEquals("￥128.50", fee.txtBc.getText().toString());
        assertEquals("￥356.00", fee.txtJe.getText().toString());
        assertEquals("-127.50", text(row(fee.rcyView, 0), R.id.txt_history_value));
        fee.imgTx.performClick();
        TxActivity tx = next(fee, TxActivity.class);
        assertEquals("￥128.50", tx.txtJe.getText().toString());
    }

    /**
     * Taking 28.5 from 128.50 leaves 100.00, and the newest history entry is the negative amount;
     * the button turning into 关闭 marks the end.
     */
    @Test
    public void aWithdrawalLowersTheBalance() throws Exception {
        signIn("13800000001");
        TxActivity tx = withdrawal("128.50");
        tx.txtWdgd.setText("28.5");
        tx.btnOk.performClick();
        waitFor(() -> tx.btnOk.getText().toString().equals("关闭"));
        assertEquals("￥28.50", tx.txtTxJeNum.getText().toString());
        JSONObject balance = data("balance_list", "type", "0");
        assertEquals("100.00", balance.getString("balance"));
        // Entry 0 is the newest one, the withdrawal just made.
        assertEquals("-28.50", balance.getJSONArray("list").getJSONObject(0).getString("amount"));
    }

    /**
     * An amount of 128.51 is 0.01 over the balance and is refused at once, with no waiting; 0.5
     * falls under the 1 yuan minimum, and its toast comes only after waiting.
     */
    @Test
    public void aWithdrawalAboveTheBalanceOrBelowTheMinimumIsRefused() throws Exception {
        signIn("13800000001");
        TxActivity tx = withdrawal("128.50");
        tx.txtWdgd.setText("128.51");
        assertEquals(View.VISIBLE, tx.txtTxjeDes2.getVisibility());
        tx.btnOk.performClick();
        assertEquals("提现金额错误", ShadowToast.getTextOfLatestToast());
        // Drains the main looper, so the first refusal's work is done before the second amount is
        // tried.
        shadowOf(Looper.getMainLooper()).idle();
        tx.txtWdgd.setText("0.5");
        tx.btnOk.performClick();
        waitFor(() -> ShadowToast.showedToast("单笔提现金额不能低于1元"));
        // Neither attempt changed the stored balance.
        assertEquals("128.50", data("balance_list").getString("balance"));
    }

    /**
     * The second user has no real name, so confirming the withdrawal's popup leads to the
     * verification screen.
     */
    @Test
    public void withoutARealNameTheWithdrawalAsksForOne() throws Exception {
        signIn("13900000002");
        MyFeeActivity fee = Robolectric.buildActivity(MyFeeActivity.class).setup().get();
        fee.imgTx.performClick();
        popup(fee).findViewById(R.id.txt_ok).performClick();
        next(fee, RealNameAuthActivity.class);
    }

    /**
     * The second user's withdrawal screen opens with a popup; confirming it starts the Alipay
     * request, and the stubbed answer binds the account and leaves the score at 20.
     */
    @Test
    public void alipayIsBoundWithTheAnswerOfItsSdk() throws Exception {
        signIn("13900000002");
        TxActivity tx = withdrawal("0.00");
        popup(tx).findViewById(R.id.txt_ok).performClick();
        alipayAnswers(tx, "authListener", "4b203fe6c11548bcabd8da5bb087a83b");
        waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, data("info").getJSONObject("userinfo").getInt("is_bind_alipay"));
        assertEquals(20, data("info").getJSONObject("userinfo").getInt("user_score"));
    }

    @Test
    public void experiencePointsByDatesAndType() throws Exception {
        signIn("13800000001");
        MyJyzActivity jyz = Robolectric.buildActivity(MyJyzActivity.class).setup().get();
        waitFor(() -> jyz.rcyView.getAdapter().getItemCount() == 7);
        assertEquals("120", jyz.txtJe.getText().toString());
        assertEquals("80", jyz.txtJyz.getText().toString());
        jyz.txMx2.performClick();
        View calendar = popup(jyz);
        CalendarView days = calendar.findViewById(R.id.cld_view);
        // The calendar's date listener sits in its private delegate, so it is fetched by
        // reflection and called the way a day tap would call it.
        CalendarView.OnDateChangeListener tap = ReflectionHelpers.getField(ReflectionHelpers.getField(days, "mDelegate"), "mOnDateChangeListener");
        // CalendarView months start at 0, so month 2 is March, and these two calls pick the 1st
        // and the 31st.
        tap.onSelectedDayChange(days, 2024, 2, 1);
        tap.onSelectedDayChange(days, 2024, 2, 31);
        calendar.findViewById(R.id.txt_qtx).performClick();
        waitFor(() -> jyz.rcyView.getAdapter().getItemCount() == 5);
        assertEquals("2024-03-01～2024-03-31", jyz.txMx2.getText().toString());
        jyz.imgMenu2.performClick();
        waitFor(() -> jyz.txtNoData.getVisibility() == View.VISIBLE);
    }

    /**
     * Until an industry is set, the screen shows +5经验值; picking the second row sets 餐饮 and hides
     * that hint.
     */
    @Test
    public void settingsTakeACroppedAvatarAndAnIndustry() throws Exception {
        signIn("13900000002");
        CenterSettingActivity settings = Robolectric.buildActivity(CenterSettingActivity.class).setup().get();
        waitFor(() -> settings.txtHeJy.getText().toString().equals("+5经验值"));
        settings.findViewById(R.id.txt_hy).performClick();
        waitFor(() -> popup(settings) != null);
        row(popup(settings).findViewById(R.id.rcy_view), 1).performClick();
        waitFor(() -> settings.txtHeJy.getVisibility() == View.GONE);
        assertEquals("餐饮", settings.txtHy.getText().toString());

        settings.findViewById(R.id.txt_head_xg).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(settings).getNextStartedActivityForResult();
        File photo = new File(settings.getCacheDir(), "me.png");
        // The picture is a real 300×240 PNG, because the crop screen must decode it.
        ImageIO.write(new BufferedImage(300, 240, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(settings).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        // UCropActivity runs for real: started with the crop intent, it finishes with RESULT_OK,
        // and that result is handed back to the settings screen.
        UCropActivity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
        shadowOf(settings).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropScreen).getResultIntent());
        waitFor(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject user = data("info").getJSONObject("userinfo");
        // The industry picked earlier is stored on the server as well.
        assertEquals("餐饮", user.getString("industry_name"));
        // A plain OkHttp call fetches the stored avatar, which the crop turned from a 300×240
        // picture into 200×200.
        try (Response avatar = new OkHttpClient().newCall(new Request.Builder().url(user.getString("head_pic")).build()).execute()) {
            BufferedImage square = ImageIO.read(avatar.body().byteStream());
            assertEquals(200, square.getWidth());
            assertEquals(200, square.getHeight());
        }
    }

    @Test
    public void settingsBindAlipayAndLogOut() throws Exception {
        signIn("13900000002");
        // The token is saved before logging out clears it, then restored afterwards, to show that
        // the server now answers it with 401.
        String token = Constant.api_token;
        CenterSettingActivity settings = Robolectric.buildActivity(CenterSettingActivity.class).setup().get();
        settings.txtBandZfb.performClick();
        alipayAnswers(settings, "authCallback", "9d1c0a");
        waitFor(() -> settings.txtBandZfb.getText().toString().equals("已绑定"));
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.txt_login_out).performClick();
        // Logging out finishes the screen and leaves an empty token, which ErrorHandler.checkState
        // treats as logged out.
        waitFor(settings::isFinishing);
        assertEquals("", TdbApplication.getInstance().getToken());
        Constant.api_token = token;
        assertEquals(401, new JSONObject(TaskFlowTest.call("info")).getInt("errcode"));
    }

    /**
     * The first number, which ends in Z, is refused, and its result screen offers 重新认证; the second
     * number passes, sets is_realname and leaves the score at 30.
     */
    @Test
    public void realNameVerificationWithBothSidesOfTheCard() throws Exception {
        signIn("13900000002");
        RealNameAuthActivity form = realNameForm("11010119900307777Z");
        waitFor(form::isFinishing);
        RealNameAuthResultActivity failed = next(form, RealNameAuthResultActivity.class);
        assertEquals("重新认证", failed.txtOk.getText().toString());
        failed.txtOk.performClick();
        next(failed, RealNameAuthActivity.class);

        RealNameAuthActivity again = realNameForm("110101199003077777");
        waitFor(again::isFinishing);
        next(again, RealNameAuthResultActivity.class);
        // The local user reloads asynchronously, so the test waits for the flag instead of reading
        // it at once.
        waitFor(() -> TdbApplication.getInstance().getUser().getUserinfo().getIs_realname() == 1);
        assertEquals(30, data("info").getJSONObject("userinfo").getInt("user_score"));
    }

    /**
     * An empty JZ form is refused with a toast; after a photo and a tap on imgYszc, the form is
     * sent, sets is_drive and stores the image under /oss/.
     */
    @Test
    public void aDrivingLicenceIsUploaded() throws Exception {
        signIn("13900000002");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DriverLicenseActivity.class).putExtra("TYPE", "JZ");
        DriverLicenseActivity licence = Robolectric.buildActivity(DriverLicenseActivity.class, open).setup().get();
        licence.findViewById(R.id.txt_sl).performClick();
        // For the JZ type, the sample popup shows the driving-licence text resource.
        assertEquals(getString(R.string.txt_jsz_str), text(popup(licence), R.id.txt_cns_des));
        popup(licence).findViewById(R.id.img_close).performClick();
        licence.txtOk.performClick();
        assertEquals("请正确填入信息", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        pickPhoto(licence, licence.imgBg, "licence.jpg");
        click(licence.imgYszc);
        click(licence.txtOk);
        waitFor(licence::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, data("info").getJSONObject("userinfo").getInt("is_drive"));
        assertTrue(data("profile").getString("drive_img").contains("/oss/"));
    }

    /**
     * Typed digit by digit, the number gets spaces after the 3rd and 7th digits. A code with an
     * extra leading 1 is wrong and leaves the phone unchanged; the real code moves the account and
     * logs out, and id 1002 then signs in with the new number.
     */
    @Test
    public void theBoundPhoneIsChangedWithItsSmsCode() throws Exception {
        signIn("13900000002");
        ReplacePhoneActivity phone = Robolectric.buildActivity(ReplacePhoneActivity.class).setup().get();
        assertEquals("139****0002", phone.tvTitle.getText().toString());
        // Adding one character at a time drives the field's formatting the way typing would.
        for (char c : "13700000003".toCharArray()) {
            phone.etPhone.append(String.valueOf(c));
        }
        assertEquals("137 0000 0003", phone.etPhone.getText().toString());
        phone.txtGetCode.performClick();
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        phone.edtYam.setText("1" + Backend.smsCode("13700000003"));
        click(phone.findViewById(R.id.btn_ok));
        // The wrong code's answer is taken to be any toast other than 发送成功.
        waitFor(() -> !"发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13900000002", data("info").getJSONObject("userinfo").getString("phone"));
        phone.edtYam.setText(Backend.smsCode("13700000003"));
        click(phone.findViewById(R.id.btn_ok));
        waitFor(phone::isFinishing);
        next(phone, PhoneLoginActivity.class);
        assertEquals("", TdbApplication.getInstance().getToken());
        signIn("13700000003");
        assertEquals(1002, data("info").getJSONObject("userinfo").getInt("id"));
    }

    /**
     * Offline, each action must end in a failure toast carrying -1 and must close the loading
     * dialog; logging out fails as well, so the screen stays open.
     */
    @Test
    public void settingsTellOfARequestLostOnTheNetworkAndFreeTheScreen() throws Exception {
        signIn("13900000002");
        CenterSettingActivity settings = Robolectric.buildActivity(CenterSettingActivity.class).setup().get();
        waitFor(() -> settings.txtHeJy.getText().toString().equals("+5经验值"));
        settings.findViewById(R.id.txt_hy).performClick();
        waitFor(() -> popup(settings) != null);
        goOffline();
        row(popup(settings).findViewById(R.id.rcy_view), 1).performClick();
        waitFor(() -> "提交失败-1".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading(settings).isShowing());
        settings.txtBandZfb.performClick();
        alipayAnswers(settings, "authCallback", "9d1c0a");
        waitFor(() -> "绑定失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading(settings).isShowing());
        settings.findViewById(R.id.txt_login_out).performClick();
        waitFor(() -> "请求失败-1".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading(settings).isShowing());
        assertFalse(settings.isFinishing());
    }

    /**
     * The local flag alone decides this: with is_drive set, the vehicle-licence photo stays
     * tappable while the driving-licence photo is locked.
     */
    @Test
    public void withTheDrivingLicenceInTheVehicleLicenceCanStillBeUploaded() throws Exception {
        signIn("13900000002");
        TdbApplication.getInstance().getUser().getUserinfo().setIs_drive(1);
        assertTrue(licence("XSZ").imgBg.isEnabled());
        assertFalse(licence("JZ").imgBg.isEnabled());
    }

    /**
     * Offline, the licence screen's own load fails as soon as the screen opens, and its loading
     * dialog still closes.
     */
    @Test
    public void aSubmittedLicenceLostOnTheNetworkFreesTheScreen() throws Exception {
        signIn("13800000001");
        goOffline();
        DriverLicenseActivity licence = licence("JZ");
        waitFor(() -> "请求失败-1".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading(licence).isShowing());
    }

    /**
     * Offline, both the Alipay binding and the withdrawal must report a failure and free the
     * screen.
     */
    @Test
    public void aBindingOrWithdrawalLostOnTheNetworkFreesTheScreen() throws Exception {
        signIn("13900000002");
        TxActivity tx = withdrawal("128.50");
        popup(tx).findViewById(R.id.txt_ok).performClick();
        goOffline();
        alipayAnswers(tx, "authListener", "4b203fe6c11548bcabd8da5bb087a83b");
        waitFor(() -> "绑定失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading(tx).isShowing());
        tx.txtWdgd.setText("28.5");
        tx.btnOk.performClick();
        waitFor(() -> "提交失败-1".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading(tx).isShowing());
    }

    /**
     * setText puts in the whole number at once, unlike typing, and must still enable the code
     * button.
     */
    @Test
    public void aPastedNewPhoneCanAskForACode() throws Exception {
        signIn("13900000002");
        ReplacePhoneActivity phone = Robolectric.buildActivity(ReplacePhoneActivity.class).setup().get();
        phone.etPhone.setText("13700000003");
        assertTrue(phone.txtGetCode.isClickable());
    }

    /**
     * One second after sending, a second tap must not restart the countdown, which still reads
     * 59s.
     */
    @Test
    public void aSecondTapDuringTheCountdownSendsNoCodeToTheNewPhone() throws Exception {
        signIn("13900000002");
        ReplacePhoneActivity phone = Robolectric.buildActivity(ReplacePhoneActivity.class).setup().get();
        phone.etPhone.setText("13700000003");
        phone.txtGetCode.performClick();
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        phone.txtGetCode.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("59s", phone.txtGetCode.getText().toString());
    }

    /**
     * Reads the screen's private loadingDialog field by reflection.
     */
    private static Dialog loading(Activity screen) {
        return ReflectionHelpers.getField(screen, "loadingDialog");
    }

    /**
     * Opens the licence screen with its TYPE extra, JZ or XSZ as the tests use.
     */
    private static DriverLicenseActivity licence(String type) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DriverLicenseActivity.class).putExtra("TYPE", type);
        return Robolectric.buildActivity(DriverLicenseActivity.class, open).setup().get();
    }

    /**
     * Opens the withdrawal screen with the given text as its VALUE extra.
     */
    private static TxActivity withdrawal(String value) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TxActivity.class).putExtra("VALUE", value);
        return Robolectric.buildActivity(TxActivity.class, open).setup().get();
    }

    /**
     * Alipay's answer to the app's authorization request: the SDK has opened Alipay (its landing page, with no
     * Alipay app here); the answer goes to the callback the screen handed in, as the SDK gives it.
     */
    private static void alipayAnswers(Activity screen, String callback, String authCode) {
        // The SDK's request shows up as the next started activity, its web authorization page,
        // which nothing answers here.
        Intent alipay = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.alipay.sdk.app.H5OpenAuthActivity", alipay.getComponent().getClassName());
        Bundle answer = new Bundle();
        answer.putString("app_id", "2021000000000000");
        answer.putString("result_code", "SUCCESS");
        answer.putString("scope", "auth_user");
        answer.putString("state", "init");
        answer.putString("auth_code", authCode);
        // The screen's private callback field is looked up by name and handed the result directly.
        ReflectionHelpers.<OpenAuthTask.Callback>getField(screen, callback).onResult(9000, "", answer);
    }

    /**
     * Fills in the name and number, picks both sides of the card and submits; the caller then
     * waits for the result.
     */
    private static RealNameAuthActivity realNameForm(String idNumber) throws Exception {
        RealNameAuthActivity form = Robolectric.buildActivity(RealNameAuthActivity.class).setup().get();
        form.edtName.setText("王芳");
        form.edtNum.setText(idNumber);
        pickPhoto(form, form.imgSfzA, "front.jpg");
        pickPhoto(form, form.imgSfzB, "back.jpg");
        click(form.txtOk);
        return form;
    }

    /** Taps the view that opens the photo chooser and picks a new photo file in it. */
    private static void pickPhoto(Activity activity, View opener, String name) throws Exception {
        click(opener);
        File photo = new File(activity.getCacheDir(), name);
        // The file holds only text; the screens accept any bytes for these photos.
        Files.write(photo.toPath(), ("photo " + name).getBytes());
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    /** A tap after the click guards' pause. */
    private static void click(View view) {
        // Waiting 900 ms gets past ClickUtils' 800 ms interval, so the guarded tap is not dropped
        // as a fast click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        view.performClick();
    }

    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
