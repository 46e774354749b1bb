/*
 * Shows a centered popup from the dialog_phone_image_popup layout with a phone number, an optional
 * description, a close image and confirm and cancel buttons. A constructor stores the number, the
 * optional description and a ConfirmListener; onCreate() writes the texts, then calls
 * setupListeners() once closeImage has been found. The buttons notify the listener and dismiss,
 * while the close image only dismisses.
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

public class DialogPhoneImagePopup extends CenterPopupView {

    private static final String TAG = "DLGPOP";
    private Context context;
    private ImageView closeImage;
    /**
     * Null with the three-argument constructor, so onCreate() then keeps the layout's own
     * description text.
     */
    private String desc;
    /**
     * Written to txt_phone_num with no emptiness check, so the layout's text there is replaced
     * even by an empty value.
     */
    private String phone;
    private ConfirmListener listener;
    private TextView dateText;

    public DialogPhoneImagePopup(@NonNull Context context,
                                 String phone,
                                 ConfirmListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.phone = phone;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_phone_image_popup;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TextView txt = findViewById(R.id.txt_cns_des);
        if (!TextUtils.isEmpty(desc)){
            txt.setText(desc);
        }
        TextView txtphone = findViewById(R.id.txt_phone_num);
        txtphone.setText(phone);
        closeImage = findViewById(R.id.img_close);
        dateText = findViewById(R.id.txt_date);

        // bind click event
        setupListeners();

    }

    /**
     * Takes desc before phone, both Strings, so swapping the two arguments still compiles and
     * shows the number as the description.
     */
    public DialogPhoneImagePopup(@NonNull Context context,String desc,
                                 String phone,
                                 ConfirmListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.phone = phone;
        this.desc = desc;
    }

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

    /**
     * Called from onCreate() after closeImage is found. listener must be non-null, as both buttons call
     * it without a check.
     */
    private void setupListeners() {
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        View btn_no_ok = findViewById(R.id.txt_no_ok);
        btn_no_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               listener.onCancel();
               dismiss();
            }
        });

        // txt_ok calls listener.onConfirm(); txt_no_ok above calls listener.onCancel().
        View btn_ok = findViewById(R.id.txt_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm();
                dismiss();
            }
        });

    }
}
