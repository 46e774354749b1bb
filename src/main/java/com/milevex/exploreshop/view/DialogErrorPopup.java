/*
 * A centered XPopup dialog with a title, a description, an OK button, a no-ok button and a close
 * icon, reporting the choice through a ConfirmListener. Constructors only store the texts and
 * listener; onCreate copies them into the layout, wires the OK button itself and leaves the close
 * and no-ok buttons to setupListeners. Description and OK label fall back to the layout's text
 * when empty, but the title does not.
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

/**
 * 错误弹窗
 */
public class DialogErrorPopup extends CenterPopupView {
    private static final String TAG = "DLGERRYPOP";
    private Context context;
    private TextView dateText;
    private ImageView closeImage;
    private ConfirmListener listener;
    private String description;

    private String title;

    private String okText;


    /**
     * Leaves title and okText null. onCreate() then shows an empty title and the layout's own OK text.
     */
    public DialogErrorPopup(@NonNull Context context, String description, ConfirmListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.description = description;
    }

    /**
     * okText stays null here, so the OK button keeps its layout label while the given title is
     * shown.
     */
    public DialogErrorPopup(@NonNull Context context, String title, String description, ConfirmListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.description = description;
        this.title = title;
    }

    /**
     * With this form an empty description or okText keeps the layout's text, but an empty title
     * still clears the title view.
     */
    public DialogErrorPopup(@NonNull Context context, String title, String description,String okText, ConfirmListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.description = description;
        this.title = title;
        this.okText = okText;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_error_popup;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        TextView titleTV = findViewById(R.id.txt_title);
        // Set without an emptiness check, unlike description and okText below, so a null title
        // shows as empty text.
        titleTV.setText(title);

        TextView txt_cns_des = findViewById(R.id.txt_cns_des);
        if (!TextUtils.isEmpty(description)) {
            txt_cns_des.setText(description);
        }

        closeImage = findViewById(R.id.img_close);

        dateText = findViewById(R.id.txt_date);

        TextView okTV = findViewById(R.id.txt_ok);

        // A null or empty okText leaves the label the layout defines.
        if (!TextUtils.isEmpty(okText)){
            okTV.setText(okText);
        }

        // onConfirm runs before dismiss().
        okTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onConfirm();
                dismiss();
            }
        });

        // Runs after closeImage is looked up, since setupListeners attaches a handler to it.
        setupListeners();
    }

    /**
     * Close only calls dismiss() and never notifies the listener. No-ok calls onCancel first.
     */
    private void setupListeners() {
        closeImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        findViewById(R.id.txt_no_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCancel();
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
    public int getPopupWidth() {
        return 0;
    }

    @Override
    public int getPopupHeight() {
        return 0;
    }
}
