/*
 * Helpers for WeChat sharing: thumbnail bytes from a bitmap, and a transaction id stamped with the
 * time.
 */
package utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/** Helpers of the WeChat shares. */
public final class ShareUtils {

    private ShareUtils() {
    }

    /**
     * The bitmap as PNG bytes (a share's thumbnail, which WeChat takes up to 64 KB); recycles it
     * when asked. The quality is only a hint: a device's PNG encoder ignores it, the test host's
     * compresses only below 100.
     */
    public static byte[] bmpToByteArray(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
        // Recycling comes after compress, because a recycled bitmap can no longer be read; the
        // caller must not use the bitmap afterwards.
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    /** A transaction id of a WeChat request: its type and the time. */
    public static String buildTransaction(String type) {
        // A null type gives only the time; "img" at 1700000000000 gives "img1700000000000".
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
