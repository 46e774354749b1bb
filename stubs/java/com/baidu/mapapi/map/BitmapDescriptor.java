// Stand-in for the Baidu map SDK's BitmapDescriptor (com.baidu.mapapi.map), which no registry serves.
package com.baidu.mapapi.map;

/** The image of a marker, named by its drawable resource; the stand-in map never decodes it. */
public class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** Nothing was decoded, so there is nothing to free. */
    public void recycle() {
    }
}
