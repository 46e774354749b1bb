/*
 * Walks the profile certification screens end to end against the test backend. Each flow starts an
 * activity, fills its form through the text helper, and follows started intents with next(). It
 * then checks the toast, the MainActivity intent and, through user(), the flags the server stored.
 * The face check is observed through the result dialog's title, polled with waitFor until it shows
 * success or failure. All tests log in as the same user first, so the server-side flags belong to
 * that account.
 */
package com.milevex.exploreshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.milevex.exploreshop.ui.mypage.CarDriving.AddCarActivity;
import com.milevex.exploreshop.ui.mypage.CarDriving.CarDriverActivity;
import com.milevex.exploreshop.ui.mypage.CarDriving.CarDriverMsgActivity;
import com.milevex.exploreshop.ui.mypage.CarDriving.CarDrivingActivity;
import com.milevex.exploreshop.ui.mypage.CarDriving.CarDrivingMsgActivity;
import com.milevex.exploreshop.ui.mypage.CarDriving.DriverIdentifyActivity;
import com.milevex.exploreshop.ui.mypage.CarDriving.DrivingIdentifyactivity;
import com.milevex.exploreshop.ui.mypage.Card.CardActivity;
import com.milevex.exploreshop.ui.mypage.Card.CardMsgActivity;
import com.milevex.exploreshop.ui.mypage.Card.IdIdentifyActivity;
import com.milevex.exploreshop.ui.mypage.FaceRecogne.FaceRecogneActivity;
import com.milevex.exploreshop.ui.mypage.OcrLinsense.OcrTypeIdCardActivity;
import com.milevex.exploreshop.user.Constant;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.Backend;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The "我的" certifications: real name by ID data and face check, driving and vehicle licences, documents. */
@RunWith(RobolectricTestRunner.class)
public class CertTest extends Harness {

    /**
     * A fresh token before every test, so tests that blank Constant.api_token do not leak into
     * others.
     */
    @Before
    public void loggedIn() throws Exception {
        Constant.api_token = login(RuntimeEnvironment.getApplication(), "13900000002");
    }

    @Test
    public void realNameByIdDataAndFaceCheck() throws Exception {
        // Granting the camera before the face screen opens lets the first check succeed. The retry
        // test grants it only between attempts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CardActivity card = Robolectric.buildActivity(CardActivity.class).setup().get();
        card.findViewById(R.id.input).performClick();
        CardMsgActivity form = next(card, CardMsgActivity.class);
        fillIdForm(form, "110101199003077777");
        form.findViewById(R.id.submit).performClick();
        FaceRecogneActivity face = next(form, FaceRecogneActivity.class);
        // Polls until the dialog reports success, because the face check finishes asynchronously.
        waitFor(() -> faceResult().equals("认证成功"));
        ShadowDialog.getLatestDialog().findViewById(R.id.face_result_negative).performClick();
        Intent main = shadowOf(face).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Both the face flow and the form flows (see assertSubmitted) return to MainActivity with
        // checkItemId 2.
        assertEquals(2, main.getIntExtra("checkItemId", 0));
        // Confirms the result on the server, not just on screen.
        assertEquals(1, user().getInt("is_realname"));
    }

    @Test
    public void aFailedFaceCheckCanBeTriedAgain() throws Exception {
        CardMsgActivity form = Robolectric.buildActivity(CardMsgActivity.class).setup().get();
        fillIdForm(form, "110101199003077777");
        form.findViewById(R.id.submit).performClick();
        next(form, FaceRecogneActivity.class);
        waitFor(() -> faceResult().equals("认证失败"));
        assertEquals(0, user().getInt("is_realname"));
        // The camera is granted only now, so pressing the dialog's negative button after a failure
        // retries, and this time it succeeds.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowDialog.getLatestDialog().findViewById(R.id.face_result_negative).performClick();
        waitFor(() -> faceResult().equals("认证成功"));
        assertEquals(1, user().getInt("is_realname"));
    }

    @Test
    public void theIdFormChecksItsFields() {
        CardMsgActivity form = Robolectric.buildActivity(CardMsgActivity.class).setup().get();
        fillIdForm(form, "110101199003077777");
        ((TextView) form.findViewById(R.id.nativePlace)).setText("");
        form.findViewById(R.id.submit).performClick();
        assertEquals("请填写正确的籍贯", ShadowToast.getTextOfLatestToast());
        // Refilling restores the native place, leaving the final "Z" in the number as the only
        // fault.
        fillIdForm(form, "11010119900307777Z");
        form.findViewById(R.id.submit).performClick();
        assertEquals("身份证号码格式不正确", ShadowToast.getTextOfLatestToast());
        // Neither rejected submit opened another screen.
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void aDocumentPhotoOpensItsForm() {
        CarDriverActivity documents = Robolectric.buildActivity(CarDriverActivity.class).setup().get();
        documents.findViewById(R.id.takephone).performClick();
        OcrTypeIdCardActivity ocr = next(documents, OcrTypeIdCardActivity.class);
        assertEquals("驾驶证认证", ((TextView) ocr.findViewById(R.id.ocr_title)).getText().toString());
        ocr.findViewById(R.id.ocr_take).performClick();
        // ocr_take starts an activity for result, and its recorded intent is needed to deliver the
        // answer back.
        Intent chooser = shadowOf(ocr).getNextStartedActivityForResult().intent;
        // A plain resource image with no document in it, so recognition finds nothing and the
        // screen falls back to the manual form.
        Uri photo = Uri.fromFile(new File("src/main/res/mipmap-xxhdpi/img_add_pic.png"));
        shadowOf(ocr).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals("未能识别证件信息，请手动填写", ShadowToast.getTextOfLatestToast());
        next(ocr, CarDriverMsgActivity.class);
        // The OCR screen closes after handing over to the form.
        assertTrue(ocr.isFinishing());
    }

    @Test
    public void drivingLicenceByForm() throws Exception {
        CarDriverActivity documents = Robolectric.buildActivity(CarDriverActivity.class).setup().get();
        documents.findViewById(R.id.input).performClick();
        CarDriverMsgActivity form = next(documents, CarDriverMsgActivity.class);
        fillDriverForm(form, "110101199003077777");
        form.findViewById(R.id.submit).performClick();
        assertSubmitted(form);
        assertEquals(1, user().getInt("is_drive"));
    }

    @Test
    public void vehicleLicenceByForm() throws Exception {
        AddCarActivity add = Robolectric.buildActivity(AddCarActivity.class).setup().get();
        add.findViewById(R.id.addCar).performClick();
        CarDrivingActivity documents = next(add, CarDrivingActivity.class);
        documents.findViewById(R.id.input).performClick();
        CarDrivingMsgActivity form = next(documents, CarDrivingMsgActivity.class);
        fillCarForm(form);
        form.findViewById(R.id.submit).performClick();
        assertSubmitted(form);
        assertEquals(1, user().getInt("is_car"));
    }

    @Test
    public void verifiedDocumentsAreMasked() {
        Intent id = new Intent().putExtra("real_name", "王芳").putExtra("number", "110101199003077777");
        // The 18-character number keeps its first two and last two characters with 14 stars
        // between. The seven-character plate becomes its first character, four stars and its last
        // character.
        assertEquals("11**************77", shown(Robolectric.buildActivity(IdIdentifyActivity.class, id)
                .setup().get(), R.id.real_number));
        Intent licence = new Intent().putExtra("real_name", "王芳").putExtra("card_code", "110101199003077777");
        assertEquals("11**************77", shown(Robolectric.buildActivity(DrivingIdentifyactivity.class, licence)
                .setup().get(), R.id.card_code));
        Intent car = new Intent().putExtra("plate_no", "京A12345");
        assertEquals("京****5", shown(Robolectric.buildActivity(DriverIdentifyActivity.class, car)
                .setup().get(), R.id.plateNo));
    }

    @Test
    public void theFormsKeepWhatWasTypedWhileAnotherScreenIsOpen() {
        ActivityController<CardMsgActivity> id = Robolectric.buildActivity(CardMsgActivity.class).setup();
        fillIdForm(id.get(), "110101199003077777");
        // Pausing and stopping without destroying, as when another screen covers this one, then
        // coming back, must leave the typed text in the same views.
        id.pause().stop().restart().start().resume();
        assertEquals("王芳", shown(id.get(), R.id.username));
        // The date stays as typed ("1990-3-7"), not reformatted.
        assertEquals("1990-3-7", shown(id.get(), R.id.date_card));
        ActivityController<CarDriverMsgActivity> driver = Robolectric.buildActivity(CarDriverMsgActivity.class).setup();
        fillDriverForm(driver.get(), "110101199003077777");
        driver.pause().stop().restart().start().resume();
        assertEquals("110101199003077777", shown(driver.get(), R.id.id_number));
        assertEquals("C1", shown(driver.get(), R.id.car_type));
    }

    @Test
    public void aRefusedLicenceShowsWhy() {
        CarDriverMsgActivity driver = Robolectric.buildActivity(CarDriverMsgActivity.class).setup().get();
        fillDriverForm(driver, "11010119900307777Z");
        assertEquals("驾驶证号码格式不正确", submit(driver));
        // With the token blanked, the vehicle form is refused with the login toast. Neither
        // refused form finishes.
        Constant.api_token = "";
        CarDrivingMsgActivity car = Robolectric.buildActivity(CarDrivingMsgActivity.class).setup().get();
        fillCarForm(car);
        assertEquals("请先登录", submit(car));
        assertFalse(driver.isFinishing() || car.isFinishing());
    }

    @Test
    public void aSubmitThatCannotReachTheServerSaysSo() {
        // With the backend unreachable, all three forms report the same network toast.
        goOffline();
        CardMsgActivity id = Robolectric.buildActivity(CardMsgActivity.class).setup().get();
        fillIdForm(id, "110101199003077777");
        assertEquals("请检查网络连接", submit(id));
        CarDriverMsgActivity driver = Robolectric.buildActivity(CarDriverMsgActivity.class).setup().get();
        fillDriverForm(driver, "110101199003077777");
        assertEquals("请检查网络连接", submit(driver));
        CarDrivingMsgActivity car = Robolectric.buildActivity(CarDrivingMsgActivity.class).setup().get();
        fillCarForm(car);
        assertEquals("请检查网络连接", submit(car));
    }

    @Test
    public void screensStartedWithoutTheirDataStillOpen() {
        // The intent has no "number" extra, so real_number shows empty instead of failing. The
        // face screen opened with no extras ends in a failure result.
        IdIdentifyActivity id = Robolectric.buildActivity(IdIdentifyActivity.class,
                new Intent().putExtra("real_name", "王芳")).setup().get();
        assertEquals("王芳", shown(id, R.id.real_name));
        assertEquals("", shown(id, R.id.real_number));
        Robolectric.buildActivity(FaceRecogneActivity.class).setup();
        waitFor(() -> faceResult().equals("认证失败"));
    }

    private static void fillDriverForm(Activity form, String number) {
        text(form, R.id.username, "王芳");
        text(form, R.id.id_number, number);
        text(form, R.id.first_date, "2015-6-1");
        text(form, R.id.car_type, "C1");
        text(form, R.id.youxiao_date, "2031-6-1");
    }

    private static void fillCarForm(Activity form) {
        text(form, R.id.car_number, "京A12345");
        text(form, R.id.car_user, "王芳");
        text(form, R.id.recogin_car_number, "LSVAA4182E2184847");
        text(form, R.id.engine_number, "E123456");
        text(form, R.id.input_brand_txt, "星耀");
        text(form, R.id.input_car_txt, "小型轿车");
        text(form, R.id.create_date_txt, "2020-5-1");
    }

    /** Presses submit and returns the toast it shows (null if none). */
    private static String submit(Activity form) {
        // Clearing first means a toast left by earlier steps is not mistaken for this submit's,
        // and null means the submit showed none.
        ShadowToast.reset();
        form.findViewById(R.id.submit).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private static void fillIdForm(Activity form, String number) {
        text(form, R.id.username, "王芳");
        text(form, R.id.idcard, number);
        text(form, R.id.nativePlace, "北京");
        text(form, R.id.date_card, "1990-3-7");
        text(form, R.id.date_youxiao, "2035-3-7");
        text(form, R.id.sex, "女");
    }

    /**
     * A successful submit shows the success toast, returns to MainActivity with checkItemId 2 and
     * closes the form.
     */
    private static void assertSubmitted(Activity form) {
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        Intent main = shadowOf(form).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(2, main.getIntExtra("checkItemId", 0));
        assertTrue(form.isFinishing());
    }

    /**
     * The cast also covers EditText fields, since EditText extends TextView.
     */
    static void text(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Starts the activity the given one started last, checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the recorded intent, so each call sees the next started
        // screen once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the screen through create, start and resume, so its views are ready to
        // click.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String faceResult() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns "" when there is no dialog yet or it has no title view, so waitFor keeps polling
        // instead of failing on null.
        TextView title = dialog == null ? null : dialog.findViewById(R.id.face_result_title);
        return title == null ? "" : title.getText().toString();
    }

    /** The logged-in user as the server holds it. */
    private static JSONObject user() throws Exception {
        // Reads the backend's info endpoint directly with the stored token. try-with-resources
        // closes the response after the userinfo object under "data" is parsed.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(Backend.url() + "info")
                .header("Api-Token", Constant.api_token).build()).execute()) {
            return new JSONObject(response.body().string()).getJSONObject("data").getJSONObject("userinfo");
        }
    }
}
