/*
 * Shows a general centered confirmation popup from the dialog_confim_popup layout with a title, a
 * message, a confirm button whose text can be replaced, a close image and a cancel button. A
 * constructor stores the texts and a ConfirmListener; onCreate() fills the views, binds txt_ok
 * directly and then calls setupListeners() for the close image and txt_no_ok. Confirm and cancel
 * each call the listener and then dismiss, while the close image dismisses without notifying it.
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

public class DialogPopup extends CenterPopupView {

    private static final String TAG = "DLGPOP";
    private Context context;
    private ImageView closeImage;
    private String message;
    /**
     * Null with the two-argument constructor; onCreate() still passes it to setText, so txt_title
     * then shows empty text.
     */
    private String title;
    /**
     * Must be non-null once the popup is shown, as both buttons call it without a check.
     */
    private ConfirmListener listener;
    /**
     * Only the five-argument constructor sets it; a null or empty value keeps the layout's label
     * on txt_ok.
     */
    private String confirmText;

    @Override
    public int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    public int getPopupHeight() {
        // Returns a fixed 0 in place of the superclass value; getPopupWidth() does the same.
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

    public DialogPopup(@NonNull Context context, String message, ConfirmListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.message = message;

    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_confim_popup;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TextView txt_title = findViewById(R.id.txt_title);
        txt_title.setText(title);
        TextView txt = findViewById(R.id.txt_cns_des);
        if (!TextUtils.isEmpty(message)){
            txt.setText(message);
        }
        closeImage = findViewById(R.id.img_close);

        TextView btn_ok = findViewById(R.id.txt_ok);
        if (!TextUtils.isEmpty(confirmText)){
            btn_ok.setText(confirmText);
        }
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
     * Relies on closeImage having been assigned just before in onCreate(); calling it earlier
     * would fail on a null closeImage.
     */
    private void setupListeners() {
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // txt_no_ok calls listener.onCancel(), while txt_ok calls
        // listener.onConfirm().
        View btn_no_ok = findViewById(R.id.txt_no_ok);
        btn_no_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               listener.onCancel();
               dismiss();
            }
        });
    }

    public DialogPopup(@NonNull Context context, String title, String message, ConfirmListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.message = message;
        this.title = title;
    }

    public DialogPopup(@NonNull Context context, String title, String message,String confirmText, ConfirmListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.message = message;
        this.title = title;
        this.confirmText = confirmText;
    }

}
