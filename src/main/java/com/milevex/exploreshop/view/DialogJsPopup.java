/*
 * A centered XPopup dialog with a title, a description, an OK button, a no-ok button and a close
 * icon, reporting the choice through a ConfirmListener. Constructors only store the texts and
 * listener; onCreate copies them into the layout, wires the OK button and then calls
 * setupListeners for close and no-ok. The listener is called before dismiss() in both callback
 * handlers, and close only dismisses.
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

public class DialogJsPopup extends CenterPopupView {
    private static final String TAG = "DLGERRYPOP";
    private Context context;
    private TextView dateText;
    private ImageView closeImage;
    private ConfirmListener listener;
    private String description;

    private String title;

    private String okText;


    /**
     * title and okText stay null, so the title view shows empty text and the OK button keeps its
     * layout label.
     */
    public DialogJsPopup(@NonNull Context context, String description, ConfirmListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.description = description;
    }

    /**
     * okText stays null, so the OK button keeps the layout's label while the given title is shown.
     */
    public DialogJsPopup(@NonNull Context context, String title, String description, ConfirmListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.description = description;
        this.title = title;
    }

    public DialogJsPopup(@NonNull Context context, String title, String description,String okText, ConfirmListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.description = description;
        this.title = title;
        this.okText = okText;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_js_popup;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        TextView titleTV = findViewById(R.id.txt_title);
        // Set without a check, so null or empty clears the layout's title, unlike description and
        // okText below.
        titleTV.setText(title);

        TextView txt_cns_des = findViewById(R.id.txt_cns_des);
        if (!TextUtils.isEmpty(description)) {
            txt_cns_des.setText(description);
        }

        closeImage = findViewById(R.id.img_close);

        dateText = findViewById(R.id.txt_date);

        TextView okTV = findViewById(R.id.txt_ok);

        // A null or empty okText leaves the layout's label in place.
        if (!TextUtils.isEmpty(okText)){
            okTV.setText(okText);
        }

        // The listener hears onConfirm before dismiss() runs.
        okTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onConfirm();
                dismiss();
            }
        });

        // Runs after closeImage is found, because setupListeners attaches a handler to it.
        setupListeners();
    }

    /**
     * Close calls only dismiss(), with no callback. No-ok calls onCancel, then dismiss().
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
