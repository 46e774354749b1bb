// Stand-in for the Baidu map SDK's BitmapDescriptorFactory (com.baidu.mapapi.map), which no registry serves.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /**
     * Ignores resourceId, where the SDK loads that image.
     */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
