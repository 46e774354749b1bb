/*
 * A centered confirm dialog with an optional custom title and message, inflated from
 * dialog_smrz_confim_popup. onCreate writes the title and content into the layout only when they
 * are non-empty. So the two-argument constructor, or empty strings, keep the layout's own text.
 * initListeners then makes the close icon dismiss without calling the listener. The no_ok and ok
 * text views call the ConfirmListener's onCancel or onConfirm before dismissing. The size and
 * animator overrides defer to the base class, except getPopupWidth and getPopupHeight, which
 * return 0.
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

public class SmrzDialogPopup extends CenterPopupView {

    private Context context;
    private ConfirmListener listener;
    private static final String TAG="DLGPOP";
    private ImageView closeImage;
    private TextView dateText;
    private String content;
    private String title;

    /**
     * Leaves title and content null, which onCreate treats the same as empty strings.
     */
    public SmrzDialogPopup(@NonNull Context context, ConfirmListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    public SmrzDialogPopup(@NonNull Context context,String title,String content,ConfirmListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.content = content;
        this.title = title;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_smrz_confim_popup;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // TextUtils.isEmpty is true for both null and "", so either one leaves the layout text
        // unchanged.
        if (!TextUtils.isEmpty(this.title)){
            TextView txtTitle = this.findViewById(R.id.txt_title);
            txtTitle.setText(this.title);
        }
        if (!TextUtils.isEmpty(this.content)){
            TextView txtcns = this.findViewById(R.id.txt_cns_des);
            txtcns.setText(this.content);
        }
        // closeImage must be assigned here before initListeners runs, because initListeners
        // attaches its click handler through this field.
        this.closeImage = this.findViewById(R.id.img_close);
        this.dateText = this.findViewById(R.id.txt_date);

        initListeners();

    }

    private void initListeners(){
        // Closing with the icon calls neither callback, so a caller waiting for onConfirm or
        // onCancel gets no result.
        this.closeImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
        this.findViewById(R.id.txt_no_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button notifies the listener before dismiss().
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
