// Stand-in for the Baidu map SDK's MyLocationConfiguration (com.baidu.mapapi.map), which no registry serves.
package com.baidu.mapapi.map;

/** How the map shows the user's own position. */
public class MyLocationConfiguration {

    public enum LocationMode {
        NORMAL
    }

    public final LocationMode locationMode;
    public final boolean enableDirection;
    public final BitmapDescriptor customMarker;

    public MyLocationConfiguration(LocationMode locationMode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = locationMode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }
}
