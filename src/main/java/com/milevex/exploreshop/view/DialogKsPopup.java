/*
 * Shows a centered confirmation popup from the dialog_ks_confim_popup layout with an optional
 * title, a description drawn through CustomColorTextView, a close image and two buttons. A
 * constructor stores the texts and a ConfirmListener, and XPopup then calls onCreate(), which
 * fills the views and calls setupListeners() to bind the clicks. The close image only dismisses,
 * while the two buttons notify the listener first and then dismiss.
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

public class DialogKsPopup extends CenterPopupView {

    private static final String TAG = "DLGKSPOP";
    private Context context;
    private ImageView closeImage;
    /**
     * Passed in onCreate() to CustomColorTextView.setDifferentColorText together with color_333333
     * and the arguments 3 and 7.
     */
    private String desc;
    /**
     * Null with the three-argument constructor; onCreate() sets txt_title only for non-empty text,
     * so the layout's own title then stays.
     */
    private String title;
    /**
     * Must be non-null once shown, as the cancel and confirm buttons call it without a check.
     */
    private ConfirmListener listener;
    private TextView dateText;

    public DialogKsPopup(@NonNull Context context, String desc,
                         ConfirmListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.desc = desc;

    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_ks_confim_popup;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TextView txt = findViewById(R.id.txt_title);
        if (!TextUtils.isEmpty(title)){
            txt.setText(title);
        }
        CustomColorTextView customColorTextView = findViewById(R.id.txt_cns_des);
        customColorTextView.setDifferentColorText(desc, getResources().getColor(R.color.color_333333), 3, 7);
        closeImage = findViewById(R.id.img_close);
        dateText = findViewById(R.id.txt_date);
        // bind click event
        setupListeners();

    }

    /**
     * Uses closeImage, so it has to run after onCreate() has looked that view up; calling it
     * earlier would fail on a null closeImage.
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

        View btn_ok = findViewById(R.id.txt_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // txt_ok calls listener.onConfirm(), while txt_no_ok above calls listener.onCancel(); both then
                // call dismiss().
                listener.onConfirm();
                dismiss();
            }
        });

    }

    public DialogKsPopup(@NonNull Context context, String title, String desc,
                         ConfirmListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.desc = desc;
        this.title = title;

    }

    @Override
    public int getMaxHeight() {
        return super.getMaxHeight();
    }

    /**
     * Returns a fixed 0 in place of the superclass value; getPopupWidth() does the same.
     */
    @Override
    public int getPopupHeight() {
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
}
