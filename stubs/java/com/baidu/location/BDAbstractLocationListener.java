// Stand-in for the Baidu location SDK's BDAbstractLocationListener (com.baidu.location), which no registry serves.
package com.baidu.location;

/** Receives the fixes a {@link LocationClient} delivers, on the main thread. */
public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
