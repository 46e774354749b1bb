/*
 * Keeps every item it is given and regroups all of them whenever items are added or the map stops
 * moving. Each pass projects the items to Mercator pixels at the current zoom and groups them
 * greedily around the first unplaced item. It then hands the groups to its DefaultClusterRenderer,
 * which replaces the old markers. Marker clicks are looked up in that renderer to find a group or
 * a single item.
 */
package com.baidu.mapapi.clusterutil.clustering;

import android.content.Context;

import com.baidu.mapapi.clusterutil.ClusterItem;
import com.baidu.mapapi.clusterutil.clustering.view.DefaultClusterRenderer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Groups the items given to it by their distance at the map's zoom and puts one marker per group on the
 * map, again whenever the map's status changes. Set it as the map's status-change and marker-click
 * listener; a click on a group's marker or an item's marker goes to the matching listener.
 */
public class ClusterManager<T extends ClusterItem>
        implements BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMarkerClickListener {

    /** Items closer than this (dp on screen, across and down) to a group's first item join that group. */
    private static final int MAX_DISTANCE_DP = 100;

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    private final BaiduMap map;
    private final float maxDistance;
    private final List<T> items = new ArrayList<>();
    private final DefaultClusterRenderer<T> renderer;
    private OnClusterClickListener<T> clusterClickListener;
    private OnClusterItemClickListener<T> itemClickListener;

    public ClusterManager(Context context, BaiduMap map) {
        this.map = map;
        // Converts the dp distance to screen pixels. At a density of 2.0 it is 200 px, so a group
        // reaches 100 px each way from its first item.
        maxDistance = MAX_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
        renderer = new DefaultClusterRenderer<>(map);
    }

    public void addItems(Collection<T> newItems) {
        items.addAll(newItems);
        cluster();
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        clusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    /** Groups the items anew at the map's zoom and shows the groups. */
    private void cluster() {
        // Mercator pixels of a world 256 pixels wide at zoom 0.
        double worldSize = 256 * Math.pow(2, map.getMapStatus().zoom);
        int n = items.size();
        double[] x = new double[n];
        double[] y = new double[n];
        // At zoom 10 the world is 256 × 1024 = 262144 pixels wide, and longitude 0 maps to x =
        // 131072, the middle. y follows the Mercator formula, which also puts the equator at the
        // middle.
        for (int i = 0; i < n; i++) {
            double sinLat = Math.sin(Math.toRadians(items.get(i).getPosition().latitude));
            x[i] = (items.get(i).getPosition().longitude / 360 + 0.5) * worldSize;
            y[i] = (0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * worldSize;
        }
        boolean[] placed = new boolean[n];
        List<Cluster<T>> clusters = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            if (placed[i]) continue;
            List<T> group = new ArrayList<>();
            for (int j = i; j < n; j++) {
                // Starting j at i puts the seed item i into its own group first. Any unplaced item
                // within half the distance of item i on both axes joins it, so each item lands in
                // exactly one group, and the result depends on the order of the items.
                if (!placed[j] && Math.abs(x[j] - x[i]) <= maxDistance / 2 && Math.abs(y[j] - y[i]) <= maxDistance / 2) {
                    placed[j] = true;
                    group.add(items.get(j));
                }
            }
            clusters.add(new Cluster<>(group));
        }
        renderer.render(clusters);
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        // Regroups only when a pan or zoom ends, not while it is under way.
        cluster();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Cluster<T> cluster = renderer.getCluster(marker);
        if (cluster != null) {
            // Without a listener the click is reported as not handled.
            return clusterClickListener != null && clusterClickListener.onClusterClick(cluster);
        }
        T item = renderer.getClusterItem(marker);
        return item != null && itemClickListener != null && itemClickListener.onClusterItemClick(item);
    }
}
