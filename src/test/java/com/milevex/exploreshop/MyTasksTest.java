/*
 * Robolectric tests for the task-list screen that the main screen's second tab opens. They cover
 * the tab gate before and after sign-in, paging, the filter tabs, search and pull-to-refresh. They
 * also cover taking a task on a chosen day or giving it up, and checking in near or far from the
 * store, online and offline. Each test signs in through TaskFlowTest, builds ClockTaskActivity,
 * and waits until the first page of ten rows is in before tapping anything. The row, names and
 * toasts helpers read what the screen shows. The test backend's state carries between steps, so
 * later steps depend on earlier taps.
 */
package com.milevex.exploreshop;

import static com.milevex.exploreshop.TaskFlowTest.call;
import static com.milevex.exploreshop.TaskFlowTest.popup;
import static com.milevex.exploreshop.TaskFlowTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CalendarView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.milevex.exploreshop.act.ClockTaskActivity;
import com.milevex.exploreshop.act.TaskCheckInActivity;
import com.milevex.exploreshop.act.TaskingActivity;
import com.milevex.exploreshop.user.login.ui.login.LoginActivity;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import event.TaskTabEvent;
import util.DateFormatUtil;

/** My tasks (打卡任务): the main screen's tab, its tabs, search and pages, taking a task by its day, and checking in. */
@RunWith(RobolectricTestRunner.class)
public class MyTasksTest extends Harness {

    /**
     * Row titles as the backend names its two stores' tasks; names(...) is compared against these
     * exactly.
     */
    static final String CHAOYANG = "星耀汽车到店体验（星耀汽车朝阳店）";
    static final String PUDONG = "星耀汽车到店体验（星耀汽车浦东店）";
    /**
     * The toast text every offline request is expected to show; counted by frequency in the
     * offline test.
     */
    static final String OFFLINE = "网络异常，请检查网络!";

    @Test
    public void myTasksIsTheMainScreensSecondTabOnceLoggedIn() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_files).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Drains whatever else the tab started; every remaining intent must be implicit, so
        // LoginActivity was the only screen opened.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertNull(next.getComponent());
        }

        signIn("13800000001");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_files).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ClockTaskActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tabsSearchAndPages() throws Exception {
        signIn("13800000001");
        ClockTaskActivity tasks = Robolectric.buildActivity(ClockTaskActivity.class).setup().get();
        // Pages hold ten rows; the second load adds one more, and a third load only switches the
        // footer to its no-more text while the count stays at 11.
        waitFor(() -> tasks.rcyView.getAdapter().getItemCount() == 10);
        loadMore(tasks);
        waitFor(() -> tasks.rcyView.getAdapter().getItemCount() == 11);
        loadMore(tasks);
        String noMore = tasks.getString(R.string.srl_footer_nothing);
        waitFor(() -> ((TextView) tasks.srlViewMore.findViewById(ClassicsFooter.ID_TEXT_TITLE)).getText().toString().equals(noMore));
        assertEquals(11, tasks.rcyView.getAdapter().getItemCount());

        tasks.lyJjks.performClick();
        // The filter tabs reload from the server, so each check waits for the new rows rather than
        // asserting at once.
        waitFor(() -> names(tasks).equals(Arrays.asList(PUDONG, CHAOYANG)));
        tasks.lyGqrw.performClick();
        waitFor(() -> tasks.txtNoData.getVisibility() == View.VISIBLE && tasks.rcyView.getVisibility() == View.GONE);
        tasks.lyAll.performClick();
        waitFor(() -> tasks.rcyView.getAdapter().getItemCount() == 10);
        tasks.txtSearch.performClick();
        tasks.edtSearch.setText("浦东");
        tasks.edtSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> names(tasks).equals(Collections.singletonList(PUDONG)));

        // Refresh callbacks may throw on a background thread, where JUnit would not see it; the
        // default handler collects such crashes so the final assert can fail on them.
        List<Throwable> crashes = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            tasks.srlView.setRefreshing(true);
            // The refresh listener is read out of SwipeRefreshLayout's mListener field and invoked
            // directly, as a pull would; setRefreshing(true) first mirrors the spinner state a
            // real pull leaves.
            TaskListTest.listener(SwipeRefreshLayout.class, "mListener", tasks.srlView, SwipeRefreshLayout.OnRefreshListener.class).onRefresh();
            waitFor(() -> tasks.rcyView.getAdapter().getItemCount() == 10 && !tasks.srlView.isRefreshing());
        } finally {
            // Restored in finally so a failing wait does not leave the handler installed for later
            // tests.
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
        assertEquals(new ArrayList<>(), crashes);
    }

    @Test
    public void aTaskIsTakenByPickingTheDayOfTheVisitOrGivenUp() throws Exception {
        signIn("13800000001");
        ClockTaskActivity tasks = Robolectric.buildActivity(ClockTaskActivity.class).setup().get();
        waitFor(() -> tasks.rcyView.getAdapter().getItemCount() == 10);
        tasks.lyJjks.performClick();
        waitFor(() -> names(tasks).equals(Arrays.asList(PUDONG, CHAOYANG)));
        TextView step = row(tasks, 0).findViewById(R.id.txt_task_step);
        assertEquals("领取任务", step.getText().toString());
        step.performClick();
        // Confirming the day popup moves PUDONG out of this tab, leaving CHAOYANG, whose give-up
        // button then empties the tab.
        popup(tasks).findViewById(R.id.txt_qtx).performClick();
        waitFor(() -> names(tasks).equals(Collections.singletonList(CHAOYANG)));
        row(tasks, 0).findViewById(R.id.txt_task_cancel).performClick();
        waitFor(() -> tasks.txtNoData.getVisibility() == View.VISIBLE);

        tasks.lyJxz.performClick();
        waitFor(() -> names(tasks).equals(Collections.singletonList(PUDONG)));
        assertEquals("进店打卡", ((TextView) row(tasks, 0).findViewById(R.id.txt_task_step)).getText().toString());
        // The taken task's date is today's, formatted the way today() formats it.
        assertTrue(((TextView) row(tasks, 0).findViewById(R.id.txt_task_date)).getText().toString().endsWith(today()));
    }

    @Test
    public void theTasksLastDayCanBeTakenLateInTheEvening() throws Exception {
        // A zone where it is now 22 o'clock: a tapped day keeps the time of day.
        TimeZone zone = TimeZone.getDefault();
        // Picks a whole-hour offset that puts local time at 22 o'clock; at UTC 10 it gives
        // (22-10+36)%24-12 = -12, so local is 22 the day before; the +36 keeps the dividend
        // positive even at UTC 23, and results stay within -12..+11.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours((22 - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 36) % 24 - 12)));
        try {
            signIn("13800000001");
            ClockTaskActivity tasks = Robolectric.buildActivity(ClockTaskActivity.class).setup().get();
            waitFor(() -> tasks.rcyView.getAdapter().getItemCount() == 10);
            tasks.lyJjks.performClick();
            waitFor(() -> names(tasks).equals(Arrays.asList(PUDONG, CHAOYANG)));
            row(tasks, 0).findViewById(R.id.txt_task_step).performClick();
            CalendarView days = popup(tasks).findViewById(R.id.cld_view);
            // The date listener is read out of the CalendarView delegate's mOnDateChangeListener
            // field so a tap on a day can be delivered without layout.
            CalendarView.OnDateChangeListener tap = ReflectionHelpers.getField(ReflectionHelpers.getField(days, "mDelegate"), "mOnDateChangeListener");
            // CalendarView months are zero-based, so 11 is the year's last month; the row's date
            // must end with that day.
            tap.onSelectedDayChange(days, 2030, 11, 31);
            waitFor(() -> names(tasks).size() == 2 && ((TextView) row(tasks, 0).findViewById(R.id.txt_task_date)).getText().toString().endsWith("2030-12-31"));
        } finally {
            // The default zone is global to the JVM, so it is put back even when the test fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void checkingInAtTheStoreOpensTheVisit() throws Exception {
        TaskCheckInActivity checkIn = checkInAt(116.4869, 39.9611);
        waitFor(() -> checkIn.txtJl.getText().toString().equals("您已进入签到范围"));
        checkIn.txtTaskCheckIn.performClick();
        // Check-in finishes this screen and starts TaskingActivity with the intent that is then
        // built.
        waitFor(checkIn::isFinishing);
        Intent visit = shadowOf(checkIn).getNextStartedActivity();
        assertEquals(TaskingActivity.class.getName(), visit.getComponent().getClassName());
        Robolectric.buildActivity(TaskingActivity.class, visit).setup();
        // After the visit screen opens, the server's list for filter_type 3 holds a row with
        // status_a 1.
        assertTrue(call("task/list", "filter_type", "3").contains("\"status_a\":1"));
    }

    @Test
    public void theServerRefusesACheckInFarFromTheStore() throws Exception {
        TaskCheckInActivity checkIn = checkInAt(121.4737, 31.2304);
        waitFor(() -> checkIn.txtJl.getText().toString().startsWith("距离目标门店签到范围"));
        checkIn.txtTaskCheckIn.performClick();
        // The server's refusal arrives as a toast, and no next screen is started.
        waitFor(() -> toasts().stream().anyMatch(text -> text.startsWith("您距离门店")));
        assertNull(shadowOf(checkIn).getNextStartedActivity());
    }

    @Test
    public void offlineGivingUpOrTakingATaskSaysSoAndClosesTheSpinner() throws Exception {
        signIn("13800000001");
        ClockTaskActivity tasks = Robolectric.buildActivity(ClockTaskActivity.class).setup().get();
        waitFor(() -> tasks.rcyView.getAdapter().getItemCount() == 10);
        tasks.lyJjks.performClick();
        waitFor(() -> names(tasks).equals(Arrays.asList(PUDONG, CHAOYANG)));
        goOffline();
        row(tasks, 0).findViewById(R.id.txt_task_cancel).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The progress dialog shows at once and must be dismissed after the offline toast.
        waitFor(() -> toasts().contains(OFFLINE) && !ShadowDialog.getLatestDialog().isShowing());
        row(tasks, 0).findViewById(R.id.txt_task_step).performClick();
        popup(tasks).findViewById(R.id.txt_qtx).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Toasts accumulate across the test, so the second failure is seen as a second copy of the
        // same text.
        waitFor(() -> Collections.frequency(toasts(), OFFLINE) == 2 && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theVisitsTabEventAfterMorePagesShowsTheInProgressTasks() throws Exception {
        signIn("13800000001");
        // Taking task 9001 for today before the screen opens puts CHAOYANG in the in-progress tab.
        call("task/receive", "id", "9001", "try_date", today());
        ClockTaskActivity tasks = Robolectric.buildActivity(ClockTaskActivity.class).setup().get();
        waitFor(() -> tasks.rcyView.getAdapter().getItemCount() == 10);
        loadMore(tasks);
        waitFor(() -> tasks.rcyView.getAdapter().getItemCount() == 11);
        // Posted after a second page loaded; the tab switch must reload from the first page, so
        // only the one in-progress row is left.
        EventBus.getDefault().post(new TaskTabEvent());
        waitFor(() -> names(tasks).equals(Collections.singletonList(CHAOYANG)));
    }

    @Test
    public void offlineTheCheckInScreenStillLocatesAndACheckInSaysSo() throws Exception {
        Intent open = checkInIntent(116.4869, 39.9611);
        goOffline();
        TaskCheckInActivity checkIn = Robolectric.buildActivity(TaskCheckInActivity.class, open).setup().get();
        checkIn.imgResetLocation.performClick();
        // Location needs no network, so the distance message appears either way; the pattern
        // accepts both in-range and out-of-range text.
        waitFor(() -> checkIn.txtJl.getText().toString().matches("您已进入签到范围|距离目标门店签到范围.*"));
        assertEquals("可签到时间：08:00-20:00", checkIn.txtTime.getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        checkIn.txtTaskCheckIn.performClick();
        waitFor(() -> toasts().contains(OFFLINE) && !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(checkIn).getNextStartedActivity());
    }

    /** The check-in screen of the Beijing task taken for today, opened from my tasks, with the host at lon/lat. */
    private static TaskCheckInActivity checkInAt(double lon, double lat) throws Exception {
        return Robolectric.buildActivity(TaskCheckInActivity.class, checkInIntent(lon, lat)).setup().get();
    }

    /** What my tasks opens the check-in screen of the Beijing task taken for today with, the host at lon/lat. */
    private static Intent checkInIntent(double lon, double lat) throws Exception {
        // Signs in, takes task 9001 for today and sets the location and its permission before the
        // task screen exists, so the in-progress tab shows CHAOYANG; tapping its step button
        // yields the check-in intent.
        signIn("13800000001");
        call("task/receive", "id", "9001", "try_date", today());
        TaskListTest.locateAt(lon, lat);
        TaskListTest.allowLocation();
        ClockTaskActivity tasks = Robolectric.buildActivity(ClockTaskActivity.class).setup().get();
        waitFor(() -> tasks.rcyView.getAdapter().getItemCount() == 10);
        tasks.lyJxz.performClick();
        waitFor(() -> names(tasks).equals(Collections.singletonList(CHAOYANG)));
        row(tasks, 0).findViewById(R.id.txt_task_step).performClick();
        return shadowOf(tasks).getNextStartedActivity();
    }

    /** The texts of the toasts shown so far. */
    static List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // ShadowToast keeps the text in a private field, read here by reflection for each
            // toast shown.
            texts.add(ReflectionHelpers.getField(Shadow.extract(toast), "text"));
        }
        return texts;
    }

    private static void loadMore(ClockTaskActivity tasks) {
        SmartRefreshLayout more = tasks.srlViewMore;
        // Calls the SmartRefreshLayout's stored load-more listener directly, as reaching the
        // list's end would.
        TaskListTest.listener(SmartRefreshLayout.class, "mLoadMoreListener", more, OnLoadMoreListener.class).onLoadMore(more);
    }

    /** The row at position as the list's adapter shows it. */
    static View row(ClockTaskActivity tasks, int position) {
        // A fresh holder is created and bound for the position instead of reading laid-out
        // children, so this works without measuring the RecyclerView and for positions off screen.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) tasks.rcyView.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(tasks.rcyView, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The names of the rows shown (none while the list is hidden). */
    static List<String> names(ClockTaskActivity tasks) {
        List<String> names = new ArrayList<>();
        // Checking visibility in the loop condition makes a hidden list yield an empty list, even
        // if the adapter still holds stale rows.
        for (int i = 0; tasks.rcyView.getVisibility() == View.VISIBLE && i < tasks.rcyView.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(tasks, i).findViewById(R.id.txt_task_name)).getText().toString());
        }
        return names;
    }

    private static String today() {
        // Uses the app's own formatter so the value matches both the row's date text and the
        // try_date sent to task/receive.
        return DateFormatUtil.formatDate(System.currentTimeMillis());
    }
}
