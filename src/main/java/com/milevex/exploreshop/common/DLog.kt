/*
 * Writes any values to Logcat under the tag DLog, joined by spaces; a null value appears as
 * "null".
 */
package com.milevex.exploreshop.common

import android.util.Log

/** Debug log of the Kotlin screens. */
object DLog {
    fun log(vararg msg: Any?) {
        Log.d("DLog", msg.joinToString(" "))
    }
}
