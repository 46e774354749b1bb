/*
 * Connects MeNewsActivity's @BindView fields and its onClick method to the views of its layout.
 * The constructor finds each required view by id under the source view, casts it to the field's
 * type, and gives img_back and txt_all_red click listeners that forward to target.onClick. unbind
 * undoes this once by nulling every field and removing both listeners.
 */
package com.milevex.exploreshop.act;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.milevex.exploreshop.R;

import butterknife.internal.DebouncingOnClickListener;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

/**
 * Keeps the target and the two clickable views so unbind can detach their listeners later.
 */
public class MeNewsActivity_ViewBinding implements Unbinder {
    private MeNewsActivity target;

    /**
     * Kept only so unbind can remove this view's listener.
     */
    private View imgBackView;
    private View txtAllRedView;

    @UiThread
    public MeNewsActivity_ViewBinding(MeNewsActivity target) {
        // Searches the window's decor view, so the ids must already be present in the layout set
        // by setContentView before binding.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MeNewsActivity_ViewBinding(final MeNewsActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent, and the description names the field and
        // method that needed it.
        view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
        target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
        imgBackView = view;
        // DebouncingOnClickListener filters out clicks that arrive in quick succession, so a fast
        // double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.ryView = Utils.findRequiredViewAsType(source, R.id.ry_view, "field 'ryView'", RecyclerView.class);
        target.srlView = Utils.findRequiredViewAsType(source, R.id.srl_view, "field 'srlView'", SwipeRefreshLayout.class);
        target.srlViewMore = Utils.findRequiredViewAsType(source, R.id.srl_view_more, "field 'srlViewMore'", SmartRefreshLayout.class);
        target.txtNoData = Utils.findRequiredViewAsType(source, R.id.txt_no_data, "field 'txtNoData'", TextView.class);
        target.txtNewsNum = Utils.findRequiredViewAsType(source, R.id.txt_news_num, "field 'txtNewsNum'", TextView.class);
        target.layNewsNum = Utils.findRequiredViewAsType(source, R.id.lay_news_num, "field 'layNewsNum'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.txt_all_red, "field 'txtAllRed' and method 'onClick'");
        target.txtAllRed = Utils.castView(view, R.id.txt_all_red, "field 'txtAllRed'", TextView.class);
        txtAllRedView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MeNewsActivity target = this.target;
        // A second unbind throws, so the owner must call it at most once; MeNewsActivity nulls its
        // reference after the call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgBack = null;
        target.ryView = null;
        target.srlView = null;
        target.srlViewMore = null;
        target.txtNoData = null;
        target.txtNewsNum = null;
        target.layNewsNum = null;
        target.txtAllRed = null;

        // Removing the listeners drops their references to the target activity.
        imgBackView.setOnClickListener(null);
        imgBackView = null;
        txtAllRedView.setOnClickListener(null);
        txtAllRedView = null;
    }
}
