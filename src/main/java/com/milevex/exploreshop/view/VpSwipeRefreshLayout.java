/*
 * A SwipeRefreshLayout that stops intercepting touches once a gesture becomes mainly horizontal,
 * so a child that scrolls horizontally keeps the drag. A down event records the start point. Each
 * move compares the distance travelled since that point. Once the horizontal distance is more than
 * the touch slop and more than the vertical distance, the rest of the gesture is left to the
 * children until up or cancel.
 */
package com.milevex.exploreshop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class VpSwipeRefreshLayout extends SwipeRefreshLayout {

    private float startX;

    private float startY;

    private boolean isDragging;

    /**
     * The scaled touch slop from ViewConfiguration, the smallest movement treated as a drag.
     */
    private final int touchSlop;

    /**
     * This is the only constructor, so the view can be inflated from XML but cannot be built from
     * a Context alone.
     */
    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        final ViewConfiguration vc = ViewConfiguration.get(context);
        this.touchSlop = vc.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                this.startY = event.getY();
                this.startX = event.getX();
                this.isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // a horizontal drag is left to the children (e.g. a ViewPager)
                if (this.isDragging) {
                    return false;
                }
                final float curY = event.getY();
                final float dx = Math.abs(event.getX() - this.startX);
                final float dy = Math.abs(curY - this.startY);

                // Example: with a slop of 24, moving 30 across and 10 down gives dx 30 > 24 and 30
                // > 10, so the gesture is marked horizontal.
                if (dx > this.touchSlop && dx > dy){
                    this.isDragging = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                this.isDragging = false;
                break;
        }

        // Down events and vertical moves fall through to the base class, which decides whether to
        // start the refresh pull.
        return super.onInterceptTouchEvent(event);
    }


}
