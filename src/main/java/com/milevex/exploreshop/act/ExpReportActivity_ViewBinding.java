/*
 * Binds the report screen's views onto the fields of an ExpReportActivity and sends clicks on two
 * of them to its onClick. The constructor looks up each view by id under a root view and fails on
 * any view that is missing or of the wrong type. It also keeps the two clickable views so that
 * unbind can detach their listeners. unbind nulls the activity's fields and listeners and works
 * only once; a second call throws.
 */
package com.milevex.exploreshop.act;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.milevex.exploreshop.R;

public class ExpReportActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled; unbind sets this to null, which marks the bindings as
     * cleared.
     */
    private ExpReportActivity target;

    /**
     * Clickable views are kept here as well as in the activity, so unbind can still reach them to
     * remove listeners after nulling the activity's fields.
     */
    private View imgBackView;
    private View txtBcView;

    @UiThread
    public ExpReportActivity_ViewBinding(ExpReportActivity target) {
        // The window's decor view is the search root, so the activity's content view must already
        // be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ExpReportActivity_ViewBinding(final ExpReportActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is not found, and the description string names the
        // field and method in that error.
        view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
        target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
        imgBackView = view;
        // ButterKnife's debouncing listener drops a click that follows another too closely and
        // passes the clicked view to the activity's onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // Views without click handling are looked up and cast in one step and get no listener.
        target.imgCleanSearchRw = Utils.findRequiredViewAsType(source, R.id.imgCleanSearchRw, "field 'imgCleanSearchRw'", ImageView.class);
        target.imgCleanSearchYclx = Utils.findRequiredViewAsType(source, R.id.imgCleanSearchYclx, "field 'imgCleanSearchYclx'", ImageView.class);
        target.edtSearchYcms = Utils.findRequiredViewAsType(source, R.id.edt_search_ycms, "field 'edtSearchYcms'", EditText.class);
        target.photoRecyclerView = Utils.findRequiredViewAsType(source, R.id.photoRecyclerView, "field 'photoRecyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.txt_bc, "field 'txtBc' and method 'onClick'");
        target.txtBc = Utils.castView(view, R.id.txt_bc, "field 'txtBc'", TextView.class);
        txtBcView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", Spinner.class);
        target.spinnerTask = Utils.findRequiredViewAsType(source, R.id.spinner_task, "field 'spinnerTask'", Spinner.class);
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
        target.txtIsBt = Utils.findRequiredViewAsType(source, R.id.txt_is_bt, "field 'txtIsBt'", TextView.class);
        target.txtImgDes = Utils.findRequiredViewAsType(source, R.id.txt_img_des, "field 'txtImgDes'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ExpReportActivity target = this.target;
        // On a second call target is already null, so the call throws instead of doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.imgBack = null;
        target.imgCleanSearchRw = null;
        target.imgCleanSearchYclx = null;
        target.edtSearchYcms = null;
        target.photoRecyclerView = null;
        target.txtBc = null;
        target.spinner = null;
        target.spinnerTask = null;
        target.txtTitle = null;
        target.txtIsBt = null;
        target.txtImgDes = null;

        // Removing the listeners stops the views from keeping a reference to the activity through
        // the anonymous classes.
        imgBackView.setOnClickListener(null);
        imgBackView = null;
        txtBcView.setOnClickListener(null);
        txtBcView = null;
    }
}
