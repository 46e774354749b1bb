/*
 * Shows the consent dialog until it is agreed. Agreeing stores LAUNCHER as "true" and starts the
 * SDKs, and disagreeing finishes the activity.
 */
package com.milevex.exploreshop.version

import android.app.Activity
import android.view.View
import com.milevex.exploreshop.TdbApplication
import com.milevex.exploreshop.utils.SpUtils

/** Asks for the privacy consent where it has not been given yet (the launcher stores it as "LAUNCHER"). */
class PrivacyShow {
    fun checkPrivacy(activity: Activity) {
        if (SpUtils.get(activity, "LAUNCHER", "false") == "true") return
        // lateinit lets the agree action dismiss the dialog it is built into, since it runs only
        // after a click, when dialog is already set.
        lateinit var dialog: PrivacyDialog
        dialog = PrivacyDialog(activity, "", "", "", View.OnClickListener {
            SpUtils.put(activity, "LAUNCHER", "true")
            TdbApplication.getInstance().initSdks()
            dialog.dismiss()
        }, View.OnClickListener { activity.finish() })
        dialog.show()
    }
}
