/*
 * A menu of three items that attaches to an anchor view through the XPopup AttachPopupView base
 * class. onCreate finds the three TextViews in kf_task_attach_popup and gives each one a click
 * handler. Each handler passes a fixed position to setBgState and then dismisses the popup.
 * setBgState sends that position to the MenuListener and then restyles all three items from one
 * place. A menuListener has to be supplied through the two- or three-argument constructor before
 * any item can be clicked.
 */
package com.milevex.exploreshop.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.AttachPopupView;
import com.milevex.exploreshop.R;

import androidx.annotation.NonNull;

import listener.MenuListener;

/**
 * Attached menu with three items. Selecting one reports its position (1, 2 or 3), highlights that
 * item, resets the other two to white with dark text, and then calls dismiss().
 */
public class KfTaskAttachPopup extends AttachPopupView {

    private Context context;
    private TextView menuFirst;
    private TextView menuSecond;
    private TextView menuThird;
    private MenuListener menuListener;
    private Activity activity;

    /**
     * Leaves menuListener null, but setBgState calls it without a check, so use this constructor
     * only where the items will not be clicked.
     */
    public KfTaskAttachPopup(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public KfTaskAttachPopup(@NonNull Context context, MenuListener menuListener) {
        super(context);
        this.context = context;
        this.menuListener = menuListener;
    }

    /**
     * This is the only constructor that sets the activity field.
     */
    public KfTaskAttachPopup(@NonNull Context context,Activity activity,MenuListener menuListener) {
        super(context);
        this.context = context;
        this.activity = activity;
        this.menuListener = menuListener;
    }

    @Override
    public int getImplLayoutId() {
        // The layout must contain tv_menu_gjyx, tv_menu_djyx and tv_menu_jkyme, because onCreate
        // attaches listeners to them without null checks.
        return R.layout.kf_task_attach_popup;
    }


    /**
     * Each item's click reports its fixed position through setBgState before dismiss() runs. Keep the
     * numbering 1 to 3 in step with the branches in setBgState.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        this.menuFirst = this.findViewById(R.id.tv_menu_gjyx);
        this.menuFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBgState(1);
                dismiss();
            }
        });
        this.menuSecond = this.findViewById(R.id.tv_menu_djyx);
        this.menuSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                setBgState(2);
                dismiss();
            }
        });
        this.menuThird = this.findViewById(R.id.tv_menu_jkyme);
        this.menuThird.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBgState(3);
                dismiss();
            }
        });
    }

    /**
     * The listener is notified before any restyling, so the callback still sees the previous look.
     * A position outside 1 to 3 is still reported to the listener but changes no styling.
     */
    private void setBgState(int position){
        menuListener.onMenuSelected(position);
        if (position==1){
            // The first and third items use drawable resources for their highlight, while the
            // middle item uses a plain color. Changing the highlight look therefore means editing
            // both kinds of resource.
            this.menuFirst.setBackgroundResource(R.drawable.menu_item_1_bg);
            this.menuFirst.setTextColor(getResources().getColor(R.color.color_ff6600));
            // Items that are not selected are reset with setBackgroundColor. This replaces any
            // drawable background left over from an earlier selection.
            this.menuSecond.setBackgroundColor(getResources().getColor(R.color.white));
            this.menuSecond.setTextColor(getResources().getColor(R.color.color_333333));
            this.menuThird.setBackgroundColor(getResources().getColor(R.color.white));
            this.menuThird.setTextColor(getResources().getColor(R.color.color_333333));
        } else if (position==2){
            this.menuFirst.setBackgroundColor(getResources().getColor(R.color.white));
            this.menuFirst.setTextColor(getResources().getColor(R.color.color_333333));
            this.menuSecond.setBackgroundColor(getResources().getColor(R.color.color_ffefe5));
            this.menuSecond.setTextColor(getResources().getColor(R.color.color_ff6600));
            this.menuThird.setBackgroundColor(getResources().getColor(R.color.white));
            this.menuThird.setTextColor(getResources().getColor(R.color.color_333333));
        } else if (position==3){
            this.menuFirst.setBackgroundColor(getResources().getColor(R.color.white));
            this.menuFirst.setTextColor(getResources().getColor(R.color.color_333333));
            this.menuSecond.setBackgroundColor(getResources().getColor(R.color.white));
            this.menuSecond.setTextColor(getResources().getColor(R.color.color_333333));
            this.menuThird.setBackgroundResource(R.drawable.menu_item_3_bg);
            this.menuThird.setTextColor(getResources().getColor(R.color.color_ff6600));
        }
    }
}
