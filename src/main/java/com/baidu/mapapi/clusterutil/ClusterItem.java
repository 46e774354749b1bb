/*
 * Gives the cluster code each point's map position and the image its own marker is drawn with.
 */
package com.baidu.mapapi.clusterutil;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;

/** A point that the cluster manager groups on the map. */
public interface ClusterItem {

    LatLng getPosition();

    BitmapDescriptor getBitmapDescriptor();
}
