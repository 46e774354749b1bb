// Stand-in for the Baidu map SDK's MapPoi (com.baidu.mapapi.map), which no registry serves.
package com.baidu.mapapi.map;

/** A point of interest on the map. The stand-in map shows none, so none is ever reported. */
public class MapPoi {
}
