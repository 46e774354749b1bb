/*
 * Click listener base that calls noDoubleClick only when more than 800 ms passed since the last
 * accepted click.
 */
package com.milevex.exploreshop.user.cashmoney.data

import android.view.View

abstract class NoDoubleClickListener : View.OnClickListener {
    /**
     * Starting at 0 lets the first click through.
     */
    var lastClickTime:Long = 0
    companion object {
        const val MIN_CLICK_DELAY_TIME = 800
    }

    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime
            noDoubleClick()
        }

    }

    abstract fun noDoubleClick()
}
