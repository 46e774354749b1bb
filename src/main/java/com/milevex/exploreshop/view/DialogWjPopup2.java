/*
 * Shows a centered popup from the dialog_confim_popup_2 layout with a message and confirm and
 * cancel buttons; the code sets no title and binds no close image. The constructor stores the
 * message and a ConfirmListener; onCreate() writes the message, binds txt_ok and then calls
 * setupListeners() to bind txt_no_ok.
 */
package com.milevex.exploreshop.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.CenterPopupView;
import com.milevex.exploreshop.R;

import androidx.annotation.NonNull;

import listener.ConfirmListener;

public class DialogWjPopup2 extends CenterPopupView {

    private static final String TAG = "DLGPOP2";
    private Context context;
    private ImageView closeImage;
    /**
     * Shown in txt_cns_des only when non-empty; null or an empty string keeps the layout's own
     * text.
     */
    private String message;
    /**
     * Must be non-null once shown, as both button handlers call it without a check.
     */
    private ConfirmListener listener;

    @Override
    public int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    public int getPopupHeight() {
        // Returns a fixed 0 in place of the superclass value, as getPopupWidth() does.
        return 0;
    }

    @Override
    public int getPopupWidth() {
        return 0;
    }

    @Override
    public int getMaxWidth() {
        return super.getMaxWidth();
    }

    @Override
    public PopupAnimator getPopupAnimator() {
        return super.getPopupAnimator();
    }

    public DialogWjPopup2(@NonNull Context context, String message,
                         ConfirmListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.message = message;

    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_confim_popup_2;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TextView txt = findViewById(R.id.txt_cns_des);
        if (!TextUtils.isEmpty(message)){
            txt.setText(message);
        }

        TextView btn_ok = findViewById(R.id.txt_ok);
        // Confirm runs listener.onConfirm() then dismiss(); txt_no_ok in setupListeners() runs listener.onCancel() then
        // dismiss().
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm();
                dismiss();
            }
        });
        // bind click event
        setupListeners();

    }

    /**
     * Binds only txt_no_ok; the confirm button was already bound in onCreate() just before this
     * call.
     */
    private void setupListeners() {

        View btn_no_ok = findViewById(R.id.txt_no_ok);
        btn_no_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
                dismiss();
            }
        });

    }

}
