/*
 * Moves an XPopup center popup to the top edge at full width by rewriting its first child's layout
 * params once it is shown.
 */
package com.milevex.exploreshop.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;

/**
 * A popup shown at the top of the window, across its width.
 */
public class BaseBmTopCustomPopup extends CenterPopupView {

    public BaseBmTopCustomPopup(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onShow() {
        // super.onShow runs first, then gravity and width are replaced and set back so the layout
        // picks them up.
        super.onShow();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getChildAt(0).getLayoutParams();
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        lp.width = LayoutParams.MATCH_PARENT;
        getChildAt(0).setLayoutParams(lp);
    }
}
