/*
 * Exercises the picker in the `act` package and the city search screen. The picker's RecyclerView
 * shows a current-position row, three group rows and then the cities, next to an index bar that
 * shows the touched letter. The search screen filters a city list stored under CITIY_INFO and
 * returns a pick with `RESULT_OK`. A pick is checked through the application's location object and
 * through the recent cities string under CITIY_NEAR_INFO, which keeps at most six entries with the
 * newest first. The helpers lay lists out at a fixed size and send raw touch events, so the
 * screens' own touch handling decides what counts as a pick.
 */
package com.milevex.exploreshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevex.exploreshop.act.SearchCityActivity;
import com.milevex.exploreshop.act.SelectCityActivity;
import com.milevex.exploreshop.utils.SpUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The Java city picker: the A–Z list with its index bar and groups, and the city search. */
@RunWith(RobolectricTestRunner.class)
public class CityPickTest extends Harness {

    @Test
    public void pickingACityFromTheListChoosesItAndRemembersIt() {
        SelectCityActivity pick = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        // rows: current position, 3 groups (located, recent, hot), then 北京 成都 上海 深圳
        waitLong(() -> pick.rv.getAdapter().getItemCount() == 8);
        assertEquals("北京", text(pick.rv, 4, R.id.tvCity));
        assertEquals("成都", text(pick.rv, 5, R.id.tvCity));

        // The bar is split into six equal cells, one per label. For a height of 600, `cell` is 100
        // and the touch at y = 450 falls inside the fifth cell (400 to 500), whose label is "C".
        int cell = pick.indexBar.getHeight() / 6; // 定 近 热 B C S
        touch(pick.indexBar, cell * 4 + cell / 2, MotionEvent.ACTION_DOWN);
        assertEquals("C", pick.tvSideBarHint.getText().toString());
        touch(pick.indexBar, cell * 4 + cell / 2, MotionEvent.ACTION_UP);

        // Position 5 is 成都, as asserted above. A plain click on the row is enough in this list.
        pick.rv.findViewHolderForAdapterPosition(5).itemView.performClick();
        assertEquals("成都", TdbApplication.getInstance().getLocation().getCityBean().getAlias());
        assertTrue(pick.isFinishing());
        assertTrue(((String) SpUtils.get(pick, "CITIY_NEAR_INFO", "")).contains("成都"));
    }

    @Test
    public void searchingKeepsTheCitiesWhoseNameHasTheText() throws Exception {
        // The search screen reads the stored list instead of asking the backend, so the list is
        // fetched directly and stored first.
        try (Response cities = new OkHttpClient().newCall(new Request.Builder().url(Backend.url() + "activity/cityListNew")
                .post(new FormBody.Builder().build()).build()).execute()) {
            SpUtils.put(TdbApplication.getAppContext(), "CITIY_INFO", cities.body().string());
        }
        SearchCityActivity search = Robolectric.buildActivity(SearchCityActivity.class).setup().get();
        search.mEditSearch.setText("海");
        waitLong(() -> search.mRecyclerView.getAdapter().getItemCount() == 1);
        assertEquals("上海", text(search.mRecyclerView, 0, R.id.tvCity));

        search.mEditSearch.setText("成");
        // This check runs right after `setText`, without idling, so the filtering must complete
        // within the text change.
        assertEquals("成都", text(search.mRecyclerView, 0, R.id.tvCity));
        View row = search.mRecyclerView.findViewHolderForAdapterPosition(0).itemView;
        // A down and an up at the same point inside the row make a tap, and the list treats that
        // as a pick.
        touch(search.mRecyclerView, row.getTop() + 5, MotionEvent.ACTION_DOWN);
        touch(search.mRecyclerView, row.getTop() + 5, MotionEvent.ACTION_UP);
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals("成都", TdbApplication.getInstance().getLocation().getCityBean().getAlias());

        search.mEditSearch.setText("广");
        // No stored city contains "广", so the empty result shows the no-data image.
        assertEquals(View.VISIBLE, search.imgNoData.getVisibility());
    }

    @Test
    public void aPickedCityGoesFirstInTheRecentCitiesAndTheOldestMakesRoom() throws Exception {
        storeCityList();
        String six = "[" + city("深圳") + "," + city("上海") + "," + city("北京") + "," + city("广州") + ","
                + city("杭州") + "," + city("南京") + "]";
        // The pick goes first, the other five keep their order, and 南京, the oldest of the six, is
        // dropped to keep the list at six.
        List<String> expected = Arrays.asList("成都", "深圳", "上海", "北京", "广州", "杭州");
        SpUtils.put(TdbApplication.getAppContext(), "CITIY_NEAR_INFO", six);
        SearchCityActivity search = Robolectric.buildActivity(SearchCityActivity.class).setup().get();
        // Idling lets the screen load the stored lists before the test types.
        shadowOf(Looper.getMainLooper()).idle();
        search.mEditSearch.setText("成");
        assertEquals("成都", text(search.mRecyclerView, 0, R.id.tvCity));
        int y = search.mRecyclerView.findViewHolderForAdapterPosition(0).itemView.getTop() + 5;
        touch(search.mRecyclerView, y, MotionEvent.ACTION_DOWN);
        touch(search.mRecyclerView, y, MotionEvent.ACTION_UP);
        assertEquals(expected, recentCities());

        // The same six are stored again, so that the picker half starts from the same state as the
        // search half.
        SpUtils.put(TdbApplication.getAppContext(), "CITIY_NEAR_INFO", six);
        SelectCityActivity pick = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        waitLong(() -> pick.rv.getAdapter().getItemCount() == 8);
        assertEquals("成都", text(pick.rv, 5, R.id.tvCity));
        pick.rv.findViewHolderForAdapterPosition(5).itemView.performClick();
        // Both screens update the recent cities in the same way.
        assertEquals(expected, recentCities());
    }

    @Test
    public void onlyATapOnAShownRowPicksTheSearchedCity() throws Exception {
        storeCityList();
        SearchCityActivity search = Robolectric.buildActivity(SearchCityActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        search.mEditSearch.setText("海");
        assertEquals("上海", text(search.mRecyclerView, 0, R.id.tvCity));
        int y = search.mRecyclerView.findViewHolderForAdapterPosition(0).itemView.getTop() + 5;
        // a drag that ends over the row
        touch(search.mRecyclerView, y, MotionEvent.ACTION_DOWN);
        // The finger moves 100 px away and back before the release, so the release lands on the
        // row but the gesture is a drag and must not pick.
        touch(search.mRecyclerView, y + 100, MotionEvent.ACTION_MOVE);
        touch(search.mRecyclerView, y, MotionEvent.ACTION_MOVE);
        touch(search.mRecyclerView, y, MotionEvent.ACTION_UP);
        assertFalse(search.isFinishing());
        // Two seconds of looper time let any work still pending from the drag finish before the
        // next search.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // a tap on the row of the old results, before the new ones are laid out
        search.mEditSearch.setText("成");
        // `text()` has not been called since the new search, so the new rows are not laid out yet.
        // The tap hits only where the old row was, and it must not pick.
        touch(search.mRecyclerView, y, MotionEvent.ACTION_DOWN);
        touch(search.mRecyclerView, y, MotionEvent.ACTION_UP);
        assertFalse(search.isFinishing());

        // `text()` lays out the new results, so the same tap point now lands on 成都 and picks it.
        assertEquals("成都", text(search.mRecyclerView, 0, R.id.tvCity));
        touch(search.mRecyclerView, y, MotionEvent.ACTION_DOWN);
        touch(search.mRecyclerView, y, MotionEvent.ACTION_UP);
        assertTrue(search.isFinishing());
        assertEquals("成都", TdbApplication.getInstance().getLocation().getCityBean().getAlias());
    }

    @Test
    public void relocatingWithoutTheCityListKeepsThePickerOpen() {
        goOffline();
        SelectCityActivity pick = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        // The loading dialog closes once the failed request has been handled.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The call is made only for its measure and layout, which give position 0 a view holder.
        // The returned text is not used.
        text(pick.rv, 0, R.id.tvCurrent);
        pick.rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_relocation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Relocating with no city list opens no dialog that stays open, and it does not close the
        // picker.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(pick.isFinishing());
    }

    private static void storeCityList() throws Exception {
        try (Response cities = new OkHttpClient().newCall(new Request.Builder().url(Backend.url() + "activity/cityListNew")
                .post(new FormBody.Builder().build()).build()).execute()) {
            SpUtils.put(TdbApplication.getAppContext(), "CITIY_INFO", cities.body().string());
        }
    }

    private static String city(String alias) {
        // For example, `city("深圳")` gives `{"name":"深圳市","alias":"深圳"}`. The alias is inserted
        // without escaping.
        return "{\"name\":\"" + alias + "市\",\"alias\":\"" + alias + "\"}";
    }

    /** The stored recent cities' names, in their stored order. */
    private static List<String> recentCities() throws Exception {
        // An empty stored value makes `JSONArray` throw `JSONException`, which fails the test.
        JSONArray stored = new JSONArray((String) SpUtils.get(TdbApplication.getAppContext(), "CITIY_NEAR_INFO", ""));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < stored.length(); i++) {
            names.add(stored.getJSONObject(i).getString("alias"));
        }
        return names;
    }

    /** Runs the main looper with its clock moving (the picker fills its list after delays). */
    static void waitLong(BooleanSupplier condition) {
        // There are at most 100 rounds, each moving the looper clock by 100 ms, so the wait covers
        // 10 s of looper time. The real 20 ms sleep gives network threads time to post their
        // answers.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            SystemClock.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    static String text(RecyclerView list, int position, int id) {
        // Measuring and laying out at 1080×1920 binds the rows on screen. A position outside that
        // area has no holder, and the call then throws `NullPointerException`.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    static void touch(View view, int y, int action) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime, and x is fixed at 10, so only y
        // and the action vary between calls.
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
