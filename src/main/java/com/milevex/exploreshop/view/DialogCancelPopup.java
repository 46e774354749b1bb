/*
 * A centered XPopup dialog with a title, a description, OK and no-ok buttons and a close icon,
 * reporting the choice through a ConfirmListener. The constructors only store the texts and
 * listener; onCreate fills the layout and then calls setupListeners, which wires all three
 * buttons. Here the title is replaced only when non-empty, while the description is always
 * written.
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
 * 取消
 */
public class DialogCancelPopup extends CenterPopupView {
    private static final String TAG = "DLGPOP";
    private Context context;
    private TextView dateText;
    private ImageView closeImage;
    private ConfirmListener listener;
    private String description;

    private String title;


    /**
     * title stays null, so the title text from the layout remains visible.
     */
    public DialogCancelPopup(@NonNull Context context, String description, ConfirmListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.description = description;
    }

    /**
     * An empty title also keeps the layout's title, because onCreate checks it with
     * TextUtils.isEmpty.
     */
    public DialogCancelPopup(@NonNull Context context, String title, String description, ConfirmListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.description = description;
        this.title = title;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_cancel_popup;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        TextView titleTV = findViewById(R.id.txt_title);
        if (!TextUtils.isEmpty(title)) {
            titleTV.setText(title);
        }



        TextView txt_cns_des = findViewById(R.id.txt_cns_des);
        // Unlike the title, the description is written without a check, so null shows as empty
        // text.
        txt_cns_des.setText(description);

        closeImage = findViewById(R.id.img_close);

        dateText = findViewById(R.id.txt_date);

        // closeImage is assigned just above; setupListeners relies on it being set first.
        setupListeners();
    }

    /**
     * All three buttons are wired here. Close calls only dismiss(). No-ok calls onCancel and ok calls
     * onConfirm, each before dismiss().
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
        findViewById(R.id.txt_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
    public int getPopupWidth() {
        return 0;
    }

    @Override
    public int getPopupHeight() {
        return 0;
    }
}
