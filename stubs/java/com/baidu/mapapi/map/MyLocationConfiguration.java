// Stand-in for the Baidu map SDK's MyLocationConfiguration (com.baidu.mapapi.map), which no registry serves.
package com.baidu.mapapi.map;

/** How the map shows the user's own position; the stand-in map shows no location layer. */
public class MyLocationConfiguration {

    public enum LocationMode {
        NORMAL
    }

    public MyLocationConfiguration(LocationMode locationMode, boolean enableDirection, BitmapDescriptor customMarker) {
    }
}
