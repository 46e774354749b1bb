// Stand-in for the Baidu map SDK's SDKInitializer (com.baidu.mapapi), which no registry serves.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private SDKInitializer() {
    }

    /** Nothing to set up: the stand-in map draws no tiles and needs no key or engine. */
    public static void initialize(Context context) {
    }
}
