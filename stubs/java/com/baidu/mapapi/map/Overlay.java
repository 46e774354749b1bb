// Stand-in for the Baidu map SDK's Overlay (com.baidu.mapapi.map), which no registry serves.
package com.baidu.mapapi.map;

/** Something drawn on a {@link BaiduMap}. */
public abstract class Overlay {

    BaiduMap map;

    /** Takes this overlay off its map. */
    public void remove() {
        if (map != null) {
            map.overlays.remove(this);
            map = null;
        }
    }
}
