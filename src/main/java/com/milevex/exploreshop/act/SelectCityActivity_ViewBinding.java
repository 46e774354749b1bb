/*
 * Binds SelectCityActivity's views by id into its public fields, and routes taps on the back,
 * search text and search row views to the activity's onClick. ButterKnife.bind(this) in the
 * activity's onCreate creates it and returns it as the activity's Unbinder. unbind clears the
 * fields and click listeners, and calling it twice throws.
 */
package com.milevex.exploreshop.act;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mcxtzhang.indexlib.IndexBar.widget.IndexBar;
import com.milevex.exploreshop.R;

public class SelectCityActivity_ViewBinding implements Unbinder {
    private SelectCityActivity target;

    private View imgBackView;
    private View rlySearchView;
    private View txtSearchView;

    @UiThread
    public SelectCityActivity_ViewBinding(SelectCityActivity target) {
        // Searches from the window's decor view, so the layout must already be set with
        // setContentView.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SelectCityActivity_ViewBinding(final SelectCityActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws an IllegalStateException carrying this description when the id
        // is missing from the layout, so a renamed view fails at bind time.
        view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
        target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
        imgBackView = view;
        // The debouncing listener ignores further taps until its posted reset runs, so a quick
        // double tap cannot launch the search screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_search, "field 'txtSearch' and method 'onClick'");
        target.txtSearch = Utils.castView(view, R.id.txt_search, "field 'txtSearch'", TextView.class);
        txtSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rly_search, "field 'rlySearch' and method 'onClick'");
        target.rlySearch = Utils.castView(view, R.id.rly_search, "field 'rlySearch'", RelativeLayout.class);
        rlySearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // These views get no click handler; only their type is checked.
        target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
        target.indexBar = Utils.findRequiredViewAsType(source, R.id.indexBar, "field 'indexBar'", IndexBar.class);
        target.tvSideBarHint = Utils.findRequiredViewAsType(source, R.id.tvSideBarHint, "field 'tvSideBarHint'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectCityActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared first, so a second unbind hits the check above and throws.
        this.target = null;

        target.imgBack = null;
        target.txtSearch = null;
        target.rlySearch = null;
        target.rv = null;
        target.indexBar = null;
        target.tvSideBarHint = null;

        // Listeners are removed so the views no longer hold the activity through the click
        // callbacks.
        imgBackView.setOnClickListener(null);
        this.imgBackView = null;
        txtSearchView.setOnClickListener(null);
        this.txtSearchView = null;
        rlySearchView.setOnClickListener(null);
        this.rlySearchView = null;
    }
}
