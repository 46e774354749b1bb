/*
 * Drives LauncherActivity under Robolectric to check the first-launch privacy consent, which is
 * stored under the "LAUNCHER" key and read back through SpUtils.get with a default of "false".
 * Each test builds the activity with setup(), acts on the latest dialog found through
 * ShadowDialog, and moves the main looper's clock forward to release the delayed start of
 * MainActivity. When one test launches twice, ShadowDialog.reset() between the launches clears the
 * remembered dialog, so the second launch is judged on its own.
 */
package com.milevex.exploreshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.milevex.exploreshop.act.LauncherActivity;
import com.milevex.exploreshop.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Launch: the privacy consent asked once, then the main screen after 2 s. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends Harness {

    @Test
    public void acceptingThePrivacyTermsStoresConsentAndOpensTheMainScreen() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.privacy_agree).performClick();
        assertEquals("true", SpUtils.get(launcher, "LAUNCHER", "false"));
        // Right after agreeing, nothing has started yet. The main screen waits for the 2-second
        // delay, so this null shows the start is deferred and not immediate.
        assertNull(shadowOf(launcher).getNextStartedActivity());

        // idleFor moves the paused main looper's clock forward by exactly 2 s and runs the tasks
        // that came due, which is what starts MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void decliningClosesTheAppAndTheDialogReturnsAtTheNextLaunch() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_disagree).performClick();
        assertTrue(launcher.isFinishing());
        // The default "false" comes back when nothing was stored, so this holds whether declining
        // writes "false" or writes nothing.
        assertEquals("false", SpUtils.get(launcher, "LAUNCHER", "false"));

        ShadowDialog.reset();
        Robolectric.buildActivity(LauncherActivity.class).setup();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
    }

    @Test
    public void laterLaunchesSkipTheDialog() {
        LauncherActivity first = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_agree).performClick();
        // Without the reset, getLatestDialog would still return the first launch's dialog, and the
        // null check below could not pass.
        ShadowDialog.reset();

        LauncherActivity second = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(),
                shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }
}
