/*
 * Builds the face-check result notices. The Builder collects a title and up to two labelled
 * choices, and create hands them to showResult, which both notice classes share to fill
 * dialog_face_result. Nothing appears until the caller calls show on the returned Dialog.
 */
package com.milevex.exploreshop.common

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.milevex.exploreshop.R

/**
 * The notice shown when the face check fails: a title and two buttons. Each button runs its
 * listener, then closes the notice.
 */
class CustomFailDialog(context: Context) : Dialog(context) {

    class Builder(private val context: Context) {
        private var title = ""
        private var positive: Pair<String, DialogInterface.OnClickListener>? = null
        private var negative: Pair<String, DialogInterface.OnClickListener>? = null

        fun setTitle(title: String): Builder = apply { this.title = title }

        fun setPositiveButton(text: String, listener: DialogInterface.OnClickListener): Builder =
            apply { positive = text to listener }

        fun setNegativeButton(text: String, listener: DialogInterface.OnClickListener): Builder =
            apply { negative = text to listener }

        /**
         * showResult runs inside apply on the new dialog, so the layout is set before create
         * returns. Builder calls made after create do not change a dialog that already exists.
         */
        fun create(): Dialog = CustomFailDialog(context).apply { showResult(title, positive, negative) }
    }
}

/**
 * Lays out a face-check result notice: the title, and a button for each choice given (none for a
 * null one).
 */
internal fun Dialog.showResult(
    title: String,
    positive: Pair<String, DialogInterface.OnClickListener>?,
    negative: Pair<String, DialogInterface.OnClickListener>?
) {
    // Must come before setContentView, because the platform refuses window features once content
    // is set.
    requestWindowFeature(Window.FEATURE_NO_TITLE)
    setContentView(R.layout.dialog_face_result)
    findViewById<TextView>(R.id.face_result_title).text = title
    listOf(
        Triple(R.id.face_result_positive, positive, DialogInterface.BUTTON_POSITIVE),
        Triple(R.id.face_result_negative, negative, DialogInterface.BUTTON_NEGATIVE)
    ).forEach { (id, choice, which) ->
        val button = findViewById<Button>(id)
        // A null choice hides its button entirely (GONE), so the remaining button's layout is not
        // kept waiting for it.
        if (choice == null) {
            button.visibility = View.GONE
        } else {
            button.text = choice.first
            button.setOnClickListener {
                // The listener gets this dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE as which,
                // so one listener can serve both buttons. The dialog closes after the listener
                // returns.
                choice.second.onClick(this, which)
                dismiss()
            }
        }
    }
}
