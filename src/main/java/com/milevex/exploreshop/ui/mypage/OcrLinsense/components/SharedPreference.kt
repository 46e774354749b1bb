/*
 * Stores an int under key through SpUtils in the given context. The object holds no state of its
 * own.
 */
package com.milevex.exploreshop.ui.mypage.OcrLinsense.components

import android.content.Context
import com.milevex.exploreshop.utils.SpUtils

/**
 * Settings of the document-photo screens, kept in the app's store.
 */
object SharedPreference {
    fun putInt(key: String, value: Int, context: Context) {
        SpUtils.put(context, key, value)
    }
}
