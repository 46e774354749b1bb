/*
 * A centered confirm dialog built on XPopup's CenterPopupView and inflated from
 * record_upload_confim_popup. onCreate finds the close icon and the date text, then initListeners
 * wires up three clicks. The close icon only dismisses the dialog. The no_ok and ok text views
 * call the ConfirmListener's onCancel or onConfirm and then dismiss. The size and animator
 * overrides defer to the base class, except getPopupWidth and getPopupHeight, which return 0.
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

public class RecordUpLoadPopup extends CenterPopupView {

    private Context context;
    private ConfirmListener listener;
    private static final String TAG="REDUPLDPOP";
    private ImageView closeImage;
    /**
     * Looked up in onCreate but never written by this class.
     */
    private TextView dateText;

    /**
     * The listener is required, since both text buttons call it without a null check.
     */
    public RecordUpLoadPopup(@NonNull Context context, ConfirmListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.record_upload_confim_popup;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.closeImage = this.findViewById(R.id.img_close);
        this.dateText = this.findViewById(R.id.txt_date);

        initListeners();

    }

    private void initListeners(){
        // Closing with the icon fires neither callback, so the caller receives no outcome for that
        // path.
        this.closeImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
        this.findViewById(R.id.txt_no_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called before dismiss() on both buttons, which fixes the order the
                // caller sees.
                listener.onCancel();
                dismiss();
            }
        });
        this.findViewById(R.id.txt_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm();
                dismiss();

            }
        });

    }



    /**
     * The overrides that only call super keep the library's default maximum size and animator.
     */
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
    public int getPopupHeight() {
        // Returns 0 rather than deferring to the base class the way the max-size overrides do.
        return 0;
    }

    @Override
    public int getPopupWidth() {
        return 0;
    }
}
