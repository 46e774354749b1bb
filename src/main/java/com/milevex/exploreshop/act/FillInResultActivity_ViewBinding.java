/*
 * Connects FillInResultActivity's annotated view fields to views found under a root view, and
 * sends clicks on five of them to the activity's onClick. The one-argument constructor searches
 * the window's decor view, so it must run after setContentView. Each lookup throws if the id is
 * missing or the view has the wrong class, so layout and field types have to agree. The five
 * clickable views are also stored here, so unbind can detach their listeners after it nulls every
 * field on the activity. unbind works once; a second call throws.
 */
package com.milevex.exploreshop.act;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import butterknife.internal.DebouncingOnClickListener;

import com.milevex.exploreshop.R;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

public class FillInResultActivity_ViewBinding implements Unbinder {
    /**
     * The target is set to null by unbind, and a null target is how a repeated unbind is detected.
     */
    private FillInResultActivity target;

    /**
     * These references exist only so unbind can remove the click listeners; non-clickable views
     * are not kept here.
     */
    private View imgBackView;
    private View txtQbmView;
    private View txtCkView;
    private View txtCkctView;
    private View txtOkView;

    @UiThread
    public FillInResultActivity_ViewBinding(FillInResultActivity target) {
        // Uses the decor view as the search root, so any view in the activity's window can be
        // found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FillInResultActivity_ViewBinding(final FillInResultActivity target, View source) {
        this.target = target;

        View view;
        // The description string is used only in the exception message thrown when the view is
        // missing.
        view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
        target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
        imgBackView = view;
        // A DebouncingOnClickListener ignores rapid repeat taps, so a double tap does not run
        // onClick twice, for example starting FillInActivity twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Every clickable view calls the same onClick, which uses the view id to pick the
                // action.
                target.onClick(view);
            }
        });
        // Views without click handling use findRequiredViewAsType, which looks up and casts in one
        // step and keeps no extra reference.
        target.txtResult = Utils.findRequiredViewAsType(source, R.id.txt_result, "field 'txtResult'", TextView.class);
        target.txtResultDes = Utils.findRequiredViewAsType(source, R.id.txt_result_des, "field 'txtResultDes'", TextView.class);
        view = Utils.findRequiredView(source, R.id.txt_qbm, "field 'txtQbm' and method 'onClick'");
        target.txtQbm = Utils.castView(view, R.id.txt_qbm, "field 'txtQbm'", TextView.class);
        txtQbmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_ck, "field 'txtCk' and method 'onClick'");
        target.txtCk = Utils.castView(view, R.id.txt_ck, "field 'txtCk'", TextView.class);
        txtCkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_ckct, "field 'txtCkct' and method 'onClick'");
        target.txtCkct = Utils.castView(view, R.id.txt_ckct, "field 'txtCkct'", TextView.class);
        txtCkctView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_ok, "field 'txtOk' and method 'onClick'");
        target.txtOk = Utils.castView(view, R.id.txt_ok, "field 'txtOk'", TextView.class);
        txtOkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // Both views are changed by initResultView in the failure case, so both have to exist in
        // the layout.
        target.layFail = Utils.findRequiredViewAsType(source, R.id.lay_fail, "field 'layFail'", LinearLayout.class);
        target.imgResultBg = Utils.findRequiredViewAsType(source, R.id.img_result_bg, "field 'imgResultBg'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FillInResultActivity target = this.target;
        // FillInResultActivity nulls its unbinder after the first call, which keeps this exception
        // from being reached on its path.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields so that any later call fails at the check above.
        this.target = null;

        target.imgBack = null;
        target.txtResult = null;
        target.txtResultDes = null;
        target.txtQbm = null;
        target.txtCk = null;
        target.txtCkct = null;
        target.txtOk = null;
        target.layFail = null;
        target.imgResultBg = null;

        // Clearing the listeners stops the views from holding the anonymous listeners, which keep
        // a reference to the activity.
        imgBackView.setOnClickListener(null);
        imgBackView = null;
        txtQbmView.setOnClickListener(null);
        txtQbmView = null;
        txtCkView.setOnClickListener(null);
        txtCkView = null;
        txtCkctView.setOnClickListener(null);
        txtCkctView = null;
        txtOkView.setOnClickListener(null);
        txtOkView = null;
    }
}
