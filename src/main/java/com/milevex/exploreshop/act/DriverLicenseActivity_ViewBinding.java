/*
 * Binds views from the activity's layout to fields of DriverLicenseActivity and routes clicks on
 * seven of them to its onClick. The constructor finds each view by id under a root view, casts it
 * to the field's type, and for clickable views installs a debouncing listener that forwards to
 * target.onClick. It keeps each clickable view so unbind can detach the listener later. unbind may
 * run once after construction; it clears the target's fields, removes every listener and drops the
 * kept views, and a second call throws IllegalStateException.
 */
package com.milevex.exploreshop.act;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import butterknife.internal.DebouncingOnClickListener;

import com.milevex.exploreshop.R;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

public class DriverLicenseActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null here as its already-cleared marker.
     */
    private DriverLicenseActivity target;

    /**
     * Kept only for views with click bindings; txtSl, rlyCx and txtYszc have no field on the
     * target, so these references are the only way unbind can reach them to remove their
     * listeners.
     */
    private View imgBackView;
    private View txtOkView;
    private View imgBgView;
    private View imgYszcView;
    private View txtSlView;
    private View rlyCxView;
    private View txtYszcView;

    @UiThread
    public DriverLicenseActivity_ViewBinding(DriverLicenseActivity target) {
        // Uses the window's decor view as the root, so any id in the activity's content can be
        // found; the content view must already be set or the required lookups below fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DriverLicenseActivity_ViewBinding(final DriverLicenseActivity target, View source) {
        this.target = target;

        View view;
        // The description string is used in ButterKnife's error message if the id is missing from
        // the layout.
        view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
        target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
        imgBackView = view;
        // The debouncing listener drops a click that arrives before the previous one's debounce is
        // reset, so a quick double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // All seven listeners call the same onClick, so the activity has to tell views
                // apart by clickedView's id.
                target.onClick(clickedView);
            }
        });
        // Views with no click handling are found and cast in one call and are not kept by this
        // binding.
        target.edtName = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edtName'", EditText.class);
        target.edtNum = Utils.findRequiredViewAsType(source, R.id.edt_num, "field 'edtNum'", EditText.class);
        view = Utils.findRequiredView(source, R.id.txt_ok, "field 'txtOk' and method 'onClick'");
        target.txtOk = Utils.castView(view, R.id.txt_ok, "field 'txtOk'", TextView.class);
        txtOkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.img_bg, "field 'imgBg' and method 'onClick'");
        target.imgBg = Utils.castView(view, R.id.img_bg, "field 'imgBg'", ImageView.class);
        imgBgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", Spinner.class);
        view = Utils.findRequiredView(source, R.id.img_yszc, "field 'imgYszc' and method 'onClick'");
        target.imgYszc = Utils.castView(view, R.id.img_yszc, "field 'imgYszc'", ImageView.class);
        imgYszcView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.layXsz = Utils.findRequiredViewAsType(source, R.id.lay_xsz, "field 'layXsz'", LinearLayout.class);
        target.txtDes = Utils.findRequiredViewAsType(source, R.id.txt_des, "field 'txtDes'", TextView.class);
        target.layXy = Utils.findRequiredViewAsType(source, R.id.lay_xy, "field 'layXy'", LinearLayout.class);
        target.txtMs = Utils.findRequiredViewAsType(source, R.id.txt_ms, "field 'txtMs'", TextView.class);
        // Bound only for its click; the target has no field for this view.
        view = Utils.findRequiredView(source, R.id.txt_sl, "method 'onClick'");
        txtSlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.rly_cx, "method 'onClick'");
        rlyCxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_yszc, "method 'onClick'");
        txtYszcView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DriverLicenseActivity target = this.target;
        // Guard against a second unbind, which would otherwise dereference the already-nulled
        // views below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so any later unbind call hits the guard above.
        this.target = null;

        // Nulls every view field the constructor set, so the activity no longer references its
        // views after unbinding.
        target.imgBack = null;
        target.edtName = null;
        target.edtNum = null;
        target.txtOk = null;
        target.txtTitle = null;
        target.imgBg = null;
        target.spinner = null;
        target.imgYszc = null;
        target.layXsz = null;
        target.txtDes = null;
        target.layXy = null;
        target.txtMs = null;

        // Each listener captures target, so it is detached before the reference is dropped;
        // otherwise a still-attached view could call onClick on an unbound activity.
        imgBackView.setOnClickListener(null);
        imgBackView = null;
        txtOkView.setOnClickListener(null);
        txtOkView = null;
        imgBgView.setOnClickListener(null);
        imgBgView = null;
        imgYszcView.setOnClickListener(null);
        imgYszcView = null;
        txtSlView.setOnClickListener(null);
        txtSlView = null;
        rlyCxView.setOnClickListener(null);
        rlyCxView = null;
        txtYszcView.setOnClickListener(null);
        txtYszcView = null;
    }
}
