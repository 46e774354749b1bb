/*
 * A subclass of BaseBmTopCustomPopup that supplies the bm_top_confim_popup layout and keeps the
 * ConfirmListener from its constructor. Max sizes and the animator come from the base class, while
 * popup width and height return 0.
 */
package com.milevex.exploreshop.view;

import android.content.Context;

import com.lxj.xpopup.animator.PopupAnimator;
import com.milevex.exploreshop.R;

import androidx.annotation.NonNull;
import listener.ConfirmListener;

public class BmTopCustomPopup extends BaseBmTopCustomPopup {
    private ConfirmListener listener;

    public BmTopCustomPopup(@NonNull Context context, ConfirmListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.bm_top_confim_popup;
    }

    @Override
    public void onCreate() {
        // Only the base setup runs, because this class attaches no click handlers of its own.
        super.onCreate();
    }

    @Override
    public int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    public int getMaxWidth() {
        return super.getMaxWidth();
    }

    @Override
    public PopupAnimator getPopupAnimator() {
        return super.getPopupAnimator();
    }

    @Override
    public int getPopupHeight() {
        return 0;
    }

    @Override
    public int getPopupWidth() {
        return 0;
    }
}
