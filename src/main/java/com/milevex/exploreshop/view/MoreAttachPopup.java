/*
 * A menu of two items that attaches to an anchor view. Each item's click sends a fixed number to
 * the MenuListener and then closes the popup. Unlike the three-item menu, this one restyles
 * nothing after a selection.
 */
package com.milevex.exploreshop.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.AttachPopupView;
import com.milevex.exploreshop.R;

import androidx.annotation.NonNull;

import listener.MenuListener;

/**
 * Two-item attached menu. Clicking tv_menu_ckly reports 1 and clicking tv_menu_bczl reports 2,
 * each followed by dismiss().
 */
public class MoreAttachPopup extends AttachPopupView {

    private Context context;
    private MenuListener menuListener;
    private TextView menuFirst;
    private TextView menuSecond;

    /**
     * Leaves menuListener null. reportSelection needs a listener, so use the two-argument
     * constructor wherever the items can be clicked.
     */
    public MoreAttachPopup(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public MoreAttachPopup(@NonNull Context context, MenuListener menuListener) {
        super(context);
        this.context = context;
        this.menuListener = menuListener;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.more_attach_popup;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Both IDs must exist in more_attach_popup, or the setOnClickListener call fails while
        // onCreate runs.
        this.menuFirst = this.findViewById(R.id.tv_menu_ckly);
        this.menuFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportSelection(1);
                dismiss();
            }
        });
        this.menuSecond = this.findViewById(R.id.tv_menu_bczl);
        this.menuSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                reportSelection(2);
                dismiss();
            }
        });
    }

    /**
     * Only forwards the position, with no null check on menuListener.
     */
    private void reportSelection(int position){
        menuListener.onMenuSelected(position);

    }
}
