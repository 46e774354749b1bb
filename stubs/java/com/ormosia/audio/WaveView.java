// Stand-in for the audio-record library's WaveView (com.ormosia.audio), whose artifact no registry
// serves: it keeps the most recent samples given to addData and draws them as a waveform, one
// vertical bar per sample around the middle line, newest on the right.
package com.ormosia.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class WaveView extends View {

    private static final int MAX_SAMPLES = 200;

    private final byte[] samples = new byte[MAX_SAMPLES];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int next;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFF6600);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void addData(byte sample) {
        synchronized (samples) {
            samples[next] = sample;
            next = (next + 1) % MAX_SAMPLES;
            count = Math.min(count + 1, MAX_SAMPLES);
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float mid = getPaddingTop() + height / 2f;
        float step = width / MAX_SAMPLES;
        canvas.drawLine(getPaddingLeft(), mid, getPaddingLeft() + width, mid, paint);
        synchronized (samples) {
            for (int i = 0; i < count; i++) {
                byte sample = samples[(next - count + i + MAX_SAMPLES) % MAX_SAMPLES];
                float half = Math.abs(sample) / 128f * height / 2f;
                float x = getPaddingLeft() + width - (count - i) * step + step / 2f;
                canvas.drawLine(x, mid - half, x, mid + half, paint);
            }
        }
    }
}
