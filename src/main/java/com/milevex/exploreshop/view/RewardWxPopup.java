/*
 * A bottom sheet with two share buttons that reports the choice through the two ConfirmListener
 * callbacks. txt_share_hy calls onConfirm and txt_share_pyq calls onCancel, each before dismiss.
 * The back key is consumed, and the height is capped at 70 percent of the screen.
 */
package com.milevex.exploreshop.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.milevex.exploreshop.R;

import androidx.annotation.NonNull;

import listener.ConfirmListener;

public class RewardWxPopup extends BottomPopupView {
    private ConfirmListener listener;


    /**
     * The listener is required, since both click handlers call it without a null check.
     */
    public RewardWxPopup(@NonNull Context context, ConfirmListener listener) {
        super(context);
        this.listener = listener;
    }

    // 实现自定义的布局
    @Override
    public int getImplLayoutId() {
        return R.layout.custom_wx_popup;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        TextView wxButton=this.findViewById(R.id.txt_share_hy);
        TextView pyqButton=this.findViewById(R.id.txt_share_pyq);
        wxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onConfirm();
                dismiss();
            }
        });

        pyqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Here onCancel stands for the second share target, not a cancellation, and
                // callers must treat it that way.
                listener.onCancel();
                dismiss();
            }
        });
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    //设置最大高度
    @Override
    public int getMaxHeight() {
        // Caps the height at 70% of XPopupUtils.getScreenHeight, truncated to an int.
        return (int) (XPopupUtils.getScreenHeight(getContext()) * .7f);
    }

    @Override
    public boolean onBackPressed() {
        // Back is reported as handled and nothing here dismisses, so the back key does not close
        // the sheet.
        return true;
    }

    /**
     * Empty, and super.onDismiss is not called.
     */
    @Override
    public void onDismiss() {
    }

}
