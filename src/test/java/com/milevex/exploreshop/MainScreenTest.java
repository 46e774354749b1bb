/*
 * Checks MainActivity: which bottom tabs need a login, the waiting-task badge, and the home task
 * list of the city saved in preferences. Tests that need a user log in through login(...) before
 * building the activity. The home tests store "city" and "city_id" first, because the title and
 * the list follow those values. Rows are read by laying the RecyclerView out on a fixed 1080×1920
 * area, since rows that are not laid out have no view holder.
 */
package com.milevex.exploreshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.milevex.exploreshop.act.ClockTaskActivity;
import com.milevex.exploreshop.ui.home.data.Tasking;
import com.milevex.exploreshop.ui.home.ui.HomeAdapter;
import com.milevex.exploreshop.user.login.ui.login.LoginActivity;
import com.milevex.exploreshop.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/** The main screen: tabs behind the login, the waiting-task badge, the home list of the saved city. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends Harness {

    @Test
    public void myTasksAndMineAskForALogin() {
        // Each tab gets a fresh MainActivity, because a guest tap sends the user to LoginActivity
        // and finishes the main screen.
        for (int tab : new int[] {R.id.navigation_files, R.id.navigation_mine}) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(tab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(main.isFinishing());
        }
    }

    @Test
    public void myTasksOpensOnEveryTapAndTheBarKeepsTheShownTab() throws Exception {
        login(RuntimeEnvironment.getApplication(), "13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavController nav = ((NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)).getNavController();
        main.findViewById(R.id.navigation_mine).performClick();
        // Empties the started-intent queue, so that each read in the loop below sees only the
        // intent started by that tap.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the notification-access settings opened at the start
        }
        // The tab is tapped twice: the second tap must open ClockTaskActivity again, and the bar
        // must still select the destination the NavController shows.
        for (int tap = 0; tap < 2; tap++) {
            main.findViewById(R.id.navigation_files).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(ClockTaskActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertEquals(nav.getCurrentDestination().getId(), main.navView.getSelectedItemId());
        }
    }

    @Test
    public void theBadgeCountsTheUsersWaitingTasks() throws Exception {
        login(RuntimeEnvironment.getApplication(), "13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView count = main.findViewById(R.id.tv_msg_count);
        // The badge stays hidden until the count arrives. The value "2" is the number of waiting
        // tasks that user 1001 has in the test data.
        waitFor(() -> count.getVisibility() == View.VISIBLE);
        assertEquals("2", count.getText().toString());
    }

    @Test
    public void theHomeListShowsTheSavedCitysOpenTasks() {
        RecyclerView list = homeListOf("北京市", "35");
        // City 35 yields four items, and position 1 carries the first task's dealer and reward.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("星耀汽车到店体验", rowText(list, 1, R.id.dealer));
        assertEquals("赏金200元", rowText(list, 1, R.id.reward));
    }

    @Test
    public void aCityWithoutTasksSaysThereIsNoData() {
        RecyclerView list = homeListOf("成都市", "239");
        // A city with no tasks still yields one item: the row holding the "暂无数据" text in its
        // loaded_all view.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("暂无数据", rowText(list, 0, R.id.loaded_all));
    }

    @Test
    public void withoutANetworkTheLoadedListIsStillShown() {
        // With no active network, the list still ends up loaded. After one more second the loading
        // mask must be gone and the rows unchanged.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        RecyclerView list = homeListOf("北京市", "35");
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, list.getRootView().findViewById(R.id.loading_mask).getVisibility());
        assertEquals("星耀汽车到店体验", rowText(list, 1, R.id.dealer));
    }

    @Test
    public void aTaskWithoutItsCountsIsShownAndOpens() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Tasking task = new Tasking();
        task.setId("101");
        // The task has only its id set, so every count on the row is absent.
        HomeAdapter adapter = new HomeAdapter(activity, new ArrayList<>(Collections.singletonList(new HomeAdapter.DataItem.Item(task))));
        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));
        RecyclerView.ViewHolder row = adapter.createViewHolder(parent, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        // With no count set, the row shows "1人已赚".
        assertEquals("1人已赚", ((TextView) row.itemView.findViewById(R.id.peo_num)).getText().toString());
        row.itemView.findViewById(R.id.order).performClick();
        // Tapping the order view starts a screen that carries the task id in the "ID" extra.
        assertEquals("101", shadowOf(activity).getNextStartedActivity().getStringExtra("ID"));
    }

    /**
     * Stores the city before the activity is built, since the title and list are read when the
     * activity is created.
     */
    private static RecyclerView homeListOf(String city, String cityId) {
        SpUtils.put(RuntimeEnvironment.getApplication(), "city", city);
        SpUtils.put(RuntimeEnvironment.getApplication(), "city_id", cityId);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(city, ((TextView) main.findViewById(R.id.title_textView)).getText().toString());
        return main.findViewById(R.id.recycler_view);
    }

    private static String rowText(RecyclerView list, int position, int id) {
        // The exact 1080×1920 measure and layout make the RecyclerView create holders for its
        // visible rows. Without them, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id))
                .getText().toString();
    }
}
