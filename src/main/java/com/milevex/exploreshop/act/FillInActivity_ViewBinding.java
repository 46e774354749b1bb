/*
 * Looks up FillInActivity's header, timing, progress and navigation views under a root view,
 * assigns them to its fields and sends clicks on five of them to its single onClick. Each
 * clickable view is also kept here so that unbind can remove its listener. unbind nulls the
 * activity's ten view fields and the five listeners, and works only once; a later call throws.
 */
package com.milevex.exploreshop.act;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.milevex.exploreshop.R;

public class FillInActivity_ViewBinding implements Unbinder {
    /**
     * Activity being filled; it becomes null on unbind, which marks the bindings as cleared.
     */
    private FillInActivity target;

    /**
     * One reference for each clickable view, kept so unbind can still detach listeners after the
     * activity's matching fields are nulled.
     */
    private View imgBackView;
    private View imgKfView;
    private View txtUpView;
    private View txtDownView;
    private View txtCkctView;

    @UiThread
    public FillInActivity_ViewBinding(FillInActivity target) {
        // Uses the window's decor view as the root, so the activity's layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FillInActivity_ViewBinding(final FillInActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing, and the description string names the
        // field and method in the error.
        view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
        target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
        imgBackView = view;
        // ButterKnife's debouncing listener drops a click that follows another too closely and
        // forwards the view to the activity's onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_kf, "field 'imgKf' and method 'onClick'");
        target.imgKf = Utils.castView(view, R.id.img_kf, "field 'imgKf'", ImageView.class);
        imgKfView = view;
        // The same forwarding pattern repeats for each clickable view; onClick receives the
        // clicked view, not a separate id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_up, "field 'txtUp' and method 'onClick'");
        target.txtUp = Utils.castView(view, R.id.txt_up, "field 'txtUp'", TextView.class);
        txtUpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_down, "field 'txtDown' and method 'onClick'");
        target.txtDown = Utils.castView(view, R.id.txt_down, "field 'txtDown'", TextView.class);
        txtDownView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // Display-only views such as the time, the progress text and the progress bar are looked
        // up and cast in one step and get no listener.
        target.txtTime = Utils.findRequiredViewAsType(source, R.id.txt_time, "field 'txtTime'", TextView.class);
        target.txtJd = Utils.findRequiredViewAsType(source, R.id.txt_jd, "field 'txtJd'", TextView.class);
        target.fileProgressBar = Utils.findRequiredViewAsType(source, R.id.file_progress_bar, "field 'fileProgressBar'", ProgressBar.class);
        target.txtTopTitle = Utils.findRequiredViewAsType(source, R.id.txt_top_title, "field 'txtTopTitle'", TextView.class);
        target.txtWelconme = Utils.findRequiredViewAsType(source, R.id.txt_welconme, "field 'txtWelconme'", TextView.class);
        // txtCkct is bound last but, like the other four clickable views, is kept for unbind and
        // forwards to onClick.
        view = Utils.findRequiredView(source, R.id.txt_ckct, "field 'txtCkct' and method 'onClick'");
        target.txtCkct = Utils.castView(view, R.id.txt_ckct, "field 'txtCkct'", TextView.class);
        txtCkctView = view;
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
        FillInActivity target = this.target;
        // target is null after the first unbind, so a repeated call throws here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.imgBack = null;
        target.imgKf = null;
        target.txtUp = null;
        target.txtDown = null;
        target.txtTime = null;
        target.txtJd = null;
        target.fileProgressBar = null;
        target.txtTopTitle = null;
        target.txtWelconme = null;
        target.txtCkct = null;

        // Each listener is set to null before its reference is dropped, so no view keeps the
        // activity alive.
        imgBackView.setOnClickListener(null);
        imgBackView = null;
        imgKfView.setOnClickListener(null);
        imgKfView = null;
        txtUpView.setOnClickListener(null);
        txtUpView = null;
        txtDownView.setOnClickListener(null);
        txtDownView = null;
        txtCkctView.setOnClickListener(null);
        txtCkctView = null;
    }
}
