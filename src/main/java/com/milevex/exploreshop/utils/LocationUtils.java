/*
 * Checks what is needed to use the device location: a switched-on GPS or network provider and both
 * location permissions. It also opens this app's system settings page, where a refused permission
 * can be granted.
 */
package com.milevex.exploreshop.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

public class LocationUtils {

    /** The device's location service is switched on (GPS or network). */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager counts as off, and either provider being on is enough.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /** Both the coarse and the fine location permission are granted. */
    public static boolean hasLocationPermission(Activity activity) {
        // Granting only the coarse permission gives false.
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** Opens the app's page of the system settings, where a refused permission can be granted. */
    public static void gotoAppSettings(Activity activity) {
        // The "package" URI with this app's package name points the settings screen at this app.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }
}
