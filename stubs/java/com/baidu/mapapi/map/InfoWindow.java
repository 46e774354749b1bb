// Stand-in for the Baidu map SDK's InfoWindow (com.baidu.mapapi.map), which no registry serves.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

/** A view shown over the map at a point, yOffset pixels off it vertically. */
public class InfoWindow {

    final View view;
    final int yOffset;

    /** The stand-in map has no projection: the window shows at the map's centre, whatever the point. */
    public InfoWindow(View view, LatLng position, int yOffset) {
        this.view = view;
        this.yOffset = yOffset;
    }
}
