/*
 * A centered XPopup dialog that shows a description over a background image picked by the title
 * string, with OK, no-ok and close buttons. Constructors only store the texts and ConfirmListener;
 * onCreate sets the description and image, looks up the close icon, then setupListeners wires all
 * three buttons. OK and no-ok reach the listener before dismiss(); close only dismisses.
 */
package com.milevex.exploreshop.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.CenterPopupView;
import com.milevex.exploreshop.R;

import androidx.annotation.NonNull;

import listener.ConfirmListener;

public class DialogImagePopup extends CenterPopupView {
    private static final String TAG = "DLGPOP";
    private Context context;
    private TextView dateText;
    private ImageView closeImage;
    private ConfirmListener listener;
    private String description;

    private String title;

    /**
     * title stays null with this form, so onCreate always picks the sl_bg image.
     */
    public DialogImagePopup(@NonNull Context context, String description, ConfirmListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.description = description;
    }

    /**
     * title is never shown as text. It only picks the background image in onCreate().
     */
    public DialogImagePopup(@NonNull Context context, String title, String description, ConfirmListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.description = description;
        this.title = title;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_image_popup;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        TextView txt_cns_des = findViewById(R.id.txt_cns_des);
        // Written without a check, so a null description shows as empty text.
        txt_cns_des.setText(description);

        ImageView bg_img = findViewById(R.id.img_bg);
        // An exact, case-sensitive match: only "JZ" selects jsz_bg_2, while "jz", null or any
        // other title falls to sl_bg. Calling equals on the constant keeps a null title from
        // throwing.
        if ("JZ".equals(title)) {
            bg_img.setImageResource(R.mipmap.jsz_bg_2);
        } else {
            bg_img.setImageResource(R.mipmap.sl_bg);
        }

        closeImage = findViewById(R.id.img_close);

        dateText = findViewById(R.id.txt_date);


        // Must follow the closeImage lookup, because setupListeners uses that field.
        setupListeners();
    }

    /**
     * Close calls only dismiss(). No-ok and ok call onCancel and onConfirm before dismiss().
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
        findViewById(R.id.txt_ok).setOnClickListener(new OnClickListener() {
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
