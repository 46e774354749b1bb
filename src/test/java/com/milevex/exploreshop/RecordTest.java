/*
 * Tests recording a store visit on TaskingActivity, which hands recording and upload to
 * AudioRecordService and AudioFileUploadService, and the list of a task's recordings in
 * RecordFileActivity. Robolectric only records started services, so each test takes the intent the
 * screen started, builds the service with buildService, and runs startCommand itself. Timers are
 * then driven by advancing the main looper. visit() sets up user 1001 with task 9001 received and
 * checked in, with permissions granted. The app's recording file at recordFile() is then
 * overwritten with SOUND, so an upload can be compared byte for byte. call and state are also used
 * by RecorderTest and ReportTest.
 */
package com.milevex.exploreshop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevex.exploreshop.act.ClockTaskActivity;
import com.milevex.exploreshop.act.RecordFileActivity;
import com.milevex.exploreshop.act.TaskingActivity;
import com.milevex.exploreshop.entity.TaskBean;
import com.milevex.exploreshop.service.AudioFileUploadService;
import com.milevex.exploreshop.service.AudioRecordService;
import com.milevex.exploreshop.user.Constant;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;

import backend.Backend;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import storage.FilePathUtils;

/** Recording the store visit (TaskingActivity and its services), its upload, and the task's recordings (RecordFileActivity). */
@RunWith(RobolectricTestRunner.class)
public class RecordTest extends Harness {

    /**
     * Every test here records task 9001 for user 1001, except the refused upload, which uses 9003.
     */
    private static final String TASK = "9001";
    /**
     * The known content that replaces the recording file, compared with what the server stores
     * after upload.
     */
    private static final byte[] SOUND = "AAC frames of the visit".getBytes(StandardCharsets.UTF_8);

    @Test
    public void theVisitIsRecordedWithItsTimeAndWavePausedAndGoneOn() throws Exception {
        // startRecording has already run the timer 3.4 seconds, so the wave is shown and the time
        // reads three seconds.
        TaskingActivity visit = visit();
        ServiceController<AudioRecordService> recording = startRecording(visit);
        assertEquals(View.VISIBLE, visit.waveView.getVisibility());
        assertEquals("00:00:03", visit.txtRecordTime.getText().toString());
        // Three seconds is refused as too short, and the visit stays open.
        visit.txtOk.performClick();
        assertEquals("录音时长不足", ShadowToast.getTextOfLatestToast());
        // Runs the toast's posted work so it does not carry into the pause below.
        shadowOf(Looper.getMainLooper()).idle();

        // Pausing switches the button to "resume", and the time does not move during the next
        // three seconds.
        visit.txtStopOrResume.performClick();
        assertEquals("继续录音", visit.txtStopOrResume.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("00:00:03", visit.txtRecordTime.getText().toString());
        // After resuming, 2.6 more seconds bring the time from 3 to 5, so the paused stretch is
        // not counted.
        visit.txtStopOrResume.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        assertEquals("00:00:05", visit.txtRecordTime.getText().toString());
        // The service has written its file at the path recordFile() gives.
        assertTrue(new File(recordFile()).isFile());
        // Destroying the service stops its timer so it does not run on into other tests.
        recording.destroy();
    }

    @Test
    public void finishingTheVisitEndsItOnTheServerAndUploadsTheRecording() throws Exception {
        TaskingActivity visit = visit();
        ServiceController<AudioRecordService> recording = startRecording(visit);
        // The file is overwritten after recording starts, so the upload below must carry exactly
        // SOUND.
        Files.write(new File(recordFile()).toPath(), SOUND);
        // Three more seconds take the recording past the length refused in the test above.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        visit.txtOk.performClick();
        // Finishing stops the recording service before the end-of-visit popup is confirmed.
        assertEquals(AudioRecordService.class.getName(), shadowOf(visit).getNextStoppedService().getComponent().getClassName());
        recording.destroy();
        // Ending the visit is sent to the server asynchronously, and the task then shows as
        // waiting for its questionnaire. The call helper throws AssertionError, so it can be used
        // inside this lambda.
        waitFor(() -> call("task/list", "filter_type", "3").contains("待填问卷"));

        ClockTaskActivity tasks = Robolectric.buildActivity(ClockTaskActivity.class).setup().get();
        waitFor(() -> !MyTasksTest.names(tasks).isEmpty()); // my tasks shows its rows before the visit ends
        // Confirming the popup closes the visit and starts the upload service.
        TaskFlowTest.popup(visit).findViewById(R.id.txt_ok).performClick();
        assertTrue(visit.isFinishing());
        Intent upload = shadowOf(visit).getNextStartedService();
        // The upload service is built from the intent the visit started, so it receives the same
        // extras.
        Robolectric.buildService(AudioFileUploadService.class, upload).create().startCommand(0, 1);
        // The tasks screen opened earlier must change its row's upload label to "uploaded" once
        // the service finishes.
        waitFor(() -> text(MyTasksTest.row(tasks, 0), R.id.txt_task_upload).equals("录音已上传"));
        // Tapping the upload label opens the task's recordings.
        MyTasksTest.row(tasks, 0).findViewById(R.id.txt_task_upload).performClick();
        assertEquals(RecordFileActivity.class.getName(), shadowOf(tasks).getNextStartedActivity().getComponent().getClassName());
        // The server lists the upload as record.mp3, and the file it serves must be SOUND
        // unchanged.
        JSONObject voice = new JSONObject(call("task/voice_list", "id", TASK)).getJSONArray("data").getJSONObject(0);
        assertEquals("record.mp3", voice.getString("file_name"));
        try (okhttp3.Response stored = new OkHttpClient().newCall(new Request.Builder().url(voice.getString("file_path")).build()).execute()) {
            assertArrayEquals(SOUND, stored.body().bytes());
        }
    }

    @Test
    public void aDeniedRecordPermissionKeepsTheVisitFromRecording() throws Exception {
        TaskingActivity visit = visit();
        // Recording permission is denied and location is switched off before the start button is
        // tapped.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.location.LocationManager.class))
                .setLocationEnabled(false);
        // Each refusal follows the same path: tap start, confirm the explanation popup, then let
        // the looper run so the permission request is recorded. Robolectric does not answer the
        // request, so the denial is handed back to onRequestPermissionsResult with the recorded
        // request code.
        for (int refusal = 1; refusal <= 2; refusal++) {
            visit.txtStartRecord.performClick();
            TaskFlowTest.popup(visit).findViewById(R.id.txt_ok).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            visit.onRequestPermissionsResult(shadowOf(visit).getLastRequestedPermission().requestCode,
                    new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {PackageManager.PERMISSION_DENIED});
        }
        // After the second refusal, the visit opens this app's settings page instead of asking
        // again.
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(visit).getNextStartedActivity().getAction());
        // No recording service is started while the permission is refused.
        assertNull(shadowOf(visit).getNextStartedService());

        // Started all the same, the service finds no microphone: the visit is told it was interrupted.
        Robolectric.buildService(AudioRecordService.class, new Intent().putExtra("TASK_ID", TASK).putExtra("USERID", "1001"))
                .create().startCommand(0, 1);
        // The visit shows the interrupted popup and switches its button to "resume".
        assertEquals("录音任务已中断", text(TaskFlowTest.popup(visit), R.id.txt_cns_des));
        assertEquals("继续录音", visit.txtStopOrResume.getText().toString());
    }

    @Test
    public void withoutTheMicrophoneStartingAsksForItFirst() throws Exception {
        TaskingActivity visit = visit();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        // With the microphone denied, the first tap only shows the popup asking for recording and
        // storage access.
        visit.txtStartRecord.performClick();
        assertEquals("允许“探店宝”使用您的录音及存储？", text(TaskFlowTest.popup(visit), R.id.txt_title));
        // Nothing is started before the user answers that popup.
        assertNull(shadowOf(visit).getNextStartedService());
    }

    @Test
    public void aVisitOpenedWhileRecordingPausesAndGoesOn() throws Exception {
        TaskFlowTest.signIn("13800000001");
        // The TYPE extra makes the screen open with its pause button already working, without the
        // start button being tapped first.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TaskingActivity.class).putExtra("TASK_ID", TASK).putExtra("TYPE", "1");
        TaskingActivity visit = Robolectric.buildActivity(TaskingActivity.class, open).setup().get();
        visit.txtStopOrResume.performClick();
        // The button alternates between "resume" and "pause" on each tap.
        assertEquals("继续录音", visit.txtStopOrResume.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        visit.txtStopOrResume.performClick();
        assertEquals("暂停录音", visit.txtStopOrResume.getText().toString());
    }

    @Test
    public void anUploadTheServerRefusesStopsWithTheServersMessage() throws Exception {
        TaskFlowTest.signIn("13800000001");
        // The file sits at the app's path for user 1001 and task 9003, a task this user has not
        // signed up for.
        File file = new File(FilePathUtils.getFilePath(RuntimeEnvironment.getApplication(), "1001", "9003"));
        Files.write(file.toPath(), SOUND);
        ServiceController<AudioFileUploadService> upload = Robolectric.buildService(AudioFileUploadService.class,
                new Intent().putExtra("TASK_ID", "9003")).create().startCommand(0, 1);
        // The service stops itself after the server refuses, and the toast shows the server's own
        // message.
        waitFor(() -> shadowOf(upload.get()).isStoppedBySelf());
        assertEquals("您未报名该任务", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTasksRecordingsShowWhichAreUploadedAndOneThatIsNotIsUploaded() throws Exception {
        RecordFileActivity files = recordings();
        // The row's name is the file name shown for the local recording.
        assertEquals("record.mp3", text(row(files), R.id.txt_voice_name));
        // The title is tapped nine times before txtVoiceList is used, in the debuggable build that
        // recordings() sets up.
        for (int tap = 0; tap < 9; tap++) {
            files.txtTitle.performClick();
        }
        files.txtVoiceList.performClick();
        // The local file is not on the server yet, so its state reads "not uploaded".
        waitFor(() -> text(row(files), R.id.txt_voice_state).equals("未上传"));
        // Tapping upload on the row sends the file, and the state is re-read until it reads
        // "uploaded".
        row(files).findViewById(R.id.txt_voice_upload).performClick();
        waitFor(() -> text(row(files), R.id.txt_voice_state).equals("已上传"));
        // Once uploaded, the row's upload button is hidden.
        assertEquals(View.GONE, row(files).findViewById(R.id.txt_voice_upload).getVisibility());
        // The server now lists the recording with seq 1.
        assertTrue(call("task/voice_list", "id", TASK).contains("\"seq\":1"));
    }

    @Test
    public void leavingTheRecordingsWhileTheyAreReadIsNoCrash() throws Exception {
        TaskFlowTest.signIn("13800000001");
        Files.write(new File(recordFile()).toPath(), SOUND);
        TaskBean task = new TaskBean();
        task.setId(TASK);
        ActivityController<RecordFileActivity> files = Robolectric.buildActivity(RecordFileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecordFileActivity.class).putExtra("BEAN", task)).create();
        RecyclerView.Adapter<?> list = files.get().ryView.getAdapter();
        // The screen is destroyed while the scan may still be reading the file.
        files.destroy();
        // The scan fills the adapter even though its screen is gone.
        waitFor(() -> list.getItemCount() == 1);
        Thread.sleep(200); // the scan posts the list's refresh right after reading the file
        shadowOf(Looper.getMainLooper()).idle();
        // Running the posted refresh after the destroy must not throw, and the screen stays
        // destroyed.
        assertTrue(files.get().isDestroyed());
    }

    @Test
    public void theUploadStateFailingToLoadTakesTheSpinnerAway() throws Exception {
        RecordFileActivity files = recordings();
        for (int tap = 0; tap < 9; tap++) {
            files.txtTitle.performClick();
            // Idling after each tap here lets each tap's posted work run before the next.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // With the backend offline, loading the upload state must fail.
        goOffline();
        files.txtVoiceList.performClick();
        // A loading dialog is shown as soon as the load starts.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The failure must dismiss that dialog rather than leave it showing.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** User 1001 checked in today at the store of task 9001, microphone and location allowed: the visit's screen. */
    static TaskingActivity visit() throws Exception {
        TaskFlowTest.signIn("13800000001");
        // LocalDate.toString gives the ISO form, for example 2000-01-31, as the try date.
        call("task/receive", "id", TASK, "try_date", LocalDate.now().toString());
        // Check-in is posted directly with token and location headers, so the visit screen opens
        // as checked in.
        new OkHttpClient().newCall(new Request.Builder().url(Backend.url() + "task/checkin").header("Api-Token", Constant.api_token)
                .header("lon", "116.4869").header("lat", "39.9611").post(new FormBody.Builder().add("id", TASK).build()).build()).execute().close();
        // Granted here so that recording starts without the permission popup. Tests that need the
        // popup deny it afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.FOREGROUND_SERVICE);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TaskingActivity.class).putExtra("TASK_ID", TASK);
        // setup runs the full create, start and resume, so the screen's views are ready for
        // clicks.
        return Robolectric.buildActivity(TaskingActivity.class, open).setup().get();
    }

    /** Starts recording on the visit screen and runs it 3 seconds. */
    static ServiceController<AudioRecordService> startRecording(TaskingActivity visit) {
        // The tap starts the recording service, but Robolectric only records it.
        visit.txtStartRecord.performClick();
        // The service is built from that recorded intent, so it gets the extras the screen set.
        ServiceController<AudioRecordService> service = Robolectric.buildService(AudioRecordService.class,
                shadowOf(visit).getNextStartedService()).create().startCommand(0, 1);
        // 3.4 seconds is enough for the time to read three seconds and still under four.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3400));
        return service;
    }

    static String recordFile() {
        // The same path AudioRecordService writes to for user 1001 and TASK.
        return FilePathUtils.getFilePath(RuntimeEnvironment.getApplication(), "1001", TASK);
    }

    static String call(String path, String... form) {
        try {
            return TaskFlowTest.call(path, form);
        } catch (java.io.IOException e) {
            // A network failure turns into a test failure. The unchecked error also lets call be
            // used inside waitFor's lambdas.
            throw new AssertionError(e);
        }
    }

    /** A collection of the backend's state (read from the stand-in, which has no route listing it). */
    static Object state(String name) throws ReflectiveOperationException {
        // The backend exposes no route for this, so its private static STATE is read by
        // reflection.
        java.lang.reflect.Field field = Backend.class.getDeclaredField("STATE");
        field.setAccessible(true);
        Object state = field.get(null);
        java.lang.reflect.Field list = state.getClass().getDeclaredField(name);
        list.setAccessible(true);
        // Returns the live collection, not a copy: ReportTest.edit changes an order through it and
        // the backend serves the change.
        return list.get(state);
    }

    /** User 1001's recordings of task 9001 in a debuggable build, one recording on the device, listed. */
    private static RecordFileActivity recordings() throws Exception {
        TaskFlowTest.signIn("13800000001");
        Files.write(new File(recordFile()).toPath(), SOUND);
        // Sets the debuggable flag in place on the application info, for the rest of the test.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE;
        TaskBean task = new TaskBean();
        task.setId(TASK);
        RecordFileActivity files = Robolectric.buildActivity(RecordFileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecordFileActivity.class).putExtra("BEAN", task)).setup().get();
        // Waits for the scan to list the single file written above.
        waitFor(() -> files.ryView.getAdapter().getItemCount() == 1);
        return files;
    }

    static View row(RecordFileActivity files) {
        // The adapter's type is not known, so the cast is unchecked.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) files.ryView.getAdapter();
        // Creates and binds a fresh holder for position 0 outside any layout, so each call returns
        // a new, detached view showing the current data.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(files.ryView, 0);
        adapter.bindViewHolder(holder, 0);
        return holder.itemView;
    }

    static String text(View parent, int id) {
        // Throws if the id is missing under parent or is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
