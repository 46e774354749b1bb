/*
 * Counts the app's open screens, logging each change under APPHELPER with the package name. Both
 * methods are synchronized on the class, so calls from any thread keep the count consistent.
 */
package com.milevex.exploreshop.helper;

import android.content.Context;

import util.Logger;

/** Hook of the app's screens into its lifecycle (the system settings screen reports itself): how many are open. */
public class ExploreAppHelper {

    private static final String TAG = "APPHELPER";
    private static int openScreens;

    public static synchronized void onActivityCreated(Context context) {
        openScreens++;
        Logger.debug(TAG, context.getPackageName() + " screens open: " + openScreens);
    }

    public static synchronized void onActivityDestroyed(Context context) {
        // Floors at zero, so an extra destroy call cannot make the count negative.
        openScreens = Math.max(0, openScreens - 1);
        Logger.debug(TAG, context.getPackageName() + " screens open: " + openScreens);
    }
}
