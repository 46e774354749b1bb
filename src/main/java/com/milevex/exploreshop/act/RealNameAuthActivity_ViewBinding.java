/*
 * Finds each view that RealNameAuthActivity binds, writes it into the activity's public fields,
 * and sets click listeners that call the activity's onClick. unbind reverses all of this.
 * ButterKnife.bind in the activity's onCreate creates this object, and onDestroy calls unbind,
 * after which the activity's view fields are null.
 */
package com.milevex.exploreshop.act;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.milevex.exploreshop.R;

/**
 * Binds the views of RealNameAuthActivity and sends all six clickable views to its onClick. The
 * clickable views are kept in fields so their listeners can be removed in unbind().
 */
public class RealNameAuthActivity_ViewBinding implements Unbinder {
    /**
     * Cleared at the start of unbind, so a second unbind throws instead of touching the fields
     * again.
     */
    private RealNameAuthActivity target;

    private View viewImgSfzA;
    private View viewTxtOk;
    private View viewImgSfzB;
    private View viewRlySfzA;
    private View viewImgBack;
    private View viewRlySfzB;

    @UiThread
    public RealNameAuthActivity_ViewBinding(RealNameAuthActivity target) {
        // The one-argument form searches the whole window, using its decor view as the root.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RealNameAuthActivity_ViewBinding(final RealNameAuthActivity target, View source) {
        this.target = target;

        View view;
        // Each clickable view is both stored on the activity and kept here so unbind can detach its
        // listener.
        view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
        // findRequiredView fails with the quoted description if the id is not in the layout, and
        // castView does the same if the view is not an ImageView, so a layout mismatch shows up at
        // bind time.
        target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
        viewImgBack = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a rapid
        // double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The edit texts have no click method, so they are looked up and cast in a single call and
        // are not kept for unbind.
        target.edtName = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edtName'", EditText.class);
        target.edtNum = Utils.findRequiredViewAsType(source, R.id.edt_num, "field 'edtNum'", EditText.class);
        view = Utils.findRequiredView(source, R.id.img_sfz_a, "field 'imgSfzA' and method 'onClick'");
        target.imgSfzA = Utils.castView(view, R.id.img_sfz_a, "field 'imgSfzA'", ImageView.class);
        viewImgSfzA = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_sfz_b, "field 'imgSfzB' and method 'onClick'");
        target.imgSfzB = Utils.castView(view, R.id.img_sfz_b, "field 'imgSfzB'", ImageView.class);
        viewImgSfzB = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_ok, "field 'txtOk' and method 'onClick'");
        target.txtOk = Utils.castView(view, R.id.txt_ok, "field 'txtOk'", TextView.class);
        viewTxtOk = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rly_sfz_a, "field 'rlySfzA' and method 'onClick'");
        target.rlySfzA = Utils.castView(view, R.id.rly_sfz_a, "field 'rlySfzA'", RelativeLayout.class);
        viewRlySfzA = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rly_sfz_b, "field 'rlySfzB' and method 'onClick'");
        target.rlySfzB = Utils.castView(view, R.id.rly_sfz_b, "field 'rlySfzB'", RelativeLayout.class);
        viewRlySfzB = view;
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
        RealNameAuthActivity target = this.target;
        // Guards against a second unbind; the activity avoids this by nulling its unbinder after
        // the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling these drops the activity's references to the view tree.
        target.imgBack = null;
        target.edtName = null;
        target.edtNum = null;
        target.imgSfzA = null;
        target.imgSfzB = null;
        target.txtOk = null;
        target.rlySfzA = null;
        target.rlySfzB = null;

        // Listeners are removed through the views saved here because the activity's own fields
        // were just set to null.
        viewImgBack.setOnClickListener(null);
        viewImgBack = null;
        viewImgSfzA.setOnClickListener(null);
        viewImgSfzA = null;
        viewImgSfzB.setOnClickListener(null);
        viewImgSfzB = null;
        viewTxtOk.setOnClickListener(null);
        viewTxtOk = null;
        viewRlySfzA.setOnClickListener(null);
        viewRlySfzA = null;
        viewRlySfzB.setOnClickListener(null);
        viewRlySfzB = null;
    }
}
