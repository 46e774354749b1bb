// Stand-in for the Baidu map SDK's MarkerOptions (com.baidu.mapapi.map), which no registry serves.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** A marker to add; the stand-in map draws no pins, so only the position is kept. */
public class MarkerOptions extends OverlayOptions {

    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    /**
     * Ignored, like icon and draggable; the SDK applies them to the drawn pin.
     */
    public MarkerOptions yOffset(int yOffset) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        return this;
    }

    @Override
    Overlay newOverlay() {
        return new Marker(position);
    }
}
