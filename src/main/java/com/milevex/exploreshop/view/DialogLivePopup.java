/*
 * Shows a centered popup from the dialog_lve_popup layout whose image is chosen by the level
 * passed to the constructor. onCreate() looks up img_lve and, for a level from 2 to 8, sets the
 * matching live_N mipmap; the code binds no buttons and takes no listener.
 */
package com.milevex.exploreshop.view;

import android.content.Context;
import android.widget.ImageView;

import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.CenterPopupView;
import com.milevex.exploreshop.R;

import androidx.annotation.NonNull;

public class DialogLivePopup extends CenterPopupView {

    private static final String TAG = "DLGPOP";
    private Context context;
    /**
     * Read once in onCreate(); for example 5 selects live_5, while 1, 9 or a negative value match
     * no branch and leave the image the layout declares.
     */
    private int level;


    public DialogLivePopup(@NonNull Context context, int level) {
        super(context);
        this.context = context;
        this.level = level;

    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_lve_popup;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ImageView imageView = findViewById(R.id.img_lve);
        if (level == 2){
            imageView.setImageResource(R.mipmap.live_2);
        }
        else if (level == 3){
            imageView.setImageResource(R.mipmap.live_3);
        }
        else if (level == 4){
            imageView.setImageResource(R.mipmap.live_4);
        }
        else if (level == 5){
            imageView.setImageResource(R.mipmap.live_5);
        }
        else if (level == 6){
            imageView.setImageResource(R.mipmap.live_6);
        }
        else if (level == 7){
            imageView.setImageResource(R.mipmap.live_7);
        }
        else if (level == 8){
            imageView.setImageResource(R.mipmap.live_8);
        }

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
