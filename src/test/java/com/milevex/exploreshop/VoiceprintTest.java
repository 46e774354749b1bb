/*
 * Drives the voiceprint recorder helper and the two verification dialogs directly inside a bare
 * Activity. It counts how many times each Kotlin callback runs to check that recording completes
 * once and that the retry button calls back once.
 */
package com.milevex.exploreshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;

import com.milevex.exploreshop.user.voiceprint.VoiceHelper;
import com.milevex.exploreshop.user.voiceprint.ui.VerifiedFailureDialog;
import com.milevex.exploreshop.user.voiceprint.ui.VerifiedSuccessDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import kotlin.Unit;

/** Voiceprint enrolment: recording a voice sample, and the success and failure dialogs. */
@RunWith(RobolectricTestRunner.class)
public class VoiceprintTest extends Harness {

    @Test
    public void aRecordingReportsItsEnd() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VoiceHelper helper = new VoiceHelper();
        // A one-element array, because a Java lambda can only capture effectively final locals but
        // may change an array element.
        int[] ended = {0};
        helper.setCompletion(() -> {
            ended[0]++;
            // The callbacks are Kotlin functions returning Unit, so the Java lambdas must return
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        });
        // setUpRecorder must succeed for a writable path in the cache dir before recording starts.
        assertTrue(helper.setUpRecorder(new File(host.getCacheDir(), "voice.aac").getAbsolutePath()));
        helper.startRecording();
        helper.stopRecording();
        // Exactly one completion after a single start and stop.
        assertEquals(1, ended[0]);
        helper.releaseRecorder();
    }

    @Test
    public void theDialogsShowAndTheFailureRetries() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VerifiedSuccessDialog success = new VerifiedSuccessDialog(host, 0);
        success.show();
        assertTrue(success.isShowing());
        int[] retries = {0};
        VerifiedFailureDialog failure = new VerifiedFailureDialog(host, 0, () -> {
            retries[0]++;
            return Unit.INSTANCE;
        });
        failure.show();
        // The failure dialog's retry control has the id R.id.button.
        Button retry = failure.findViewById(R.id.button);
        retry.performClick();
        assertEquals(1, retries[0]);
    }
}
