package com.milevex.exploreshop.user.cashmoney.util

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText

/**
 * The feedback text box of the layouts.
 */
class MyEditText(context: Context, attrs: AttributeSet?) : EditText(context, attrs)
