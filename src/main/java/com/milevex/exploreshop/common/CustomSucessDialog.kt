/*
 * Success counterpart of the face-check notice. Its Builder offers only a title and the single
 * negative-slot button, and reuses showResult for the layout.
 */
package com.milevex.exploreshop.common

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface

/**
 * The notice shown when the face check succeeds: a title and one button, which runs its listener,
 * then closes the notice.
 */
class CustomSucessDialog(context: Context) : Dialog(context) {

    class Builder(private val context: Context) {
        private var title = ""
        private var negative: Pair<String, DialogInterface.OnClickListener>? = null

        fun setTitle(title: String): Builder = apply { this.title = title }

        fun setNegativeButton(text: String, listener: DialogInterface.OnClickListener): Builder =
            apply { negative = text to listener }

        /**
         * Passing null as the positive choice makes showResult hide that button, leaving only the
         * negative one.
         */
        fun create(): Dialog = CustomSucessDialog(context).apply { showResult(title, null, negative) }
    }
}
