// Stand-in for the Baidu map SDK's BitmapDescriptor (com.baidu.mapapi.map), which no registry serves.
package com.baidu.mapapi.map;

/** The image of a marker; the stand-in map never decodes or draws it. */
public class BitmapDescriptor {

    BitmapDescriptor() {
    }

    /** Nothing was decoded, so there is nothing to free. */
    public void recycle() {
    }
}
