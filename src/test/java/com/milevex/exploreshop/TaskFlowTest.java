/*
 * Follows a task from the home list into its detail screen, then through signing up, a refused
 * sign-up, the exam gate, cancelling and offline failures. It checks popups, toasts and started
 * intents along the way. Tests that need a user call signIn first, which stores the token in
 * Constant.api_token and puts the user from the info endpoint into TdbApplication. The call helper
 * then posts forms with that same token, both to put the backend into a known state before a
 * screen opens and to confirm effects afterwards. The popup helper reads the top child of an
 * activity's decor view, and the detail helper builds the detail screen and waits for its button
 * label.
 */
package com.milevex.exploreshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.core.BasePopupView;
import com.milevex.exploreshop.act.ClockTaskActivity;
import com.milevex.exploreshop.act.PhoneLoginActivity;
import com.milevex.exploreshop.act.TaskDetailActivity;
import com.milevex.exploreshop.act.WebNewActivity;
import com.milevex.exploreshop.entity.UserBean;
import com.milevex.exploreshop.net.bean.ResponseData;
import com.milevex.exploreshop.user.Constant;
import com.milevex.exploreshop.utils.SpUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Collections;

import backend.Backend;
import event.TaskChangedEvent;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** A task's detail and sign-up: from the home list, the outcomes of signing up, the reward note, cancelling. */
@RunWith(RobolectricTestRunner.class)
public class TaskFlowTest extends Harness {

    @Test
    public void theHomeRowOpensTheTaskDetailWithItsRewardNote() {
        // The saved city name and id decide which tasks MainActivity's home list loads, so they
        // are written before the activity is built.
        SpUtils.put(RuntimeEnvironment.getApplication(), "city", "北京市");
        SpUtils.put(RuntimeEnvironment.getApplication(), "city_id", "35");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        // RecyclerView creates view holders only for laid-out rows. The list is therefore measured
        // and laid out at 1080 by 1920 before the third row's holder is looked up; without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.order).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(TaskDetailActivity.class.getName(), open.getComponent().getClassName());

        TaskDetailActivity detail = Robolectric.buildActivity(TaskDetailActivity.class, open).setup().get();
        // The dealer name is filled in after setup, so the test waits for it. The button label and
        // the txtMe count are checked only after that.
        waitFor(() -> detail.txtDealerName.getText().toString().equals("远航汽车海淀店"));
        assertEquals("立即报名", detail.txtBm.getText().toString());
        assertEquals("4", detail.txtMe.getText().toString());
        // Clicking the reward icon must show a popup titled 酬劳说明. The popup helper idles the main
        // looper first, so the popup is attached by the time it is read.
        detail.imgWhCl.performClick();
        assertEquals("酬劳说明", text(popup(detail), R.id.txt_title));
    }

    @Test
    public void signingUpShowsTheSuccessAndTheTaskJoinsMyTasks() throws Exception {
        signIn("13800000001");
        // Giving up task 9001 first puts the backend into a not-signed-up state, whatever an
        // earlier test did, so the button reads 立即报名.
        call("task/giveup", "id", "9001");
        TaskDetailActivity detail = detail("101", "9001", "立即报名");
        detail.txtBm.performClick();
        waitFor(() -> popup(detail) != null);
        // The success popup's txt_qtx button moves on to ClockTaskActivity and closes the detail.
        // The list queried with filter_type 2 must then contain the task's title with its dealer
        // in brackets.
        popup(detail).findViewById(R.id.txt_qtx).performClick();
        assertEquals(ClockTaskActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(detail.isFinishing());
        assertTrue(call("task/list", "filter_type", "2").contains("星耀汽车到店体验（星耀汽车朝阳店）"));
    }

    @Test
    public void theServersExamGateLeadsToTheExamPage() throws Exception {
        // The app still holds a passed exam; the server knows better (605).
        signIn("13900000002").getUserinfo().setIs_pass_exam(1);
        // Only the popup's txt_ok button is used here. The exam page opens as WebNewActivity, with
        // its address passed in the url extra.
        TaskDetailActivity detail = detail("102", "9002", "立即报名");
        detail.txtBm.performClick();
        waitFor(() -> popup(detail) != null);
        popup(detail).findViewById(R.id.txt_ok).performClick();
        Intent exam = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebNewActivity.class.getName(), exam.getComponent().getClassName());
        assertEquals("https://api.example/h5/test", exam.getStringExtra("url"));
    }

    @Test
    public void aRefusedSignUpSaysWhy() throws Exception {
        signIn("13800000001");
        call("task/giveup", "id", "9001");
        TaskDetailActivity detail = detail("101", "9001", "立即报名");
        // Applying for activity 101 directly after the screen has loaded leaves the button still
        // reading 立即报名 while the backend already counts the sign-up. The click therefore gets the
        // duplicate sign-up refusal.
        call("activity/apply", "id", "101");
        detail.txtBm.performClick();
        waitFor(() -> popup(detail) != null);
        assertEquals("您已报名该任务，请勿重复报名", text(popup(detail), R.id.txt_des));
        // Choosing another task from the refusal popup must close the detail screen.
        popup(detail).findViewById(R.id.txt_other_task).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void cancellingASignUpRemovesItFromMyTasks() throws Exception {
        signIn("13800000001");
        // Built by hand rather than with detail because TYPE here is TASK, not the 立即报名 that
        // detail always sends. The button is then expected to read 取消报名.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TaskDetailActivity.class)
                .putExtra("ID", "104").putExtra("TYPE", "TASK").putExtra("TASK_ID", "9004");
        TaskDetailActivity detail = Robolectric.buildActivity(TaskDetailActivity.class, open).setup().get();
        waitFor(() -> detail.txtDealerName.getText().toString().equals("星耀汽车浦东店"));
        assertEquals("取消报名", detail.txtBm.getText().toString());
        detail.txtBm.performClick();
        // The popup's txt_ok confirms the cancellation. The screen finishes once the backend
        // answers, and then the toast and the dealer's absence from the filter_type 1 list confirm
        // that the sign-up is gone.
        popup(detail).findViewById(R.id.txt_ok).performClick();
        waitFor(detail::isFinishing);
        assertEquals("报名已取消", ShadowToast.getTextOfLatestToast());
        assertFalse(call("task/list", "filter_type", "1").contains("星耀汽车浦东店"));
    }

    @Test
    public void offlineCancellingOrTakingTheTaskSaysSoAndClosesTheSpinner() throws Exception {
        signIn("13800000001");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TaskDetailActivity.class)
                .putExtra("ID", "104").putExtra("TYPE", "TASK").putExtra("TASK_ID", "9004");
        TaskDetailActivity detail = Robolectric.buildActivity(TaskDetailActivity.class, open).setup().get();
        waitFor(() -> detail.txtDealerName.getText().toString().equals("星耀汽车浦东店"));
        // Going offline only after the detail has loaded makes the cancel request the first thing
        // that fails. The spinner dialog must be showing during the request and be dismissed after
        // the offline toast, with the screen left open.
        goOffline();
        detail.txtBm.performClick();
        popup(detail).findViewById(R.id.txt_ok).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> MyTasksTest.toasts().contains(MyTasksTest.OFFLINE) && !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(detail.isFinishing());

        // After TaskChangedEvent is posted, the test expects a popup with a txt_qtx button.
        // Clicking it must fail offline in the same way, so exactly two OFFLINE toasts are counted
        // and the screen still stays open.
        EventBus.getDefault().post(new TaskChangedEvent());
        popup(detail).findViewById(R.id.txt_qtx).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> Collections.frequency(MyTasksTest.toasts(), MyTasksTest.OFFLINE) == 2 && !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void offlineTheDetailsTabsStillSwitch() throws Exception {
        signIn("13800000001");
        goOffline();
        // Offline from the start, the detail's load fails. Once its loading dialog is gone,
        // switching between the two tabs must still leave the description text visible.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TaskDetailActivity.class)
                .putExtra("ID", "101").putExtra("TYPE", "立即报名").putExtra("TASK_ID", "9001");
        TaskDetailActivity detail = Robolectric.buildActivity(TaskDetailActivity.class, open).setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        detail.lyRwyq.performClick();
        detail.lyZysx.performClick();
        assertEquals(View.VISIBLE, detail.txtDes.getVisibility());
    }

    @Test
    public void signingUpWithoutALoginOpensTheLogin() {
        // No signIn happens in this test, so clicking the sign-up button must send the user to
        // PhoneLoginActivity instead.
        TaskDetailActivity detail = detail("102", "9002", "立即报名");
        detail.txtBm.performClick();
        assertEquals(PhoneLoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    /** The detail screen of the task as the home list opens it, once its button reads `label`. */
    static TaskDetailActivity detail(String id, String taskId, String label) {
        // TYPE is always 立即报名 here, whatever label is awaited. The helper returns only once the
        // button text equals label.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TaskDetailActivity.class)
                .putExtra("ID", id).putExtra("TYPE", "立即报名").putExtra("TASK_ID", taskId);
        TaskDetailActivity detail = Robolectric.buildActivity(TaskDetailActivity.class, open).setup().get();
        waitFor(() -> detail.txtBm.getText().toString().equals(label));
        return detail;
    }

    /** Logs the phone in for the Java screens: the token, and the user as /mobile/info gives it. */
    static UserBean signIn(String phone) throws Exception {
        // The token must be set before call("info") below, which sends Constant.api_token as its
        // Api-Token header.
        Constant.api_token = login(RuntimeEnvironment.getApplication(), phone);
        // Gson needs the anonymous TypeToken subclass to keep the generic UserBean type. With a
        // plain ResponseData.class, data would be parsed as a map.
        ResponseData<UserBean> info = new Gson().fromJson(call("info"), new TypeToken<ResponseData<UserBean>>() {
        }.getType());
        TdbApplication.getInstance().setUser(info.getData());
        return info.getData();
    }

    /** The backend's answer to the path with the form's fields (name, value, …), as the logged-in user. */
    static String call(String path, String... form) throws IOException {
        // Fields are read as name, value pairs. An odd count throws ArrayIndexOutOfBoundsException
        // on the last name, and no fields give an empty form that is still sent as a POST.
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        // Every call is a POST carrying the current static token, so it acts as whoever signIn
        // logged in last. The raw body string is returned without parsing and without checking the
        // HTTP status.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(Backend.url() + path)
                .header("Api-Token", Constant.api_token).post(body.build()).build()).execute()) {
            return response.body().string();
        }
    }

    /** The popup shown over the activity, or null. */
    static View popup(Activity activity) {
        // Idling the main looper first runs any pending show of the popup. The popup is recognised
        // only when it is the decor view's last child, so any view added on top of it makes this
        // return null.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View top = decor.getChildAt(decor.getChildCount() - 1);
        return top instanceof BasePopupView ? top : null;
    }

    /**
     * Throws ClassCastException when the view is not a TextView, and NullPointerException when the
     * id is not found under parent.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
