/*
 * A map point for the cluster code that pairs a fixed position with a Bundle of details, which it
 * holds as given.
 */
package com.baidu.mapapi.clusterutil;

import android.os.Bundle;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.model.LatLng;
import com.milevex.exploreshop.R;

/** One task on the map, with its details (address, dealer ...) in the extra info. */
public class MyItem implements ClusterItem {

    private final LatLng position;
    private final Bundle extraInfo;

    public MyItem(LatLng position, Bundle extraInfo) {
        this.position = position;
        this.extraInfo = extraInfo;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public BitmapDescriptor getBitmapDescriptor() {
        // Every item uses the same icon_mark_1 image, and a new descriptor is made on each call.
        return BitmapDescriptorFactory.fromResource(R.drawable.icon_mark_1);
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
