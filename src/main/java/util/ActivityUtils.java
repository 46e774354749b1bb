/*
 * Guards late callbacks against a closed screen; a null activity counts as destroyed, so callers
 * need no separate null check.
 */
package util;

import android.app.Activity;

public class ActivityUtils {

    /**
     * True when the activity is missing or on its way out, so a late callback must not touch its
     * views.
     */
    public static boolean isActivityDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
