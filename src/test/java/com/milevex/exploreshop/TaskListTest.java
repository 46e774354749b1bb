/*
 * Checks the task list fragments, each hosted alone in a bare AppCompatActivity. For the home list
 * this covers the banner, search, sorts, filter menu, pull-to-refresh, load-more, city change and
 * location prompt; the fixed-sort lists TjFragment, NearbyFragment and NewestFragment are checked
 * too. Rows are read by laying the RecyclerView out at 1080 by 1920 and reading each holder's task
 * name, so assertions compare names in display order. Gestures that the refresh libraries would
 * deliver are reproduced by pulling their listeners out of private fields by reflection. Location
 * tests give the shadow location service a last known position and grant the permissions, and
 * where a list needs it, they wait for LocationManager to locate before hosting.
 */
package com.milevex.exploreshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.milevex.exploreshop.act.WebActivity;
import com.milevex.exploreshop.entity.CityBean;
import com.milevex.exploreshop.fragment.HomeFragment;
import com.milevex.exploreshop.fragment.NearbyFragment;
import com.milevex.exploreshop.fragment.NewestFragment;
import com.milevex.exploreshop.fragment.TjFragment;
import com.milevex.exploreshop.location.LocationManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import locating.LocationRequest;

/** The Java task list (HomeFragment) and its one-sort forms (Tj, Nearby, Newest), hosted by a plain activity. */
@RunWith(RobolectricTestRunner.class)
public class TaskListTest extends Harness {

    /**
     * Names of the two tasks the backend lists. Most assertions compare the row order of these
     * two.
     */
    static final String XINGYAO = "星耀汽车到店体验";
    static final String YUANHANG = "远航汽车试驾评估";

    @Test
    public void theHomeListShowsTheBannerAndTheCitysTasks() {
        HomeFragment home = host(new HomeFragment());
        RecyclerView list = home.getView().findViewById(R.id.subscribe_recycler);
        // The list and the banner load independently, so each is waited on by itself. The banner's
        // first child is cast to its ViewPager, which must end up with two pages.
        waitFor(() -> names(list).equals(Arrays.asList(XINGYAO, YUANHANG)));
        ViewPager pages = (ViewPager) home.banner.getChildAt(0);
        waitFor(() -> pages.getAdapter().getCount() == 2);

        // The banner is measured and laid out at 1080 by 400 so its pages have views. Clicking the
        // first page must open WebActivity with that banner's address as the url extra.
        home.banner.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        home.banner.layout(0, 0, 1080, 400);
        pages.getChildAt(0).performClick();
        Intent web = shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://app.example/h5/help", web.getStringExtra("url"));
    }

    @Test
    public void searchSortFilterAndPullToRefresh() {
        HomeFragment home = host(new HomeFragment());
        RecyclerView list = home.getView().findViewById(R.id.subscribe_recycler);
        waitFor(() -> names(list).size() == 2);

        // imgMenu3 must put 远航 first. The menu button then opens a menu whose tv_menu_gjyx choice
        // must put 星耀 first again.
        home.imgMenu3.performClick();
        waitFor(() -> names(list).equals(Arrays.asList(YUANHANG, XINGYAO)));

        // A one-element array lets the anonymous observer count onChanged calls, since a captured
        // local variable must be effectively final.
        int[] refreshed = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                refreshed[0]++;
            }
        });
        home.imgMenu.performClick();
        waitFor(() -> refreshed[0] > 0); // the menu button's own refresh lands before a choice is made
        home.getActivity().getWindow().getDecorView().findViewById(R.id.tv_menu_gjyx).performClick();
        waitFor(() -> names(list).equals(Arrays.asList(XINGYAO, YUANHANG)));

        // Setting the text alone does not search; the IME search action does, narrowing the list
        // to the one matching task.
        home.edtSearch.setText("远航");
        home.edtSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> names(list).equals(Arrays.asList(YUANHANG)));

        // Exceptions thrown on other threads during the refresh are collected by this default
        // handler. It is reset to null in finally, so later tests do not inherit it.
        List<Throwable> crashes = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            SwipeRefreshLayout pull = home.getView().findViewById(R.id.mine_refresh);
            // The refresh listener is called directly, as a swipe would call it, with the spinner
            // shown first. The wait needs both rows back and the spinner stopped, and afterwards
            // the search text must be empty.
            pull.setRefreshing(true);
            listener(SwipeRefreshLayout.class, "mListener", pull, SwipeRefreshLayout.OnRefreshListener.class).onRefresh();
            waitFor(() -> names(list).size() == 2 && !pull.isRefreshing());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
        assertEquals("", home.edtSearch.getText().toString());
        assertEquals(new ArrayList<>(), crashes);
    }

    @Test
    public void loadingMorePastTheLastPageKeepsTheRowsAndSaysSo() {
        HomeFragment home = host(new HomeFragment());
        RecyclerView list = home.getView().findViewById(R.id.subscribe_recycler);
        waitFor(() -> names(list).size() == 2);

        SmartRefreshLayout more = home.getView().findViewById(R.id.srl_view);
        // Calling the load-more listener once, with both rows already on the first page, must set
        // the footer to the library's no-more text. The list must keep exactly the two rows,
        // neither cleared nor duplicated.
        listener(SmartRefreshLayout.class, "mLoadMoreListener", more, OnLoadMoreListener.class).onLoadMore(more);
        String noMore = home.getString(R.string.srl_footer_nothing);
        waitFor(() -> ((TextView) more.findViewById(com.scwang.smart.refresh.footer.ClassicsFooter.ID_TEXT_TITLE))
                .getText().toString().equals(noMore));
        assertEquals(2, names(list).size());
    }

    @Test
    public void aCityWithoutTasksShowsTheNoDataPicture() {
        HomeFragment home = host(new HomeFragment());
        waitFor(() -> names(home.getView().findViewById(R.id.subscribe_recycler)).size() == 2);
        // Selecting 成都市 through LocationManager must update the location label at once to its
        // short name 成都, checked before any wait. imgNoData becomes visible only after the reload
        // returns no tasks.
        LocationManager.getInstance().selectCity(home.getActivity(), new CityBean(239, "成都市", "成都", 23, 2, "c", "cheng du"));
        assertEquals("成都", home.txtLocation.getText().toString());
        waitFor(() -> home.imgNoData.getVisibility() == View.VISIBLE);
    }

    @Test
    public void allowingTheLocationPromptLocatesTheUsersCity() {
        // The last known position is set before the fragment is hosted, while the permissions are
        // granted only after the prompt text is checked. Confirming with txt_ok must then relocate
        // the list to 上海 and to a 浦东 dealer.
        locateAt(121.5, 31.2);
        HomeFragment home = host(new HomeFragment());
        RecyclerView list = home.getView().findViewById(R.id.subscribe_recycler);
        waitFor(() -> names(list).size() == 2);
        home.txtLocation.performClick();
        View prompt = home.getActivity().getWindow().getDecorView();
        assertEquals("允许“探店宝”使用您的位置？", ((TextView) prompt.findViewById(R.id.txt_title)).getText().toString());

        allowLocation();
        prompt.findViewById(R.id.txt_ok).performClick();
        waitFor(() -> home.txtLocation.getText().toString().equals("上海"));
        waitFor(() -> names(list).equals(Arrays.asList(XINGYAO, YUANHANG)) && rowDealer(list).contains("浦东"));
    }

    @Test
    public void eachOneSortListAsksForItsSort() {
        // Each fixed-sort list needs a known device location. So a position is set, the
        // permissions are granted and a location request is made, and the test waits until the
        // application holds a raw location before hosting any list.
        locateAt(116.3162, 39.9835);
        allowLocation();
        LocationManager.getInstance().requestLocation(new LocationRequest(info -> { }));
        waitFor(() -> TdbApplication.getInstance().getLocation().getRawLocation() != null);

        // All three lists are hosted before any wait, so their loads overlap. Each must then show
        // the same two tasks in its own order.
        RecyclerView tj = host(new TjFragment("1")).rcyView;
        RecyclerView nearby = host(new NearbyFragment("2")).rcyView;
        NewestFragment newest = host(new NewestFragment("3"));
        waitFor(() -> names(tj).equals(Arrays.asList(XINGYAO, YUANHANG)));
        waitFor(() -> names(nearby).equals(Arrays.asList(YUANHANG, XINGYAO)));
        waitFor(() -> names(newest.rcyView).equals(Arrays.asList(YUANHANG, XINGYAO)));

        // filterByType and search act on NewestFragment's current list. The filter must reverse
        // the order, and the search must keep only the matching task.
        newest.filterByType("4");
        waitFor(() -> names(newest.rcyView).equals(Arrays.asList(XINGYAO, YUANHANG)));
        newest.search("星耀");
        waitFor(() -> names(newest.rcyView).equals(Arrays.asList(XINGYAO)));
    }

    @Test
    public void aSortThatFailsAtTheNetworkTakesItsLoadingDialogDown() {
        HomeFragment home = host(new HomeFragment());
        waitFor(() -> names(home.getView().findViewById(R.id.subscribe_recycler)).size() == 2);
        // The network is cut after the first load, so only the sort request fails. Its loading
        // dialog must be showing right after the click and dismissed once the failure arrives.
        goOffline();
        home.imgMenu1.performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        waitFor(() -> !loading.isShowing());
    }

    @Test
    public void aFilterAfterLoadingMoreListsItsFirstPageAlone() {
        locateAt(116.3162, 39.9835);
        allowLocation();
        LocationManager.getInstance().requestLocation(new LocationRequest(info -> { }));
        waitFor(() -> TdbApplication.getInstance().getLocation().getRawLocation() != null);

        TjFragment tj = host(new TjFragment("1"));
        waitFor(() -> names(tj.rcyView).equals(Arrays.asList(XINGYAO, YUANHANG)));
        // Each list is first loaded past its end. The filter that follows must show only its own
        // first page, with the two rows in the new order, instead of adding to the old rows.
        loadMorePastTheEnd(tj.srlView);
        tj.filterByType("5");
        waitFor(() -> names(tj.rcyView).equals(Arrays.asList(YUANHANG, XINGYAO)));

        NearbyFragment nearby = host(new NearbyFragment("2"));
        waitFor(() -> names(nearby.rcyView).equals(Arrays.asList(YUANHANG, XINGYAO)));
        loadMorePastTheEnd(nearby.srlView);
        nearby.filterByType("4");
        waitFor(() -> names(nearby.rcyView).equals(Arrays.asList(XINGYAO, YUANHANG)));

        NewestFragment newest = host(new NewestFragment("3"));
        waitFor(() -> names(newest.rcyView).equals(Arrays.asList(YUANHANG, XINGYAO)));
        loadMorePastTheEnd(newest.srlView);
        newest.filterByType("4");
        waitFor(() -> names(newest.rcyView).equals(Arrays.asList(XINGYAO, YUANHANG)));
    }

    /** A load-more of a list whose rows all fit the first page, until the footer says there is no more. */
    private static void loadMorePastTheEnd(SmartRefreshLayout more) {
        // Reads the same string resource the footer shows, through the view's context, and waits
        // until the footer title equals it.
        listener(SmartRefreshLayout.class, "mLoadMoreListener", more, OnLoadMoreListener.class).onLoadMore(more);
        String noMore = more.getContext().getString(R.string.srl_footer_nothing);
        waitFor(() -> ((TextView) more.findViewById(com.scwang.smart.refresh.footer.ClassicsFooter.ID_TEXT_TITLE))
                .getText().toString().equals(noMore));
    }

    /** The listener a gesture would call. */
    static <T> T listener(Class<?> owner, String field, Object view, Class<T> type) {
        try {
            // The field is looked up on the owner class given, not on the view's runtime class,
            // since getDeclaredField does not search superclasses. A missing field fails the test
            // as an AssertionError, and a value of another type as a ClassCastException.
            java.lang.reflect.Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            return type.cast(f.get(view));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The host's last known position. */
    static void locateAt(double lon, double lat) {
        // The position carries the current time and is registered for the GPS provider of the
        // shadowed system LocationManager.
        Location at = new Location(android.location.LocationManager.GPS_PROVIDER);
        at.setLongitude(lon);
        at.setLatitude(lat);
        at.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.location.LocationManager.class))
                .setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, at);
    }

    static void allowLocation() {
        // Grants both coarse and fine location on the shadow application, so tests control whether
        // permission already exists when a prompt appears.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    static <F extends Fragment> F host(F fragment) {
        // Every call builds a new bare activity with a FrameLayout container. generateViewId gives
        // the container an id the fragment transaction can target, and commitNow adds the fragment
        // synchronously, so its view exists when host returns.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout box = new FrameLayout(activity);
        box.setId(View.generateViewId());
        activity.setContentView(box);
        activity.getSupportFragmentManager().beginTransaction().add(box.getId(), fragment).commitNow();
        return fragment;
    }

    /** The task names of the list's rows. */
    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Reads txt_task_name of each row in adapter order. A row without that id throws
        // NullPointerException.
        for (View row : rows(list)) {
            names.add(((TextView) row.findViewById(R.id.txt_task_name)).getText().toString());
        }
        return names;
    }

    static String rowDealer(RecyclerView list) {
        // Only the first row's dealer is read, so an empty list throws IndexOutOfBoundsException.
        return ((TextView) rows(list).get(0).findViewById(R.id.txt_task_dealer)).getText().toString();
    }

    private static List<View> rows(RecyclerView list) {
        // The list is laid out again on every read, so holders exist for rows that arrived since
        // the last read. The loop stops at once when the list is not visible, giving an empty
        // result. A row beyond the laid-out height has no holder and throws NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<View> rows = new ArrayList<>();
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getAdapter().getItemCount(); i++) {
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }
}
