// Stand-in for the Baidu map SDK's Marker (com.baidu.mapapi.map), which no registry serves.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** A pin on the map, made by {@link BaiduMap#addOverlay} from {@link MarkerOptions}. */
public class Marker extends Overlay {

    private LatLng position;
    final int yOffset;
    final BitmapDescriptor icon;
    final boolean draggable;

    Marker(LatLng position, int yOffset, BitmapDescriptor icon, boolean draggable) {
        this.position = position;
        this.yOffset = yOffset;
        this.icon = icon;
        this.draggable = draggable;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }
}
