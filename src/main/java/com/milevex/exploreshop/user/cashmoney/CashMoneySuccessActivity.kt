/*
 * A static confirmation screen: it shows its layout and closes when the done button is tapped.
 */
package com.milevex.exploreshop.user.cashmoney

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import com.milevex.exploreshop.R

/**
 * Shown once WeChat reports the withdrawal paid.
 */
class CashMoneySuccessActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cash_money_success)
        // finish returns to the screen below.
        findViewById<Button>(R.id.cash_success_done).setOnClickListener { finish() }
    }
}
