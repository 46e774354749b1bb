/*
 * Drives the questionnaire screen (FillInActivity) the way a user would, under Robolectric. A task
 * list screen is built, a row's step button is tapped, and the screen it started is built from
 * that intent. Answers are then given page by page with choose and next, and the result is checked
 * both on screen and by querying the backend with call. Every click is followed by settle, because
 * pages and option buttons only become usable after the main looper runs on. visited() leaves user
 * 1001 with task 9001 received, checked in and marked as visited before the ongoing list is
 * opened.
 */
package com.milevex.exploreshop;

import static com.milevex.exploreshop.MyTasksTest.row;
import static com.milevex.exploreshop.TaskFlowTest.call;
import static com.milevex.exploreshop.TaskFlowTest.popup;
import static com.milevex.exploreshop.TaskFlowTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevex.exploreshop.act.ClockTaskActivity;
import com.milevex.exploreshop.act.FillInActivity;
import com.milevex.exploreshop.utils.AppDataCleaner;
import com.milevex.exploreshop.view.custom.CustomRadioButton;
import com.milevex.exploreshop.view.view.InputPicViewGroupItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import backend.Backend;
import util.DateFormatUtil;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import pl.aprilapps.easyphotopicker.MediaFile;

/** A task's questionnaire: filling it in with a photo, the checks before moving on, its timer, looking at it with its audit. */
@RunWith(RobolectricTestRunner.class)
public class QuestionnaireTest extends Harness {

    @Test
    public void theVisitsQuestionnaireIsFilledInWithAPhotoAndSubmitted() throws Exception {
        // Task 9001 is the only ongoing row, so position 0 is its questionnaire; the progress
        // label shows five pages.
        FillInActivity fill = open(visited(), 0, "填写问卷");
        assertEquals("问卷作答", fill.txtTopTitle.getText().toString());
        assertEquals("答题进度 1/5", fill.txtJd.getText().toString());
        assertEquals("到店体验", text(fill, R.id.txt_des));
        // Pressing next before the first question is answered keeps the page and only shows the
        // "finish this question" toast.
        next(fill);
        assertEquals("请答完本题", ShadowToast.getTextOfLatestToast());
        choose(fill, "是");
        next(fill);
        // The second page accepts several options, so both taps stay selected before moving on.
        choose(fill, "饮品");
        choose(fill, "休息区");
        next(fill);
        ((Spinner) fill.findViewById(R.id.spinner)).setSelection(2);
        // Spinner selection is reported through the main looper, so the answer is only recorded
        // after settle.
        settle();
        next(fill);
        ((EditText) fill.findViewById(R.id.txt_shjg)).setText("张伟");
        next(fill);
        choose(fill, "是");
        next(fill);
        // The last page needs a photo: without one, next is refused with a toast.
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        pickPhoto(fill);
        // Once the photo is added, the bottom button turns into submit.
        assertEquals("提交", fill.txtDown.getText().toString());
        next(fill);
        // Submitting asks for confirmation first, and the submission only starts from the popup's
        // OK.
        popup(fill).findViewById(R.id.txt_ok).performClick();
        // The submission goes over the network, so the test waits until the screen closes itself.
        waitFor(fill::isFinishing);
        assertEquals("问卷提交成功", ShadowToast.getTextOfLatestToast());
        String task = call("task/list", "filter_type", "3");
        // The server's list of ongoing tasks must show task 9001 with the new status values set by
        // the submission.
        assertTrue(task.contains("\"task_status\":2") && task.contains("\"status_b\":1"));
        String detail = call("questionnaire/detail", "id", "1", "task_id", "9001");
        // The detail must hold the spinner's chosen answer and the audit entry the backend keeps
        // for this questionnaire.
        assertTrue(detail.contains("\"question_id\":3,\"answer_txt\":[\"满意\"") && detail.contains("\"9001_1_2\":[{\"question_id\":2,\"answer_txt\":\"审核通过\"}]"));
        // The regex keeps the first URL of the first pic_set array. If nothing matches, replaceAll
        // returns the whole detail unchanged, and the fetch below fails.
        String url = detail.replaceAll(".*\"pic_set\":\\[\\[\"([^\"]+)\".*", "$1");
        // The served bytes must equal the text pickPhoto wrote, which shows the chosen file was
        // uploaded unchanged.
        assertEquals("a photo of the showroom", new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string());
    }

    @Test
    public void aTimedQuestionnaireRunningOutOffersAWorkOrder() throws Exception {
        // Opening the questionnaire starts its countdown on the main looper's clock.
        FillInActivity fill = open(visited(), 0, "填写问卷");
        // After 119 minutes, the label must show less than ten minutes left ("00:0" followed by
        // the minutes).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(119));
        assertTrue(fill.txtTime.getText().toString().startsWith("剩余时间 00:0"));
        // Two more minutes pass the end, so the countdown stops and shows the ended text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals("已结束", fill.txtTime.getText().toString());
        // When time runs out, a popup says the questionnaire can no longer be filled in and offers
        // a work order.
        View timeout = popup(fill);
        assertEquals("问卷已超时不可填写，如有需要可提交工单申请", ((TextView) timeout.findViewById(R.id.txt_cns_des)).getText().toString());
        timeout.findViewById(R.id.txt_ok).performClick();
        // OK starts the work-order screen with the create title and closes the questionnaire.
        Intent report = shadowOf(fill).getNextStartedActivity();
        assertEquals("创建工单", report.getStringExtra("TITLE"));
        assertTrue(fill.isFinishing());
    }

    @Test
    public void aSubmittedQuestionnaireIsShownWithItsAudit() throws Exception {
        signIn("13800000001");
        // On the first page of all tasks, row 7 is a questionnaire this user has already
        // submitted, so its step opens it for viewing only.
        FillInActivity view = open(tasks(false), 7, "查看问卷");
        assertEquals("查看问卷", view.txtTopTitle.getText().toString());
        // Viewing a submitted questionnaire runs no timer.
        assertEquals(View.INVISIBLE, view.txtTime.getVisibility());
        // Each page shows its audit result in txt_shjg.
        assertEquals("审核不通过：核实结果为是", text(view, R.id.txt_shjg));
        CustomRadioButton chosen = (CustomRadioButton) find(view.findViewById(R.id.container), "否");
        // The saved answer comes back checked but disabled, so it cannot be changed.
        assertTrue(chosen.isChecked() && !chosen.isEnabled());
        next(view);
        next(view);
        // Two next presses reach the spinner page, which restores the saved selection.
        assertEquals("一般", ((Spinner) view.findViewById(R.id.spinner)).getSelectedItem());
        next(view);
        assertEquals("李强", text(view, R.id.txt_shjg));
        next(view);
        // Viewing shows only the one saved photo. While filling in, the same grid also carries an
        // add tile (see pickPhoto).
        assertEquals(1, ((RecyclerView) view.findViewById(R.id.photoRecyclerView)).getAdapter().getItemCount());
        // The third child of lay_container belongs to the photo question, and its audit differs
        // from the first page's.
        assertEquals("审核通过", ((TextView) ((ViewGroup) view.findViewById(R.id.lay_container)).getChildAt(2).findViewById(R.id.txt_shjg)).getText().toString());
        // The bottom button cannot be clicked, so nothing can be submitted from the view.
        assertTrue(!view.txtDown.isClickable());
    }

    @Test
    public void photosPickedForASlotJoinItsSavedOnes() {
        // The slot is built directly, outside any screen, with index 0.
        InputPicViewGroupItem slot = new InputPicViewGroupItem(RuntimeEnvironment.getApplication(), 0);
        ArrayList<String> saved = new ArrayList<>();
        saved.add("https://oss.example/showroom.jpg");
        // Saved URLs go in first.
        slot.setSelectImg(saved);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "front.jpg");
        // The picked file is only named, never written. setSelectImg with media files adds to the
        // saved list rather than replacing it.
        slot.setSelectImg(Collections.singletonList(new MediaFile(Uri.fromFile(photo), photo)));
        // The saved photo, the new one and the add tile.
        assertEquals(3, ((RecyclerView) slot.findViewById(R.id.photoRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void aDoneTasksReturnVisitIsFilledInWithoutATimer() throws Exception {
        signIn("13800000001");
        // Row 8 of the first page is a done task whose step opens its return visit.
        FillInActivity visit = open(tasks(false), 8, "回访问卷");
        // The return visit runs without a countdown and shows its own welcome text.
        assertEquals(View.INVISIBLE, visit.txtTime.getVisibility());
        assertEquals("感谢您完成到店体验，请配合完成回访", visit.txtWelconme.getText().toString());
        choose(visit, "是");
        next(visit);
        ((EditText) visit.findViewById(R.id.txt_shjg)).setText("希望延长营业时间");
        // The return visit has two pages and no photo question, so the second next already
        // submits.
        next(visit);
        popup(visit).findViewById(R.id.txt_ok).performClick();
        waitFor(visit::isFinishing);
        // The typed answer must be stored by the server under questionnaire 2 of task 9002.
        assertTrue(call("questionnaire/detail", "id", "2", "task_id", "9002").contains("希望延长营业时间"));
    }

    @Test
    public void aQuestionnaireOpenedWithoutATypeIsFilledInToTheEnd() throws Exception {
        signIn("13800000001");
        // Only ID and TASK_ID are passed, with no type extra, so the screen has to load and fill
        // in the questionnaire from these alone.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FillInActivity.class).putExtra("ID", "2").putExtra("TASK_ID", "9002");
        FillInActivity visit = Robolectric.buildActivity(FillInActivity.class, open).setup().get();
        // Loading is asynchronous: the progress label only appears once the questions have
        // arrived.
        waitFor(() -> visit.txtJd.getText().toString().startsWith("答题进度 1/"));
        settle();
        choose(visit, "是");
        next(visit);
        // After one answered page, the button already reads submit, so this questionnaire has two
        // pages.
        assertEquals("提交", visit.txtDown.getText().toString());
        ((EditText) visit.findViewById(R.id.txt_shjg)).setText("希望延长营业时间");
        next(visit);
        popup(visit).findViewById(R.id.txt_ok).performClick();
        waitFor(visit::isFinishing);
        assertTrue(call("questionnaire/detail", "id", "2", "task_id", "9002").contains("希望延长营业时间"));
    }

    /** Signs 1001 in with task 9001 taken for today, checked in at the store and its visit recorded: my ongoing tasks. */
    private static ClockTaskActivity visited() throws Exception {
        // Signs in as user 1001, the owner of the task and of the local flag set below.
        signIn("13800000001");
        // The date is formatted with the app's own DateFormatUtil, so the backend receives the
        // same form the app would send.
        String today = DateFormatUtil.formatDate(System.currentTimeMillis());
        call("task/receive", "id", "9001", "try_date", today);
        // Check-in is posted straight to the backend with the token and location headers. The
        // response is closed right away because only its side effect matters.
        new OkHttpClient().newCall(new Request.Builder().url(Backend.url() + "task/checkin").header("Api-Token", com.milevex.exploreshop.user.Constant.api_token)
                .header("lon", "116.4869").header("lat", "39.9611").post(new FormBody.Builder().add("id", "9001").build()).build()).execute().close();
        // Stores the local flag under the key of user 1001 and task 9001, which marks the visit as
        // recorded for this device.
        AppDataCleaner.put(RuntimeEnvironment.getApplication(), "1001_9001_SIGN", 1);
        return tasks(true);
    }

    /** My ongoing tasks, or the first page of all. */
    static ClockTaskActivity tasks(boolean ongoing) {
        ClockTaskActivity tasks = Robolectric.buildActivity(ClockTaskActivity.class).setup().get();
        if (ongoing) {
            // Switches to the ongoing tab. Without it the screen lists all tasks.
            tasks.lyJxz.performClick();
        }
        // The ongoing tab holds only task 9001, while a full first page of all tasks holds 10
        // rows.
        waitFor(() -> tasks.rcyView.getAdapter().getItemCount() == (ongoing ? 1 : 10));
        return tasks;
    }

    /** The questionnaire the task row's step (reading `step`) opens, loaded. */
    static FillInActivity open(ClockTaskActivity tasks, int position, String step) {
        TextView button = row(tasks, position).findViewById(R.id.txt_task_step);
        // Checks the step label before tapping, so the wrong row fails here rather than on a later
        // page.
        assertEquals(step, button.getText().toString());
        button.performClick();
        // Robolectric only records started activities, so the questionnaire is built from the
        // intent the row's click started.
        FillInActivity fill = Robolectric.buildActivity(FillInActivity.class, shadowOf(tasks).getNextStartedActivity()).setup().get();
        // Questions load over the network, and the progress label shows "1/" only once they are
        // in.
        waitFor(() -> fill.txtJd.getText().toString().startsWith("答题进度 1/"));
        // Lets the first page's option buttons become ready before a test taps them.
        settle();
        return fill;
    }

    private static void pickPhoto(FillInActivity fill) throws Exception {
        File photo = new File(fill.getCacheDir(), "showroom.jpg");
        // Writes known content, so a later fetch of the uploaded photo can be compared with it.
        Files.write(photo.toPath(), "a photo of the showroom".getBytes());
        // With no photos yet, tile 0 is the add tile, and tapping it starts the picture chooser
        // for a result.
        ReportTest.row(fill.findViewById(R.id.photoRecyclerView), 0).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(fill).getNextStartedActivityForResult();
        // Robolectric sends no result by itself, so the picked file's URI is handed back as an OK
        // result for the chooser's intent.
        shadowOf(fill).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        settle();
        // The picked photo plus the add tile makes two tiles.
        assertEquals(2, ((RecyclerView) fill.findViewById(R.id.photoRecyclerView)).getAdapter().getItemCount());
    }

    /** Taps the option reading text on the page shown. */
    static void choose(Activity fill, String text) {
        // The option is searched only inside the current page's container. If no option has that
        // text, find returns null and the click throws.
        find(fill.findViewById(R.id.container), text).performClick();
        settle();
    }

    static void next(FillInActivity fill) {
        // The same bottom button moves to the next page or, on the last one, asks to submit.
        fill.txtDown.performClick();
        settle();
    }

    /** Runs the main looper on for a moment: pages, option buttons (ready 150 ms after they are made) and clicks settle. */
    static void settle() {
        // 300 ms is past the 150 ms the option buttons need after they are made, so one call
        // settles a page change or a click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    static View find(View view, String text) {
        // EditText extends TextView, so it is excluded explicitly; otherwise typed text equal to
        // an option's label would match the field instead of the option.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && !(view instanceof EditText)) {
            return view;
        }
        // Depth-first search in child order returns the first match, and non-groups end the loop
        // at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        // Null means no view in this subtree shows the text.
        return null;
    }

    private static String text(Activity activity, int id) {
        // Throws if the id is not on screen or is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
