/*
 * Shows the success layout in the given theme with no buttons or callbacks, and logs when it is
 * dismissed or cancelled.
 */
package com.milevex.exploreshop.user.voiceprint.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.annotation.StyleRes
import com.milevex.exploreshop.R
import com.milevex.exploreshop.common.DLog

/**
 * @description ： 显示声纹录入成功的提示窗口
 */
class VerifiedSuccessDialog(context: Context,@StyleRes themeResId: Int
) : Dialog(context,themeResId){

    /**
     * Only sets the layout; closing relies on the Dialog's own dismiss and cancel.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //指定布局
        setContentView(R.layout.dialog_verified_success)
    }

    override fun dismiss() { super.dismiss(); DLog.log("VerifiedSuccessDialog 消失了") }

    override fun cancel() { super.cancel(); DLog.log("VerifiedSuccessDialog 取消了") }

}
