/*
 * Calls the Recorder singleton directly, with no screen involved, in the order the app uses it:
 * name the file, set up, start, pause, resume, stop, then upload. The results are checked in three
 * places: the local RecordingDB, the operation log in the Log database, and the backend's state,
 * read through RecordTest.state. Recorder reports through Kotlin callbacks. done stores what they
 * pass in outcome, and each check follows the call directly, which relies on the callback having
 * run by the time the call returns. Recorder.INSTANCE and the Constant and User fields are shared
 * static state, set here before each call.
 */
package com.milevex.exploreshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;

import com.google.gson.Gson;
import com.milevex.exploreshop.audio.Recorder;
import com.milevex.exploreshop.sqlitelog.Log;
import com.milevex.exploreshop.ui.files.data.Recording;
import com.milevex.exploreshop.ui.files.data.RecordingDB;
import com.milevex.exploreshop.user.Constant;
import com.milevex.exploreshop.user.data.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import kotlin.Unit;

/** The Kotlin recorder (audio/Recorder) and its uploader (upload/Uploader) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RecorderTest extends Harness {

    /**
     * Holds the last callback result: "ok" on success, otherwise the message passed to the failure
     * callback.
     */
    private final String[] outcome = new String[1];

    @Test
    public void theRecorderKeepsLogsAndUploadsTheRecording() throws Exception {
        TaskFlowTest.signIn("13800000001");
        // Recorder reads the user id and upload type from these statics.
        Constant.userid = "1001";
        // The upload type is set for the upload below and put back to "0" after it.
        User.uploadType = "1";
        Context context = RuntimeEnvironment.getApplication();
        Recorder recorder = Recorder.INSTANCE;
        assertTrue(recorder.createFilename(context, "1001", "9001"));
        assertTrue(recorder.setUpRecorder());
        // Each step must succeed before the next one, starting with the filename that
        // setUpRecorder uses.
        assertTrue(recorder.startRecording());
        recorder.pauseRecording();
        recorder.resumeRecording();
        // The audio file is overwritten with known bytes before stopping.
        Files.write(new File(recorder.getAudioPath()).toPath(), "AAC frames".getBytes(StandardCharsets.UTF_8));
        // The text given to stopRecording is the action logged for the stop.
        recorder.stopRecording("结束录音");
        // The customer name and page address go with the upload. Success calls the first callback,
        // and failure passes its message to done.
        recorder.upload("王先生", "https://shop.example/visit/1", () -> done("ok"), this::done);
        assertEquals("ok", outcome[0]);
        User.uploadType = "0";

        // The database is named by user id followed by task id: "1001" and "9001" give "10019001".
        RecordingDB db = new RecordingDB(context, "10019001");
        Recording row = db.loadRecordingWithPath(recorder.getAudioPath());
        db.close();
        // The row for this recording is marked uploaded and keeps the customer given to upload.
        assertEquals(1, row.getUploaded());
        assertEquals("王先生", row.getCustomer());
        String uploads = new Gson().toJson(RecordTest.state("uploads"));
        // The backend's uploads carry the recording's file name and customer.
        assertTrue(uploads.contains("\"file_name\":\"" + new File(recorder.getAudioPath()).getName() + "\""));
        assertTrue(uploads.contains("\"customer\":\"王先生\""));
        Log operations = new Log(context);
        // One row per action: start, pause, resume and stop make four.
        assertEquals(4, DatabaseUtils.queryNumEntries(operations.getReadableDatabase(), "operate"));
        operations.close();
        String logs = new Gson().toJson(RecordTest.state("logs"));
        // Each of the four actions must also reach the backend's logs.
        for (String action : new String[] {"开始录音", "暂停录音", "继续录音", "结束录音"}) {
            assertTrue(action, logs.contains("\"action\":\"" + action + "\""));
        }
    }

    @Test
    public void aShopEntryApplicationAndATaskFileReachTheirTask() throws Exception {
        TaskFlowTest.signIn("13800000001");
        File photo = photo();
        // uploadEnterShopApply reads the task and location from these statics.
        Constant.taskid = "9001";
        Constant.lon = "116.4869";
        Constant.lat = "39.9611";
        // Kind 1 sends the text as the reason of a shop-entry application for the current task.
        Recorder.INSTANCE.uploadEnterShopApply(photo.getPath(), "门店尚未营业", 1, () -> done("ok"), this::done);
        assertEquals("ok", outcome[0]);
        assertTrue(new Gson().toJson(RecordTest.state("enterRequests")).contains("门店尚未营业"));

        // Cleared so a stale "ok" from the first upload cannot satisfy the next check.
        outcome[0] = null;
        // Kind 2 sends the text as a task id, and the file then appears in that task's list under
        // its own name, door.jpg.
        Recorder.INSTANCE.uploadEnterShopApply(photo.getPath(), "9001", 2, () -> done("ok"), this::done);
        assertEquals("ok", outcome[0]);
        assertTrue(RecordTest.call("task/voice_list", "id", "9001").contains("\"file_name\":\"door.jpg\""));
    }

    @Test
    public void theServersRefusalsReachTheCaller() throws Exception {
        TaskFlowTest.signIn("13800000001");
        Constant.taskid = "9001";
        // A blank reason is refused by the server, and its message reaches the failure callback
        // unchanged.
        Recorder.INSTANCE.uploadEnterShopApply(photo().getPath(), " ", 1, () -> done("ok"), this::done);
        assertEquals("请填写申请原因", outcome[0]);

        // Clearing the token makes the server refuse the next call with its sign-in message.
        Constant.api_token = "";
        Recorder.INSTANCE.uploadEnterShopApply(photo().getPath(), "9001", 2, () -> done("ok"), this::done);
        assertEquals("请先登录", outcome[0]);
    }

    /**
     * Kotlin function types must return Unit, so both callbacks end with Unit.INSTANCE.
     */
    private Unit done(String result) {
        outcome[0] = result;
        return Unit.INSTANCE;
    }

    private static File photo() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "door.jpg");
        // A few fixed bytes are enough: the server stores and serves files as given.
        Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        return photo;
    }
}
