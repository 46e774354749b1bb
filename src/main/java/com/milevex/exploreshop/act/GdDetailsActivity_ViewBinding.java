/*
 * Connects GdDetailsActivity's thirteen annotated view fields to views under a root view; only
 * img_back also gets a click listener, which calls the activity's onClick. The one-argument
 * constructor searches the window's decor view, so it must run after setContentView has inflated
 * the layout. Every lookup throws if its id is missing or the view is the wrong type. unbind nulls
 * all thirteen fields, detaches the single listener and throws if it is called again.
 */
package com.milevex.exploreshop.act;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import butterknife.internal.DebouncingOnClickListener;

import com.milevex.exploreshop.R;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

public class GdDetailsActivity_ViewBinding implements Unbinder {
    /**
     * A null target means unbind has already run.
     */
    private GdDetailsActivity target;

    /**
     * Kept only so unbind can remove the back button's listener.
     */
    private View imgBackView;

    @UiThread
    public GdDetailsActivity_ViewBinding(GdDetailsActivity target) {
        // The decor view covers the whole window, so fields can come from any part of the inflated
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GdDetailsActivity_ViewBinding(final GdDetailsActivity target, View source) {
        this.target = target;

        View view;
        // The description string only goes into the exception message when the view is missing.
        view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
        target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
        imgBackView = view;
        // The debouncing listener ignores rapid repeat taps, so finish is not triggered twice by a
        // double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // These views have no click handling, so a single typed lookup is enough and no extra
        // reference is kept.
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
        target.rlyTop = Utils.findRequiredViewAsType(source, R.id.rly_top, "field 'rlyTop'", RelativeLayout.class);
        target.rlySearch = Utils.findRequiredViewAsType(source, R.id.rly_search, "field 'rlySearch'", RelativeLayout.class);
        target.txtIsBt = Utils.findRequiredViewAsType(source, R.id.txt_is_bt, "field 'txtIsBt'", TextView.class);
        target.photoRecyclerView = Utils.findRequiredViewAsType(source, R.id.photoRecyclerView, "field 'photoRecyclerView'", RecyclerView.class);
        target.srlView = Utils.findRequiredViewAsType(source, R.id.srl_view, "field 'srlView'", NestedScrollView.class);
        target.txtNoZl = Utils.findRequiredViewAsType(source, R.id.txt_no_zl, "field 'txtNoZl'", TextView.class);
        // Both spinners must exist even when the bean's status means they are never filled,
        // because the lookup throws on a missing id.
        target.spinnerTask = Utils.findRequiredViewAsType(source, R.id.spinner_task, "field 'spinnerTask'", Spinner.class);
        target.imgCleanSearchRw = Utils.findRequiredViewAsType(source, R.id.imgCleanSearchRw, "field 'imgCleanSearchRw'", ImageView.class);
        target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", Spinner.class);
        target.imgCleanSearchYclx = Utils.findRequiredViewAsType(source, R.id.imgCleanSearchYclx, "field 'imgCleanSearchYclx'", ImageView.class);
        target.edtSearchYcms = Utils.findRequiredViewAsType(source, R.id.edt_search_ycms, "field 'edtSearchYcms'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GdDetailsActivity target = this.target;
        // GdDetailsActivity nulls its unbinder after the first call, so its own onDestroy does not
        // reach this exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields makes any later use of a view in the activity fail with a
        // NullPointerException instead of touching a detached view.
        target.imgBack = null;
        target.txtTitle = null;
        target.rlyTop = null;
        target.rlySearch = null;
        target.txtIsBt = null;
        target.photoRecyclerView = null;
        target.srlView = null;
        target.txtNoZl = null;
        target.spinnerTask = null;
        target.imgCleanSearchRw = null;
        target.spinner = null;
        target.imgCleanSearchYclx = null;
        target.edtSearchYcms = null;

        // Detaching the listener drops the anonymous listener, which holds a reference to the
        // activity.
        imgBackView.setOnClickListener(null);
        imgBackView = null;
    }
}
