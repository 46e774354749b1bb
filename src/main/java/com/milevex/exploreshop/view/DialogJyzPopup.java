/*
 * A centered XPopup dialog that writes the description into the txt_sjh_des text and offers only a
 * close icon. Constructors store the texts and a ConfirmListener; onCreate fills the text and then
 * setupListeners wires the close icon, which just dismisses the popup.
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

public class DialogJyzPopup extends CenterPopupView {
    private static final String TAG = "DLGJYZPOP";
    private Context context;
    private TextView dateText;
    private ImageView closeImage;
    private ConfirmListener listener;
    private String description;

    private String title;

    public DialogJyzPopup(@NonNull Context context, String description, ConfirmListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.description = description;
    }

    public DialogJyzPopup(@NonNull Context context, String title, String description, ConfirmListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.description = description;
        this.title = title;
    }

    @Override
    public int getImplLayoutId() {
        // This layout must contain txt_sjh_des and img_close, the two ids onCreate looks up.
        return R.layout.dialog_jyz_popup;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        TextView txt_sjh_des = findViewById(R.id.txt_sjh_des);
        // Written without a check, so a null description shows as empty text; note the id is
        // txt_sjh_des, not the txt_cns_des used by the other dialogs.
        txt_sjh_des.setText(description);

        closeImage = findViewById(R.id.img_close);


        // Must come after closeImage is found above, since setupListeners attaches its handler to
        // it.
        setupListeners();
    }

    /**
     * Close is the only handler. It calls dismiss() and never notifies the listener.
     */
    private void setupListeners() {
        closeImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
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
