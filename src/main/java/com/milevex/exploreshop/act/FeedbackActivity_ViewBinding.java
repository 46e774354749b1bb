/*
 * Fills FeedbackActivity's view fields from the layout and sends clicks on the back and submit
 * views to its onClick, which covers its @BindView and @OnClick members. ButterKnife.bind in the
 * activity's onCreate returns this object as the Unbinder. onDestroy calls it once to null the
 * five fields and detach both listeners.
 */
package com.milevex.exploreshop.act;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.milevex.exploreshop.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value means the bindings were already cleared.
     */
    private FeedbackActivity target;

    private View imgBackView;
    private View txtBcView;

    @UiThread
    public FeedbackActivity_ViewBinding(FeedbackActivity target) {
        // The decor view is the search root, so setContentView must have run first, as it does in
        // onCreate.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
        target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
        imgBackView = view;
        // Clicks are debounced, then passed to onClick, which switches on the view id to finish or
        // to run saveData.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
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
        // edtView is looked up last but is needed by saveData for the optional contact text.
        target.edtView = Utils.findRequiredViewAsType(source, R.id.edt_view, "field 'edtView'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FeedbackActivity target = this.target;
        // A second unbind throws; the activity nulls its unbinder after the first call to avoid
        // that.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.imgBack = null;
        target.edtSearchYcms = null;
        target.photoRecyclerView = null;
        target.txtBc = null;
        target.edtView = null;

        // Listeners are removed so the views stop holding the activity through the anonymous
        // classes.
        imgBackView.setOnClickListener(null);
        imgBackView = null;
        txtBcView.setOnClickListener(null);
        txtBcView = null;
    }
}
