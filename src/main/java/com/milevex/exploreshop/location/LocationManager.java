/*
 * Single shared wrapper of the location client. requestLocation starts a fresh client per request,
 * reports every result to the request's callback, and stores fixes that name a city into
 * TdbApplication. stopLocation releases the current client. The class also measures distances and
 * records the user's city pick, announcing it through EventBus.
 */
package com.milevex.exploreshop.location;

import android.app.Activity;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.milevex.exploreshop.TdbApplication;
import com.milevex.exploreshop.entity.CityBean;

import org.greenrobot.eventbus.EventBus;

import event.CityEvent;
import event.UpdateLocationEvent;
import locating.LocationRequest;
import model.LocationInfo;

/**
 * The app's location: asks the Baidu location client for fixes and keeps the last one (with the
 * chosen city) as TdbApplication's location.
 */
public class LocationManager {

    private static LocationManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClient client;
    private BDAbstractLocationListener listener;

    public static synchronized LocationManager getInstance() {
        if (instance == null) instance = new LocationManager();
        return instance;
    }

    /** One fix, handed to the request's callback on the main thread. */
    public void requestLocation(LocationRequest request) {
        requestLocation(request, 0);
    }

    /**
     * A fix now and, with intervalMs > 0, one every intervalMs until stopLocation(). A result
     * without a fix (no position known, no permission) is handed on too, with no city name; it
     * leaves the app's location as it was.
     */
    public void requestLocation(final LocationRequest request, final int intervalMs) {
        // Only one client runs at a time: a new request first ends the previous client and its
        // pending restarts.
        stopLocation();
        final LocationClient current = new LocationClient(TdbApplication.getAppContext());
        client = current;
        listener = new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                LocationInfo info = new LocationInfo(location);
                // The user's chosen city is copied into the new fix, so a fresh position never
                // replaces that choice.
                if (location.getCity() != null) {
                    info.setCityBean(TdbApplication.getInstance().getLocation().getCityBean());
                    TdbApplication.getInstance().setLocation(info);
                }
                request.getCallback().onLocationReceived(info);
                // After each result the client is started again intervalMs later. The client ==
                // current test keeps a superseded request's listener from rescheduling. With
                // intervalMs 0, nothing here restarts the client.
                if (intervalMs > 0 && client == current) {
                    handler.postDelayed(current::start, intervalMs);
                }
            }
        };
        current.registerLocationListener(listener);
        current.start();
    }

    public void stopLocation() {
        if (client == null) return;
        // Clears every pending restart on the main handler, including ones queued by earlier
        // requests.
        handler.removeCallbacksAndMessages(null);
        client.unRegisterLocationListener(listener);
        client.stop();
        client = null;
    }

    /** Metres between two positions. */
    public double distanceBetween(LocationInfo from, LocationInfo to) {
        // distanceBetween writes the distance in metres into result[0], so the array needs at
        // least one slot.
        float[] result = new float[1];
        Location.distanceBetween(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude(), result);
        return result[0];
    }

    /** The user's city choice: the task lists follow it (UpdateLocationEvent), the city picker too (CityEvent). */
    public void selectCity(Activity activity, CityBean city) {
        // The city is stored before the events are posted, so subscribers that read the location
        // see the new choice.
        TdbApplication.getInstance().getLocation().setCityBean(city);
        EventBus.getDefault().post(new CityEvent());
        EventBus.getDefault().post(new UpdateLocationEvent());
    }
}
