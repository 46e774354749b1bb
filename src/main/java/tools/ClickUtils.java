/*
 * Drops repeated taps using one click time that every caller shares.
 */
package tools;

import android.os.SystemClock;

public class ClickUtils {

    private static final long MIN_INTERVAL_MS = 800;

    /**
     * A value of 0 means no click has passed yet. A dropped click leaves the time unchanged, so
     * clicks at 1000, 1500 and 1900 ms pass, drop and pass.
     */
    private static long lastClickTime;

    /** True for a click less than 800 ms after the last one let through; such a click is dropped. */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
