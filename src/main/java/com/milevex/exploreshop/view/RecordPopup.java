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

/**
 * Centered confirm dialog. The ok button calls onConfirm and the no_ok button calls onCancel, each
 * before dismiss().
 */
public class RecordPopup extends CenterPopupView {

    private Context context;
    private ConfirmListener listener;
    private static final String TAG="REDPOP";
    private ImageView closeImage;
    private TextView dateText;

    public RecordPopup(@NonNull Context context,ConfirmListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.record_confim_popup;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.closeImage = this.findViewById(R.id.img_close);
        this.dateText = this.findViewById(R.id.txt_date);

        initListeners();

    }

    private void initListeners(){
        // The close icon only calls dismiss(), so neither listener callback fires when the dialog is
        // closed this way.
        this.closeImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
        this.findViewById(R.id.txt_no_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss(), so the listener acts while the popup is still
                // showing.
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

    /**
     * Both popup size overrides return a fixed 0, whatever the content is.
     */
    @Override
    public int getPopupHeight() {
        return 0;
    }

    @Override
    public int getPopupWidth() {
        return 0;
    }
}
