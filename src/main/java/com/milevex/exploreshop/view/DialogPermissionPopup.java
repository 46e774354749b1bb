/*
 * Shows a centered confirmation popup from the dialog_location_confim_popup layout with a title, a
 * description, a confirm button whose text can be replaced, a close image and a cancel button. One
 * of three constructors stores the texts and the ConfirmListener; XPopup then calls onCreate(),
 * which fills the views, binds txt_ok itself and finally calls setupListeners() for the close
 * image and txt_no_ok. Each button notifies the listener before dismissing, while the close image
 * only dismisses.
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

public class DialogPermissionPopup extends CenterPopupView {

    private static final String TAG = "DLGPMSPOP";
    private Context context;
    private ImageView closeImage;
    private String desc;
    private String title;
    private ConfirmListener listener;
    private TextView dateText;
    /**
     * Set only by the five-argument constructor; when null or empty, onCreate() leaves txt_ok with
     * the layout's own label.
     */
    private String buttonText;

    /**
     * title stays null here, and onCreate() passes it to setText, so the layout's title is replaced with
     * empty text.
     */
    public DialogPermissionPopup(@NonNull Context context, String desc,
                                 ConfirmListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.desc = desc;

    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_location_confim_popup;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        TextView txt_title = findViewById(R.id.txt_title);

        // Unlike desc and buttonText below, the title is written without an emptiness check, so an
        // empty string also blanks it.
        txt_title.setText(title);

        TextView txt = findViewById(R.id.txt_cns_des);
        // A null or empty desc keeps the description text the layout declares.
        if (!TextUtils.isEmpty(desc)) {
            txt.setText(desc);
        }

        closeImage = findViewById(R.id.img_close);
        dateText = findViewById(R.id.txt_date);

        TextView btn_ok = findViewById(R.id.txt_ok);
        if (!TextUtils.isEmpty(buttonText)) {
            btn_ok.setText(buttonText);
        }

        // txt_ok is bound here, not in setupListeners(); it calls listener.onConfirm() before dismiss().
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
     * Runs after closeImage is assigned in onCreate(). listener must be non-null, as the buttons call it
     * without a check.
     */
    private void setupListeners() {
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // txt_no_ok calls listener.onCancel().
        View btn_no_ok = findViewById(R.id.txt_no_ok);
        btn_no_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
                dismiss();
            }
        });

    }

    public DialogPermissionPopup(@NonNull Context context, String title, String desc,
                                 ConfirmListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.desc = desc;
        this.title = title;
    }

    /**
     * The only constructor that sets buttonText; title and desc behave as in the four-argument
     * form.
     */
    public DialogPermissionPopup(@NonNull Context context, String title, String desc,String buttonText,
                                 ConfirmListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.desc = desc;
        this.title = title;
        this.buttonText = buttonText;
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
}
