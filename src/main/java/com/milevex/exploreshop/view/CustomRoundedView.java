/*
 * A text view whose background is a rounded rectangle GradientDrawable built in each constructor;
 * setCustomBackgroundColor later changes only that drawable's fill color.
 */
package com.milevex.exploreshop.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.milevex.exploreshop.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 自定义圆角样式控件
 */
public class CustomRoundedView extends AppCompatTextView {
    private GradientDrawable background;

    public CustomRoundedView(@NonNull Context context) {
        super(context);
        initBackground();
    }

    public CustomRoundedView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initBackground();
    }

    public CustomRoundedView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBackground();
    }

    /**
     * Each constructor calls this after its superclass constructor, so it replaces any background
     * given through XML attributes and guarantees background is set before
     * setCustomBackgroundColor runs. The radius is the dp_12 dimension rounded to whole pixels.
     */
    private void initBackground() {
        background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        int radius = getResources().getDimensionPixelSize(R.dimen.dp_12); // 自定义圆角半径
        background.setCornerRadius(radius);
        setBackground(background);
    }

    /**
     * Only the fill changes; the shape and corner radius set in initBackground stay as they are.
     */
    public void setCustomBackgroundColor(int color) {
        background.setColor(color);
    }
}
