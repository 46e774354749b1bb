// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location), which no registry serves.
// It reports the position the host's own location service knows (android.location.LocationManager).
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * {@link #start()} takes the last known fix (GPS, then network, then fused provider), names its
 * city with {@link Geocoder} and posts one {@link BDLocation} to every registered listener on the
 * main thread. With no fix, no location permission or the host's location off, the listeners get a
 * result whose city is null.
 */
public class LocationClient {

    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, "fused"};

    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * Every call reads only the position already cached by the host's providers and posts a single
     * result, with the Geocoder lookup done on the calling thread first. The Baidu SDK's start
     * instead begins its own positioning in the background and, with a scan span set, keeps
     * sending fresh results until stop.
     */
    public void start() {
        started = true;
        final BDLocation location = locate();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) return;
                // A copy, because a listener may unregister itself while it is called.
                for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    /** Stops the client; a result not yet delivered is dropped. */
    public void stop() {
        started = false;
    }

    private BDLocation locate() {
        Location fix = lastKnownLocation();
        if (fix == null) {
            return new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE, 0f, null);
        }
        float direction = fix.hasBearing() ? fix.getBearing() : 0f;
        return new BDLocation(fix.getLatitude(), fix.getLongitude(), direction, cityOf(fix));
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null || !LocationManagerCompat.isLocationEnabled(manager)
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        for (String provider : PROVIDERS) {
            try {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null) return fix;
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission, or no such provider on this device: no fix from it
            }
        }
        return null;
    }

    private String cityOf(Location fix) {
        if (!Geocoder.isPresent()) return "";
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
                return addresses.get(0).getLocality();
            }
        } catch (IOException | IllegalArgumentException e) {
            // the geocoder could not be reached: the city stays unknown
        }
        return "";
    }
}
