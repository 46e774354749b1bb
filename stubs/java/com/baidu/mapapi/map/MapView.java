// Stand-in for the Baidu map SDK's MapView (com.baidu.mapapi.map), which no registry serves.
// A plain FrameLayout: a blank map area, the logo, zoom controls and scale bar; no tiles are drawn.
package com.baidu.mapapi.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ZoomControls;

public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap(this);
    private final View zoomControls;
    private final View scaleControl;

    public MapView(Context context) {
        this(context, null);
    }

    @SuppressLint("ClickableViewAccessibility")
    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Children in the SDK's order: 0 map, 1 logo, 2 zoom controls, 3 scale bar.
        View mapArea = new View(context);
        mapArea.setBackgroundColor(Color.rgb(0xE8, 0xE6, 0xDF));
        mapArea.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                map.onTouch(event);
                return true;
            }
        });
        addView(mapArea, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The logo view holds no image; the SDK shows its logo in this corner.
        addView(new ImageView(context), corner(Gravity.BOTTOM | Gravity.START));
        // No zoom listener is set, so these buttons do nothing, unlike the SDK's controls, which
        // zoom the map.
        zoomControls = new ZoomControls(context);
        addView(zoomControls, corner(Gravity.BOTTOM | Gravity.END));
        // A blank view, whereas the SDK draws a scale bar here.
        scaleControl = new View(context);
        addView(scaleControl, corner(Gravity.TOP | Gravity.START));
    }

    private static LayoutParams corner(int gravity) {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? VISIBLE : GONE);
    }

    public void showScaleControl(boolean show) {
        scaleControl.setVisibility(show ? VISIBLE : GONE);
    }

    /** A custom style changes how tiles look; the stand-in draws none, so there is nothing to restyle. */
    public void setMapCustomStylePath(String path) {
    }

    public void setMapCustomStyleEnable(boolean enable) {
    }

    /** Nothing renders, so there is nothing to resume, pause or release. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
