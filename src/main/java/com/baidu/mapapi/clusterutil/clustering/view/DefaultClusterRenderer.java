/*
 * Owns the markers it draws and keeps two maps from each marker to what it shows, so clicks can be
 * traced back. Each render removes all earlier markers and draws the new groups from scratch.
 */
package com.baidu.mapapi.clusterutil.clustering.view;

import com.baidu.mapapi.clusterutil.ClusterItem;
import com.baidu.mapapi.clusterutil.clustering.Cluster;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.milevex.exploreshop.R;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Draws clusters on the map: a group of more than {@link #MIN_CLUSTER_SIZE} items as one marker at its
 * centre, a smaller group as one marker per item, with the item's own image.
 */
public class DefaultClusterRenderer<T extends ClusterItem> {

    /** Groups of more items than this are drawn as one marker; the screens change it. */
    public static int MIN_CLUSTER_SIZE = 4;

    private final BaiduMap map;
    private final Map<Marker, Cluster<T>> clusterMarkers = new HashMap<>();
    private final Map<Marker, T> itemMarkers = new HashMap<>();

    public DefaultClusterRenderer(BaiduMap map) {
        this.map = map;
    }

    /** Replaces the markers drawn before with those of these clusters. */
    public void render(Collection<Cluster<T>> clusters) {
        // All old markers come off the map and out of both maps first, so a marker from an earlier
        // pass no longer finds a cluster or an item.
        for (Marker marker : clusterMarkers.keySet()) marker.remove();
        for (Marker marker : itemMarkers.keySet()) marker.remove();
        clusterMarkers.clear();
        itemMarkers.clear();
        for (Cluster<T> cluster : clusters) {
            // With the threshold at 4, a group of 5 gets one cluster marker and a group of 4 gets
            // four item markers. The threshold is static, so a change to it applies to every
            // renderer.
            if (cluster.getSize() > MIN_CLUSTER_SIZE) {
                // addOverlay returns the added overlay, cast here so it can serve as the map key.
                Marker marker = (Marker) map.addOverlay(new MarkerOptions().position(cluster.getPosition())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_cluster)));
                clusterMarkers.put(marker, cluster);
            } else {
                for (T item : cluster.getItems()) {
                    Marker marker = (Marker) map.addOverlay(new MarkerOptions().position(item.getPosition())
                            .icon(item.getBitmapDescriptor()));
                    itemMarkers.put(marker, item);
                }
            }
        }
    }

    /** The cluster drawn as this marker, or null. */
    public Cluster<T> getCluster(Marker marker) {
        return clusterMarkers.get(marker);
    }

    /** The item drawn as this marker, or null. */
    public T getClusterItem(Marker marker) {
        return itemMarkers.get(marker);
    }
}
