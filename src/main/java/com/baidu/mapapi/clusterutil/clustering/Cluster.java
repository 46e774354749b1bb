/*
 * Holds a fixed group of items and derives its marker position from them.
 */
package com.baidu.mapapi.clusterutil.clustering;

import com.baidu.mapapi.clusterutil.ClusterItem;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Items that lie close together at the map's current zoom, shown as one marker at their centre. */
public class Cluster<T extends ClusterItem> {

    private final List<T> items = new ArrayList<>();

    Cluster(List<T> items) {
        // Copies the given items, so later changes to the caller's list leave the group unchanged.
        this.items.addAll(items);
    }

    /** The centre of the items. */
    public LatLng getPosition() {
        double latitude = 0;
        double longitude = 0;
        for (T item : items) {
            latitude += item.getPosition().latitude;
            longitude += item.getPosition().longitude;
        }
        // A plain mean of latitudes and longitudes: (30, 120) and (32, 122) give (31, 121). The
        // manager's groups always hold at least their first item, so the size is never zero there.
        return new LatLng(latitude / items.size(), longitude / items.size());
    }

    public List<T> getItems() {
        return Collections.unmodifiableList(items);
    }

    public int getSize() {
        return items.size();
    }
}
