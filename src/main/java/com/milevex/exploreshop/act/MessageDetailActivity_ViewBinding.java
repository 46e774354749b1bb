package com.milevex.exploreshop.act;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milevex.exploreshop.R;

import c2.c_2;

import e.i_2;
import e.l0_2;

/**
 * Fills MessageDetailActivity's view fields and sends back-button clicks to its no-argument
 * onClick. unbind clears both.
 */
public class MessageDetailActivity_ViewBinding implements Unbinder {
    private MessageDetailActivity target;

    private View imgBackView;

    @l0_2
    public MessageDetailActivity_ViewBinding(MessageDetailActivity target) {
        // Looks views up in the window's decor view, so setContentView must run before this.
        this(target, target.getWindow().getDecorView());
    }

    @l0_2
    public MessageDetailActivity_ViewBinding(final MessageDetailActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.e(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
        target.imgBack = Utils.c(view, R.id.img_back, "field 'imgBack'", ImageView.class);
        imgBackView = view;
        view.setOnClickListener(new c_2() {
            @Override
            public void b(View clicked) {
                target.onClick();
            }
        });
        target.txtTitle = Utils.f(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
        target.txtContent = Utils.f(source, R.id.txt_content, "field 'txtContent'", TextView.class);
        target.txtTime = Utils.f(source, R.id.txt_time, "field 'txtTime'", TextView.class);
    }

    @Override
    @i_2
    public void unbind() {
        MessageDetailActivity target = this.target;
        // A second unbind throws. The activity nulls its unbinder after the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgBack = null;
        target.txtTitle = null;
        target.txtContent = null;
        target.txtTime = null;

        // The cleared listener held the activity through its captured target.
        imgBackView.setOnClickListener(null);
        imgBackView = null;
    }
}
