/*
 * Declares the app's NotificationListenerService, plus a helper that turns its component off and
 * on again. That makes the system unbind and rebind the listener without the user granting access
 * again.
 */
package com.milevex.exploreshop.services

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.service.notification.NotificationListenerService

/** The app's notification listener; the system binds it once the user grants the access. */
class NotificationService : NotificationListenerService()

/** Disables and re-enables the listener so the system binds it again. */
fun toggleNotificationListenerService(context: Context) {
    val component = ComponentName(context, NotificationService::class.java)
    val pm = context.packageManager
    /**
     * DONT_KILL_APP keeps the app's process alive through both changes.
     */
    pm.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
    pm.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)
}
