/*
 * Shows the account-deletion question in the given theme. Cancel only closes the dialog, and
 * confirm closes it and then opens LoginOffVericationActivity, where the SMS check takes over.
 */
package com.milevex.exploreshop.user.logoff

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.annotation.StyleRes
import com.milevex.exploreshop.R
import com.milevex.exploreshop.user.login.ui.login.LoginOffVericationActivity

/**
 * Asks whether to delete the account. Confirming opens the SMS check that deletes it.
 */
class LogOffDialog(context: Context, @StyleRes themeResId: Int) : Dialog(context, themeResId) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_log_off)
        findViewById<Button>(R.id.log_off_cancel).setOnClickListener { dismiss() }
        // The dialog is dismissed before the activity starts, so it is already closed when the new
        // screen opens.
        findViewById<Button>(R.id.log_off_confirm).setOnClickListener {
            dismiss()
            context.startActivity(Intent(context, LoginOffVericationActivity::class.java))
        }
    }
}
