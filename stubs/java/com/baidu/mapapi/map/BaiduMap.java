// Stand-in for the Baidu map SDK's BaiduMap (com.baidu.mapapi.map), which no registry serves.
// It draws nothing: it keeps the status, overlays, info window and listeners the code gives it (no location layer).
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The map shown by a {@link MapView}; get it with {@link MapView#getMap()}. */
public class BaiduMap {

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        void onMapPoiClick(MapPoi poi);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    final List<Overlay> overlays = new ArrayList<>();
    private final MapView mapView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // The SDK's own zoom range, until setMaxAndMinZoomLevel narrows it.
    private float maxZoom = 21f;
    private float minZoom = 4f;
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
    private OnMapLoadedCallback loadedCallback;
    private OnMapStatusChangeListener statusChangeListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnMapTouchListener mapTouchListener;
    private InfoWindow infoWindow;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    /** The map has nothing to load, so the callback is told on the main thread right away. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        loadedCallback = callback;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null && loadedCallback == callback) callback.onMapLoaded();
            }
        });
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        maxZoom = max;
        minZoom = min;
        status = new MapStatus(status.target, clampZoom(status.zoom));
    }

    /** Moves the map at once; the status listener hears of it on the main thread, as after an animation. */
    public void animateMapStatus(MapStatusUpdate update) {
        if (update == null || update.status == null) return;
        MapStatus to = update.status;
        status = new MapStatus(to.target != null ? to.target : status.target,
                clampZoom(Float.isNaN(to.zoom) ? status.zoom : to.zoom));
        final MapStatus moved = status;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (statusChangeListener == null) return;
                statusChangeListener.onMapStatusChangeStart(moved);
                statusChangeListener.onMapStatusChange(moved);
                statusChangeListener.onMapStatusChangeFinish(moved);
            }
        });
    }

    public MapStatus getMapStatus() {
        return status;
    }

    private float clampZoom(float zoom) {
        return Math.max(minZoom, Math.min(maxZoom, zoom));
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mapTouchListener = listener;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    /** Stand-in only: the overlays on the map, in the order they were added. */
    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(new ArrayList<>(overlays));
    }

    /** Stand-in only: a tap on a marker, as the SDK reports it; true when the listener consumed it. */
    public boolean performMarkerClick(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    /** A touch on the map: the touch listener gets every event; a finished tap is a click at the map's centre. */
    void onTouch(MotionEvent event) {
        if (mapTouchListener != null) mapTouchListener.onTouch(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && mapClickListener != null) {
            mapClickListener.onMapClick(status.target);
        }
    }

    /** Shows the window's view over the map, in place of any window shown before. */
    public void showInfoWindow(InfoWindow window) {
        // The window's view is always centred in the MapView and shifted only by yOffset. The
        // Baidu SDK instead pins an info window to its map position, so a position given to the
        // window has no effect here.
        hideInfoWindow();
        if (window.view.getParent() instanceof ViewGroup) {
            ((ViewGroup) window.view.getParent()).removeView(window.view);
        }
        window.view.setTranslationY(window.yOffset);
        mapView.addView(window.view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        infoWindow = window;
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            mapView.removeView(infoWindow.view);
            infoWindow = null;
        }
    }

    /** The stand-in draws no location layer, so the three calls that set it up keep nothing. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
    }

    public void setMyLocationData(MyLocationData data) {
    }
}
