/*
 * Tells whether this app appears among the enabled notification listeners, and opens the system
 * screen where that access is granted.
 */
package com.milevex.exploreshop.version.utils

import android.content.Context
import android.content.Intent
import android.provider.Settings

/** The notification-listener access of this app. */
object NotificationsUtils {
    fun isNotificationListenersEnabled(context: Context): Boolean {
        val enabled = Settings.Secure.getString(context.contentResolver, "enabled_notification_listeners")
        // The setting is a text of component names, and null when unset, which gives false.
        return enabled?.contains(context.packageName) == true
    }

    fun gotoNotificationAccessSetting(context: Context) {
        context.startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
