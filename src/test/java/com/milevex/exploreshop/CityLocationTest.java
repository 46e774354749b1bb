/*
 * Drives the city choice end to end under Robolectric, from the main screen's city button through
 * the picker's list and search to the main screen that a pick restarts. The list is filled from
 * the backend, and a pick writes the city into the static `Constant` fields and the `SpUtils`
 * store. Other tests give the location manager a last known fix, so that the main screen offers a
 * switch dialog, or turn location off, so that it offers the location settings. Each test that
 * builds the main screen waits for that screen's own task request to be answered, so that a late
 * response cannot reach the next test after `Harness` has reset everything.
 */
package com.milevex.exploreshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.alibaba.fastjson.JSONObject;
import com.milevex.exploreshop.user.Constant;
import com.milevex.exploreshop.user.cashmoney.SelectCityActivity;
import com.milevex.exploreshop.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The current city: picked from the list (with search), or offered from the device's location. */
@RunWith(RobolectricTestRunner.class)
public class CityLocationTest extends Harness {

    @Test
    public void theListRunsByLetterAndAPickSetsTheCityAndReopensTheMainScreen() {
        // `setup()` runs create, start and resume, so the main screen's startup requests have
        // already been sent here.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.select_city).performClick();
        // The test builds the picker from the intent the click started, so the picker sees exactly
        // the extras the main screen passes.
        Intent open = shadowOf(main).getNextStartedActivity();
        SelectCityActivity picker = Robolectric.buildActivity(SelectCityActivity.class, open).setup().get();
        ListView list = picker.findViewById(R.id.select_city_list);
        // The list arrives from the network on another thread, and `waitFor` runs the main looper
        // until the adapter has been set.
        waitFor(() -> list.getAdapter() != null);
        // Cities are ordered by the initial letter of their reading: B, C, S, S.
        assertEquals(Arrays.asList("北京市", "成都市", "上海市", "深圳市"), names(list));

        // Position 2 is 上海市 in the order asserted above. `Harness` set `isShowDialog` to true, so
        // seeing it false shows that the pick cleared it.
        shadowOf(list).performItemClick(2);
        assertEquals("上海市", Constant.city);
        assertEquals("36", Constant.city_id);
        assertFalse(Constant.isShowDialog);
        // The picker starts a new main screen and finishes itself instead of returning a result.
        assertEquals(MainActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        assertTrue(picker.isFinishing());
        // The first main screen still has a task request outstanding, and waiting for its answer
        // keeps that answer out of the next test.
        waitForAnAnswer(main);
    }

    @Test
    public void searchNarrowsTheListAndAPickTakesTheShownRow() {
        SelectCityActivity picker = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        ListView list = picker.findViewById(R.id.select_city_list);
        waitFor(() -> list.getAdapter() != null);
        EditText search = picker.findViewById(R.id.search_city);

        search.setText("圳");
        // Idling for 800 ms moves the looper clock far enough for any delayed filtering to run
        // before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(Arrays.asList("深圳市"), names(list));
        search.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        // Clearing the search brings back all four cities.
        assertEquals(4, list.getAdapter().getCount());
        // "都" matches only 成都市, so row 0 is that city and its id is 239.
        search.setText("都");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        shadowOf(list).performItemClick(0);
        assertEquals("239", Constant.city_id);
    }

    @Test
    public void searchingWithoutTheListFindsNothing() {
        // With the backend offline, the picker's list request fails.
        goOffline();
        SelectCityActivity picker = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        // Waiting for the error toast makes sure the failure has been handled before the search
        // runs. Otherwise the search could run while the request is still pending.
        waitFor(() -> "获取出错，请重新获取".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) picker.findViewById(R.id.search_city)).setText("圳");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        // The adapter exists but is empty, because there was no loaded list to filter.
        assertEquals(0, ((ListView) picker.findViewById(R.id.select_city_list)).getAdapter().getCount());
    }

    @Test
    public void aFixInAnotherCityOffersItAndConfirmingSwitches() {
        // The saved city is 北京市. The fix lies in 上海市, as the dialog title asserts, so the two
        // differ and the switch is offered.
        saveCity("北京市", "35");
        MainActivity main = mainWithFix(31.2304, 121.4737);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("目前定位城市是'上海市',是否切换?", shadowOf(dialog).getTitle().toString());

        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("上海市", Constant.city);
        // The switch is persisted under "city_id", and is not only set in `Constant`.
        assertEquals("36", SpUtils.get(main, "city_id", ""));
        // Switching recreates the main screen, so the wait looks for the recreated screen's list
        // and not for `main`'s.
        waitForTheCitysTasks("上海市");
    }

    @Test
    public void cancellingWithoutACityFallsBackToBeijing() {
        // No city is saved here, so cancelling the offer leaves nothing to keep, and the code
        // falls back to 北京市 with id 35.
        mainWithFix(31.2304, 121.4737);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("北京市", Constant.city);
        assertEquals("35", SpUtils.get(RuntimeEnvironment.getApplication(), "city_id", ""));
        waitForTheCitysTasks("北京市");
    }

    @Test
    public void withLocationOffTheLocationSettingsAreOffered() {
        // Location is turned off before the main screen is built, so the screen finds it off at
        // startup.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setLocationEnabled(false);
        MainActivity main = mainWithFix(31.2304, 121.4737);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("需要开启你的定位服务,否则无法获取你的定位信息", shadowOf(dialog).getTitle().toString());

        // `getNextStartedActivity` removes the intent it returns. Draining the queue here means
        // the call after the click sees only the intent that the dialog started.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the notification-access settings opened at the start
        }
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next.getAction());
        waitForAnAnswer(main);
    }

    /** The main screen, location permitted, with the host's last known position. */
    private static MainActivity mainWithFix(double lat, double lon) {
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted, so the main screen goes straight to reading the location
        // instead of asking for permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        // The fix is registered for the GPS provider. A screen that reads another provider would
        // not see it.
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs the work the startup posted, so the location dialog is already showing when
        // this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Waits until the main screen's list has the answer it asked for (rows or the empty state), so that none lands in the next test. */
    private static void waitForAnAnswer(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // An empty answer still shows one item, so a count above zero means that some answer has
        // arrived.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
    }

    /** Waits until the main screen shown now, recreated for the city, lists that city's tasks: the answer to its own request. */
    private static void waitForTheCitysTasks(String city) {
        waitFor(() -> {
            // Only resumed activities are checked, because the recreated main screen is a new
            // instance that this test holds no reference to.
            for (Activity shown : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
                RecyclerView list = shown.findViewById(R.id.recycler_view);
                // With fewer than two items there is no row at position 1 to read yet, so the loop
                // moves on and the wait retries.
                if (list == null || list.getAdapter().getItemCount() < 2) continue;
                // Measuring and laying out at 1080×1920 binds the visible rows, so
                // `findViewHolderForAdapterPosition(1)` returns a holder without a window.
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 1920);
                TextView address = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.address);
                // Matching on the address prefix tells the new city's tasks apart from the rows of
                // the previous answer.
                if (address.getText().toString().startsWith(city)) return true;
            }
            return false;
        });
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs whatever the button's listener posted before the test checks the results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * This writes the keys the main screen reads for the saved city, so it must run before that
     * screen is built.
     */
    private static void saveCity(String city, String id) {
        SpUtils.put(RuntimeEnvironment.getApplication(), "city", city);
        SpUtils.put(RuntimeEnvironment.getApplication(), "city_id", id);
    }

    private static List<String> names(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each adapter item is a fastjson `JSONObject`, and its "name" field is the text shown
            // in the row.
            names.add(((JSONObject) adapter.getItem(i)).getString("name"));
        }
        return names;
    }
}
