// Stand-in for the Baidu map SDK's MapStatusUpdate (com.baidu.mapapi.map), which no registry serves.
package com.baidu.mapapi.map;

/** A change to apply to the map's status; made by {@link MapStatusUpdateFactory}. */
public class MapStatusUpdate {

    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
