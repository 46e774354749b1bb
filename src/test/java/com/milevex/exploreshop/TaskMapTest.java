/*
 * Drives the city task list, the clustered city map and the single-task map through Robolectric,
 * then reads the Baidu map's overlays back as markers to check what the screens drew. Each test
 * builds a screen and waits on a condition with waitFor before asserting. The helpers at the
 * bottom find a screen's map, list its markers, match a marker by position and read a TextView.
 * The clustering test skips the screens and feeds items straight to a ClusterManager.
 */
package com.milevex.exploreshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.clusterutil.MarkerClusterActivity;
import com.baidu.mapapi.clusterutil.MarkerPointActivity;
import com.baidu.mapapi.clusterutil.MyItem;
import com.baidu.mapapi.clusterutil.clustering.ClusterManager;
import com.baidu.mapapi.clusterutil.clustering.view.DefaultClusterRenderer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.milevex.exploreshop.user.Constant;
import com.milevex.exploreshop.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/** The city's tasks on a map (grouped, clustered, a marker telling its dealer), and one task on a map. */
@RunWith(RobolectricTestRunner.class)
public class TaskMapTest extends Harness {

    @Test
    public void theCitysTasksAreMarkedAndAMarkerShowsItsAddressAndDealer() {
        SpUtils.put(RuntimeEnvironment.getApplication(), "city_id", "35");
        RecyclerView list = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        // Without a measure and layout pass the RecyclerView creates no view holders, so
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.map).performClick();
        // The map button starts an activity; its intent is reused below so the cluster screen gets
        // the same extras the list sent.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MarkerClusterActivity screen = Robolectric.buildActivity(MarkerClusterActivity.class, open).setup().get();
        waitFor(() -> markers(mapOf(screen)).size() == 2);
        // The four listed tasks end up as two groups in Constant.allItemsMap, which is why two
        // markers are awaited above.
        assertEquals(new TreeSet<>(Arrays.asList("朝阳区", "海淀区")), new TreeSet<>(Constant.allItemsMap.keySet()));
        BaiduMap map = mapOf(screen);
        List<Marker> markers = markers(map);
        assertEquals(2, markers.size());

        map.performMarkerClick(markerAt(markers, 39.9611, 116.4869));
        assertEquals("地址: 北京市朝阳区东四环北路88号", text(screen, R.id.marker_address));
        assertEquals("经销商: 星耀汽车朝阳店", text(screen, R.id.marker_dealer));
    }

    @Test
    public void aCityWithoutTasksShowsAnEmptyMap() {
        Constant.city_id = "78";
        // Keeps the current map object so the wait below can tell, by reference, when a response
        // has replaced it. A response that emptied the old map in place would never end that wait.
        Map<String, ?> before = Constant.allItemsMap;
        MarkerClusterActivity screen = Robolectric.buildActivity(MarkerClusterActivity.class).setup().get();
        waitFor(() -> Constant.allItemsMap != before);
        assertEquals(0, markers(mapOf(screen)).size());
    }

    @Test
    public void aFailedRequestIsToldAndTheMapStaysEmpty() {
        Constant.city_id = "35";
        goOffline();
        MarkerClusterActivity city = Robolectric.buildActivity(MarkerClusterActivity.class).setup().get();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
        assertEquals(0, markers(mapOf(city)).size());
        // Without the reset, pointScreen's wait would see the earlier toast and return before the
        // point screen had answered.
        ShadowToast.reset();
        MarkerPointActivity point = pointScreen("101");
        assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
        assertEquals(0, markers(mapOf(point)).size());
    }

    @Test
    public void nearItemsShareOneMarkerUntilTheMapZoomsIn() {
        // A class-wide renderer setting, changed before the manager below is built.
        DefaultClusterRenderer.MIN_CLUSTER_SIZE = 1;
        BaiduMap map = new MapView(RuntimeEnvironment.getApplication()).getMap();
        ClusterManager<MyItem> manager = new ClusterManager<>(RuntimeEnvironment.getApplication(), map);
        // The manager listens to map status changes so that a zoom re-clusters the items, and it
        // takes marker clicks so that a cluster marker reaches the cluster click listener.
        map.setOnMapStatusChangeListener(manager);
        map.setOnMarkerClickListener(manager);
        List<Integer> clicked = new ArrayList<>();
        manager.setOnClusterClickListener(cluster -> clicked.add(cluster.getSize()));
        // Zooming first means the items are clustered at level 11 when they are added.
        zoom(map, 11);
        manager.addItems(Arrays.asList(item(39.960, 116.480), item(39.962, 116.490), item(39.860, 116.350)));
        List<Marker> markers = markers(map);
        assertEquals(2, markers.size());
        // The cluster of the first two items sits at their mean: (39.960+39.962)/2 = 39.961 and
        // (116.480+116.490)/2 = 116.485.
        map.performMarkerClick(markerAt(markers, 39.961, 116.485));
        assertEquals(Arrays.asList(2), clicked);

        // At level 16 the two near items no longer share a marker, so each of the three items gets
        // its own.
        zoom(map, 16);
        assertEquals(3, markers(map).size());
    }

    @Test
    public void oneTaskIsShownWithItsDealer() {
        MarkerPointActivity screen = pointScreen("101");
        List<Marker> markers = markers(mapOf(screen));
        assertEquals(1, markers.size());
        mapOf(screen).performMarkerClick(markers.get(0));
        assertEquals("经销商: 星耀汽车朝阳店", text(screen, R.id.marker_dealer));
    }

    @Test
    public void aClosedTaskIsFoundThroughTheTaskInfo() {
        MarkerPointActivity screen = pointScreen("103");
        // markerAt throws an AssertionError when no marker is close enough, so this call is the
        // assertion.
        markerAt(markers(mapOf(screen)), 39.8589, 116.3496);
    }

    @Test
    public void aTaskTheServerCannotShowIsToldWhy() {
        MarkerPointActivity unknown = pointScreen("999");
        assertEquals("任务不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(0, markers(mapOf(unknown)).size());
        ShadowToast.reset();
        // A null id still puts an "id" extra on the intent, holding null.
        pointScreen(null);
        assertEquals("缺少参数 id", ShadowToast.getTextOfLatestToast());
    }

    private static MarkerPointActivity pointScreen(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarkerPointActivity.class).putExtra("id", id);
        MarkerPointActivity screen = Robolectric.buildActivity(MarkerPointActivity.class, intent).setup().get();
        // Returns after either one marker or any toast, so callers must reset toasts beforehand,
        // or an older toast ends the wait at once.
        waitFor(() -> markers(mapOf(screen)).size() == 1 || ShadowToast.shownToastCount() > 0);
        return screen;
    }

    private static void zoom(BaiduMap map, float zoom) {
        map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(zoom).build()));
        // Idling the main looper lets work posted by the status change run before the caller
        // counts markers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MyItem item(double lat, double lon) {
        return new MyItem(new LatLng(lat, lon), new Bundle());
    }

    private static BaiduMap mapOf(android.app.Activity screen) {
        return ((MapView) screen.findViewById(R.id.bmapView)).getMap();
    }

    private static List<Marker> markers(BaiduMap map) {
        List<Marker> markers = new ArrayList<>();
        // Every overlay is cast to Marker; a map that held any other overlay would throw
        // ClassCastException here.
        for (Overlay overlay : map.getOverlays()) markers.add((Marker) overlay);
        return markers;
    }

    private static Marker markerAt(List<Marker> markers, double lat, double lon) {
        for (Marker m : markers) {
            // Matches within 1e-4 degrees on each axis: a marker at 39.96114 matches 39.9611, one
            // at 39.9613 does not.
            if (Math.abs(m.getPosition().latitude - lat) < 1e-4 && Math.abs(m.getPosition().longitude - lon) < 1e-4) return m;
        }
        throw new AssertionError("no marker at " + lat + ", " + lon);
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
