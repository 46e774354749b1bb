/*
 * A bottom sheet that shows a title and message supplied by the caller, with a single acknowledge
 * button. It reuses the custom_bottom_popup layout: it hides the close icon and the cancel button
 * and relabels the ok button. That leaves onConfirm as the only listener callback this sheet can
 * fire. The back key is consumed, and the height is capped at 70 percent of the screen.
 */
package com.milevex.exploreshop.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.milevex.exploreshop.R;

import androidx.annotation.NonNull;

import listener.ConfirmListener;

public class RewardCustomPopup extends BottomPopupView {
    private ConfirmListener listener;
    private String content;
    private String title;

    public RewardCustomPopup(@NonNull Context context,String title,String content,ConfirmListener listener) {
        super(context);
        // The title and content are held until onCreate writes them into the layout's text views.
        this.listener = listener;
        this.title = title;
        this.content = content;
    }

    // 实现自定义的布局
    @Override
    public int getImplLayoutId() {
        return R.layout.custom_bottom_popup;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        TextView txtTitle = this.findViewById(R.id.txt_title);
        txtTitle.setText(this.title);
        TextView txtcns = this.findViewById(R.id.txt_cns_des);
        txtcns.setText(this.content);
        View closeImage=this.findViewById(R.id.img_close);
        // INVISIBLE keeps the close icon's space in the layout, while GONE removes the cancel
        // button's space entirely.
        closeImage.setVisibility(View.INVISIBLE);
        View txtNoOk=this.findViewById(R.id.txt_no_ok);
        txtNoOk.setVisibility(View.GONE);
        TextView txtButton=this.findViewById(R.id.txt_ok);
        // This fixed label replaces whatever text the layout gives the ok button.
        txtButton.setText("我知道了");
        txtButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onConfirm();
                dismiss();
            }
        });
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    //设置最大高度
    @Override
    public int getMaxHeight() {
        // 70% of XPopupUtils.getScreenHeight, truncated. For example, 1920 becomes 1344.
        return (int) (XPopupUtils.getScreenHeight(getContext()) * .7f);
    }

    @Override
    public boolean onBackPressed() {
        // Returning true reports the back key as handled, and nothing here dismisses, so pressing
        // back leaves the sheet open.
        return true;
    }

    /**
     * Empty override: super.onDismiss() is not called.
     */
    @Override
    public void onDismiss() {
    }

}
