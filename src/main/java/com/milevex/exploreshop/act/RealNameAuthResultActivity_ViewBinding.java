/*
 * Looks up the five views that RealNameAuthResultActivity binds, stores them in its public fields,
 * and sends clicks on img_back and txt_ok to its onClick through debouncing listeners. Only those
 * two views are also kept here, because unbind has to clear their listeners after the activity's
 * fields have been nulled. The three display-only views are just found and cast.
 */
package com.milevex.exploreshop.act;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.milevex.exploreshop.R;

public class RealNameAuthResultActivity_ViewBinding implements Unbinder {
    /**
     * Set to null at the start of unbind, so a second unbind throws.
     */
    private RealNameAuthResultActivity target;

    private View viewImgBack;
    private View viewTxtOk;

    @UiThread
    public RealNameAuthResultActivity_ViewBinding(RealNameAuthResultActivity target) {
        // Uses the window's decor view as the search root, so any view in the activity's window
        // can be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RealNameAuthResultActivity_ViewBinding(final RealNameAuthResultActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
        target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
        viewImgBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Each lookup fails at bind time with the quoted description if the id is missing or the
        // view has the wrong type.
        target.imgBg = Utils.findRequiredViewAsType(source, R.id.img_bg, "field 'imgBg'", ImageView.class);
        target.txtDes = Utils.findRequiredViewAsType(source, R.id.txt_des, "field 'txtDes'", TextView.class);
        target.txtDes2 = Utils.findRequiredViewAsType(source, R.id.txt_des_2, "field 'txtDes2'", TextView.class);
        view = Utils.findRequiredView(source, R.id.txt_ok, "field 'txtOk' and method 'onClick'");
        target.txtOk = Utils.castView(view, R.id.txt_ok, "field 'txtOk'", TextView.class);
        viewTxtOk = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        RealNameAuthResultActivity target = this.target;
        // The activity nulls its unbinder after the first call, so this only fires if unbind is
        // reached again some other way.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgBack = null;
        target.imgBg = null;
        target.txtDes = null;
        target.txtDes2 = null;
        target.txtOk = null;

        // The saved views are used here because target.imgBack and target.txtOk were just set to
        // null.
        viewImgBack.setOnClickListener(null);
        viewImgBack = null;
        viewTxtOk.setOnClickListener(null);
        viewTxtOk = null;
    }
}
