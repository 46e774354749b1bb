/*
 * A drawing surface that records finger strokes into one Path and renders it with a 10-pixel
 * anti-aliased stroke. Touch moves extend the path with quadratic curves through the midpoints of
 * successive samples. Moves smaller than TOUCH_TOLERANCE on both axes are skipped. onDraw paints
 * the whole path on every frame. clear empties the path, and getSignatureBitmap renders the
 * current view into a new bitmap.
 */
package com.milevex.exploreshop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SignatureView extends View {
    private Paint paint;
    private Path path;
    private float lastX, lastY;
    /**
     * Measured in pixels. A move must shift at least 10 on x or y to be kept, so a move from
     * (100,100) to (105,108) is ignored.
     */
    private static final float TOUCH_TOLERANCE = 10;

    public SignatureView(Context context) {
        super(context);
        init();
    }

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        path = new Path();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(10); // Set your preferred stroke width here
    }

    public void clear() {
        path.reset();
        invalidate();
    }

    public Bitmap getSignatureBitmap() {
        // Needs a laid-out view, because createBitmap throws when the width or height is 0.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // draw also paints the view's background, so the bitmap includes it and not just the
        // strokes.
        draw(canvas);
        return bitmap;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each touch-down starts a new subpath, so earlier strokes remain in the same Path
                // until clear runs.
                path.moveTo(x, y);
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(x - lastX);
                float dy = Math.abs(y - lastY);
                if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                    // The last kept point is the control point and the midpoint to the new sample
                    // is the end point. For example, a last point of (0,0) and a new sample of
                    // (20,10) curve to (10,5).
                    path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Draws from the last midpoint to the last kept sample, not to the lift position,
                // so a final movement under the tolerance is dropped.
                path.lineTo(lastX, lastY);
                invalidate();
                return true;
        }
        // Other actions, such as cancel, return false.
        return false;
    }
}
