/*
 * A text view that either shows a string in its normal color or colors one run of characters in
 * it, using a SpannableStringBuilder with a ForegroundColorSpan.
 */
package com.milevex.exploreshop.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CustomColorTextView extends AppCompatTextView {


    public CustomColorTextView(Context context) {
        super(context);
    }

    public CustomColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomColorTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /*****
     * 文字显示全部设置为一种颜色
     ****/
    public void setDefText(String text){
        this.setText(text);
    }

    /**
     * @param string    欲变色的文字
     * @param textColor 欲变成的颜色值
     * @param posStart  文字变色起始位置
     * @param length    欲变色的文字长度
     */
    public void setDifferentColorText(String string, int textColor, int posStart, int length) {
        // The colored run is [posStart, posStart + length). A request that runs past the end
        // leaves the current text unchanged instead of throwing; for "Hello", start 3 and length 3
        // give 6 > 5, so nothing is set.
        if (posStart < 0 || posStart + length > string.length()) {
            return;
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(string);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(textColor), posStart, posStart + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.setText(spannableStringBuilder);
    }
}
