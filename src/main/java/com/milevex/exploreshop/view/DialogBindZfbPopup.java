/*
 * A centered XPopup dialog with a title, a description, an OK button, a no-ok button and a close
 * icon, reporting the user's choice through a ConfirmListener. The constructors only store the
 * texts and the listener; onCreate, run when the popup is built, copies them into the layout and
 * wires the OK button, then hands the close and no-ok buttons to setupListeners. Each handler that
 * reaches the listener calls it before dismiss(), so the listener acts while the popup is still
 * showing.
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
 * 绑定支付宝
 */
public class DialogBindZfbPopup extends CenterPopupView {
    private static final String TAG = "DLGPOP";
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
    public DialogBindZfbPopup(@NonNull Context context, String description, ConfirmListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.description = description;
    }

    /**
     * okText stays null here, so the OK button keeps the label from the layout while the given
     * title is shown.
     */
    public DialogBindZfbPopup(@NonNull Context context, String title, String description, ConfirmListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.description = description;
        this.title = title;
    }

    /**
     * The only form that sets okText; passing null or an empty string keeps the layout's label.
     */
    public DialogBindZfbPopup(@NonNull Context context, String title, String description,String okText, ConfirmListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.description = description;
        this.title = title;
        this.okText = okText;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_bind_zfb_popup;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        TextView titleTV = findViewById(R.id.txt_title);
        // The title is set even when null or empty, which clears the layout's title text;
        // description and okText below replace layout text only when non-empty.
        titleTV.setText(title);

        TextView txt_cns_des = findViewById(R.id.txt_cns_des);
        if (!TextUtils.isEmpty(description)) {
            txt_cns_des.setText(description);
        }

        closeImage = findViewById(R.id.img_close);

        dateText = findViewById(R.id.txt_date);

        TextView okTV = findViewById(R.id.txt_ok);

        if (!TextUtils.isEmpty(okText)){
            okTV.setText(okText);
        }

        // The listener is notified before dismiss() is called.
        okTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onConfirm();
                dismiss();
            }
        });

        // Must come after closeImage is found above, because setupListeners attaches a handler to
        // that field.
        setupListeners();
    }

    /**
     * Close calls only dismiss(), with no listener callback. The no-ok button calls onCancel before dismiss().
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
