/*
 * Fetches the version record and compares its version with the installed versionName part by part.
 * When the server's version is higher, it offers an update that opens the record's url. Any
 * failure is only logged.
 */
package com.milevex.exploreshop.version

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import com.alibaba.fastjson.JSON
import com.milevex.exploreshop.common.DLog
import com.milevex.exploreshop.http.data.OkHttpManager
import com.milevex.exploreshop.http.data.getBaseUrl

/** Offers the newer version the server announces, if any. */
class VersionUpdate {
    fun doNewVersionUpdate(activity: Activity) {
        try {
            val data = JSON.parseObject(OkHttpManager.get(getBaseUrl() + "version", mutableMapOf())).getJSONObject("data")
            val installed = activity.packageManager.getPackageInfo(activity.packageName, 0).versionName
            // No data, or a server version equal to or below the installed one, shows nothing.
            if (data == null || compareVersions(data.getString("version"), installed) <= 0) return
            AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + data.getString("version"))
                .setMessage(data.getString("content"))
                .setPositiveButton("立即更新") { _, _ ->
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(data.getString("url"))))
                }
                .setNegativeButton("以后再说", null)
                .show()
        } catch (e: Exception) {
            DLog.log("version check failed", e.message)
        }
    }

    private fun compareVersions(a: String, b: String): Int {
        // Parts that are not numbers count as 0, and so do missing parts. "1.10" against "1.9"
        // gives 1, which is newer, and "1.2" against "1.2.0" gives 0.
        val x = a.split('.').map { it.toIntOrNull() ?: 0 }
        val y = b.split('.').map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(x.size, y.size)) {
            val d = x.getOrElse(i) { 0 } - y.getOrElse(i) { 0 }
            if (d != 0) return d
        }
        return 0
    }
}
