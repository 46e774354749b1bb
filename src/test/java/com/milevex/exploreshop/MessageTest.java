/*
 * Covers the user's message list (MeNewsActivity) and the system list (SysNewsActivity) against
 * the test backend, after signing in through TaskFlowTest.signIn. Lists load asynchronously, so
 * tests wait on adapter counts or view visibility before asserting. Offline runs are checked
 * through the network-error toast and the state of the loading dialog. closeOnceAnswered covers an
 * answer that arrives after its screen was destroyed, reading the HTTP client's dispatcher through
 * reflection.
 */
package com.milevex.exploreshop;

import static com.milevex.exploreshop.ReportTest.row;
import static com.milevex.exploreshop.TaskFlowTest.call;
import static com.milevex.exploreshop.TaskFlowTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.milevex.exploreshop.act.MeNewsActivity;
import com.milevex.exploreshop.act.MessageDetailActivity;
import com.milevex.exploreshop.act.SysNewsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import http.HttpClient;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/** Messages: the user's and the system's lists, reading one or all, one message's page. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest extends Harness {

    @Test
    public void anOpenedMessageIsShownAndStaysRead() throws Exception {
        signIn("13800000001");
        MeNewsActivity news = Robolectric.buildActivity(MeNewsActivity.class).setup().get();
        // User 1001 has three messages, two of them unread. Row 0 is the newest and shows the
        // unread dot.
        waitFor(() -> news.ryView.getAdapter().getItemCount() == 3);
        assertEquals("2条未读消息", news.txtNewsNum.getText().toString());
        View newest = row(news.ryView, 0);
        assertEquals(View.VISIBLE, newest.findViewById(R.id.view_unread).getVisibility());
        newest.performClick();
        // Opening the message also marks it read, so the list's count drops to one while the
        // detail screen is open.
        MessageDetailActivity detail = CertTest.next(news, MessageDetailActivity.class);
        assertEquals("赏金到账", detail.txtTitle.getText().toString());
        assertEquals("任务赏金 80.00 元已到账。", detail.txtContent.getText().toString());
        waitFor(() -> news.txtNewsNum.getText().toString().equals("1条未读消息"));

        // A new screen reloads from the server, showing that the read state was stored there and
        // not only in the first screen's list.
        MeNewsActivity again = Robolectric.buildActivity(MeNewsActivity.class).setup().get();
        waitFor(() -> again.txtNewsNum.getText().toString().equals("1条未读消息"));
        assertEquals(View.INVISIBLE, row(again.ryView, 0).findViewById(R.id.view_unread).getVisibility());
    }

    @Test
    public void allSystemMessagesAreMarkedRead() throws Exception {
        signIn("13800000001");
        SysNewsActivity news = Robolectric.buildActivity(SysNewsActivity.class).setup().get();
        waitFor(() -> news.ryView.getAdapter().getItemCount() == 2);
        assertEquals("1条未读消息", news.txtNewsNum.getText().toString());
        news.txtAllRed.performClick();
        waitFor(() -> news.layNewsNum.getVisibility() == View.GONE);
        assertEquals(View.INVISIBLE, news.txtAllRed.getVisibility());
        // Marking all system messages read leaves the user's own messages alone: message_my still
        // reports 2 unread.
        JSONObject mine = new JSONObject(call("message_my", "page", "1", "size", "10")).getJSONObject("data");
        assertEquals(2, mine.getInt("unread"));
    }

    @Test
    public void noMessagesShowTheEmptyText() throws Exception {
        // This user has no messages, so the empty text shows and both the list and the count bar
        // are hidden.
        signIn("13900000002");
        MeNewsActivity news = Robolectric.buildActivity(MeNewsActivity.class).setup().get();
        waitFor(() -> news.txtNoData.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, news.ryView.getVisibility());
        assertEquals(View.GONE, news.layNewsNum.getVisibility());
    }

    @Test
    public void aListThatCannotLoadHidesTheLoadingDialog() {
        // Going offline before building both screens makes each list request fail, and each screen
        // must still close its loading dialog.
        goOffline();
        Robolectric.buildActivity(MeNewsActivity.class).setup();
        networkErrorHidesTheDialog();
        Robolectric.buildActivity(SysNewsActivity.class).setup();
        networkErrorHidesTheDialog();
    }

    @Test
    public void markingAllReadOfflineHidesTheLoadingDialog() throws Exception {
        signIn("13800000001");
        MeNewsActivity mine = Robolectric.buildActivity(MeNewsActivity.class).setup().get();
        SysNewsActivity sys = Robolectric.buildActivity(SysNewsActivity.class).setup().get();
        // Both lists must finish loading online before going offline, so that the failure comes
        // from the mark-all-read request.
        waitFor(() -> mine.ryView.getAdapter().getItemCount() == 3 && sys.ryView.getAdapter().getItemCount() == 2);
        goOffline();
        mine.txtAllRed.performClick();
        networkErrorHidesTheDialog();
        sys.txtAllRed.performClick();
        networkErrorHidesTheDialog();
    }

    @Test
    public void aListAnswerHandledAsTheScreenClosesIsDropped() throws Exception {
        signIn("13800000001");
        // Each screen is closed once after an answer arrives and once, after going offline, after
        // a failure.
        closeOnceAnswered(MeNewsActivity.class);
        closeOnceAnswered(SysNewsActivity.class);
        goOffline();
        closeOnceAnswered(MeNewsActivity.class);
        closeOnceAnswered(SysNewsActivity.class);
    }

    /** Waits for the network-error toast: the loading dialog is down by then. */
    private static void networkErrorHidesTheDialog() {
        waitFor(() -> "网络异常，请检查网络!".equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog is the loading dialog opened for the request.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Clearing the toast makes the next wait look for a fresh toast instead of finding this
        // one.
        ShadowToast.reset();
    }

    /**
     * Creates the screen, waits until its list request was answered (or failed) on the network
     * thread, closes the screen, and only then runs on the main thread what the answer posted.
     */
    private static void closeOnceAnswered(Class<? extends Activity> screen) throws Exception {
        // The screen is only created, never started or resumed, and it is destroyed before the
        // main looper runs the posted answer.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).create();
        // The private "client" field of the HttpClient singleton is read so the test can watch its
        // OkHttp dispatcher.
        Field client = HttpClient.class.getDeclaredField("client");
        client.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) client.get(HttpClient.getInstance())).dispatcher();
        // runningCallsCount reaches zero once the call has finished, so its result has been posted
        // but not yet run.
        while (calls.runningCallsCount() > 0) {
            Thread.sleep(10);
        }
        controller.destroy();
        // Now runs the posted answer against a destroyed activity; the test passes only if this
        // throws nothing.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
