/*
 * A centered confirm dialog built on XPopup's CenterPopupView that inflates bm_confim_popup and
 * forwards its two buttons to the ConfirmListener given to the constructor. onCreate wires
 * txt_shcl to onCancel and txt_qtx to onConfirm, and each button then dismisses the popup. The
 * listener is called without a null check, so it must be non-null before a button is tapped. Max
 * sizes and the animator come from the base class, while popup width and height return 0.
 */
package com.milevex.exploreshop.view;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.CenterPopupView;
import com.milevex.exploreshop.R;

import androidx.annotation.NonNull;
import listener.ConfirmListener;

public class BmCustomPopup extends CenterPopupView {
    private ConfirmListener listener;

    public BmCustomPopup(@NonNull Context context, ConfirmListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.bm_confim_popup;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        findViewById(R.id.txt_shcl).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss(), so it sees the popup state from before dismiss() is
                // called.
                listener.onCancel();
                dismiss();
            }
        });

        findViewById(R.id.txt_qtx).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as the cancel button: the listener runs first, then dismiss().
                listener.onConfirm();
                dismiss();
            }
        });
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
        // Fixed at 0 instead of deferring to the base class, unlike the max-size overrides above;
        // getPopupWidth does the same.
        return 0;
    }

    @Override
    public int getPopupWidth() {
        return 0;
    }
}
