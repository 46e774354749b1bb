/*
 * A centered failure dialog that inflates bm_fail_confim_popup and can replace the txt_des text
 * with a message from the caller. Its one button, txt_other_task, calls ConfirmListener.onConfirm
 * and then dismisses the popup; this class never calls onCancel. Max sizes and the animator come
 * from CenterPopupView, while popup width and height are fixed at 0.
 */
package com.milevex.exploreshop.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.CenterPopupView;
import com.milevex.exploreshop.R;

import androidx.annotation.NonNull;
import listener.ConfirmListener;

public class BmFailCustomPopup extends CenterPopupView {
    private ConfirmListener listener;
    private String message;

    public BmFailCustomPopup(@NonNull Context context, String message, ConfirmListener listener) {
        super(context);
        this.listener = listener;
        this.message = message;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.bm_fail_confim_popup;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TextView textView = findViewById(R.id.txt_des);
        // A null or empty message keeps whatever text the layout already defines for txt_des.
        if (!TextUtils.isEmpty(message)) {
            textView.setText(message);
        }

        findViewById(R.id.txt_other_task).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is used without a null check, so it must be non-null by the time
                // this button is tapped.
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
        return 0;
    }

    @Override
    public int getPopupWidth() {
        return 0;
    }
}
