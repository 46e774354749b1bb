/*
 * Binds MessageDetailActivity's four view fields to its layout and routes clicks on img_back to
 * target.onClick through a DebouncingOnClickListener. The single-argument constructor searches the
 * activity's decor view, while the two-argument one searches any given root view. unbind clears
 * the fields and the listener, and throws IllegalStateException if called a second time.
 */
package com.milevex.exploreshop.act;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milevex.exploreshop.R;

import butterknife.internal.DebouncingOnClickListener;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

public class MessageDetailActivity_ViewBinding implements Unbinder {
    private MessageDetailActivity target;

    /**
     * Kept so unbind can remove the back button's listener.
     */
    private View imgBackView;

    @UiThread
    public MessageDetailActivity_ViewBinding(MessageDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MessageDetailActivity_ViewBinding(final MessageDetailActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
        target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
        imgBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // The target's onClick takes no View argument, so the clicked view is not passed
                // on.
                target.onClick();
            }
        });
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
        target.txtContent = Utils.findRequiredViewAsType(source, R.id.txt_content, "field 'txtContent'", TextView.class);
        target.txtTime = Utils.findRequiredViewAsType(source, R.id.txt_time, "field 'txtTime'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MessageDetailActivity target = this.target;
        // this.target is cleared on the next line, so any later call finds null here and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgBack = null;
        target.txtTitle = null;
        target.txtContent = null;
        target.txtTime = null;

        imgBackView.setOnClickListener(null);
        imgBackView = null;
    }
}
