// Stand-in for the Baidu map SDK's OverlayOptions (com.baidu.mapapi.map), which no registry serves.
package com.baidu.mapapi.map;

/** What to draw on the map; {@link BaiduMap#addOverlay} turns it into an {@link Overlay}. */
public abstract class OverlayOptions {

    abstract Overlay newOverlay();
}
