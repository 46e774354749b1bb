/*
 * Shows the failure layout with one button whose taps go to the pressed callback, and logs when
 * the dialog is dismissed or cancelled.
 */
package com.milevex.exploreshop.user.voiceprint.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Button
import androidx.annotation.StyleRes
import com.milevex.exploreshop.R
import com.milevex.exploreshop.common.DLog

/**
 * @description ： 声纹录入失败的提示窗口
 */
class VerifiedFailureDialog(context: Context,@StyleRes themeResId: Int, val pressed:() -> Unit
) : Dialog(context,themeResId){

    private lateinit var button: Button

    /**
     * Usable only after onCreate has assigned button; earlier it throws because the lateinit field
     * is unset.
     */
    fun setButtonState(enabled: Boolean){
        button.isEnabled = enabled
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //指定布局
        setContentView(R.layout.dialog_verified_failure)
        button = findViewById(R.id.button)
        button.setOnClickListener {
            // Disabled before calling pressed, so extra taps are ignored until
            // setButtonState(true) enables it again.
            button.isEnabled = false
            pressed()
        }

        DLog.log("VerifiedFailureDialog 创建了")
    }

    override fun dismiss() { super.dismiss(); DLog.log("VerifiedFailureDialog 消失了") }

    override fun cancel() { super.cancel(); DLog.log("VerifiedFailureDialog 取消了") }

}
