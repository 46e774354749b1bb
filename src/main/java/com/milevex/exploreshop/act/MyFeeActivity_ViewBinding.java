/*
 * Binds MyFeeActivity's view fields to views found by id and routes clicks on the back and
 * withdraw icons to its onClick. The two views with listeners are kept so that unbind can detach
 * them after nulling every field it set.
 */
package com.milevex.exploreshop.act;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.milevex.exploreshop.R;

public class MyFeeActivity_ViewBinding implements Unbinder {
    private MyFeeActivity target;

    private View imgBackView;
    private View imgTxView;

    @UiThread
    public MyFeeActivity_ViewBinding(MyFeeActivity target) {
        // With no root given, views are looked up from the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyFeeActivity_ViewBinding(final MyFeeActivity target, View source) {
        this.target = target;

        View view;
        // Throws with the given description if the id is absent, so a layout without this view
        // fails at bind time.
        view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
        target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
        imgBackView = view;
        // The debouncing listener drops rapid repeat clicks, so one tap cannot launch two screens.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.srlView = Utils.findRequiredViewAsType(source, R.id.srl_view, "field 'srlView'", SwipeRefreshLayout.class);
        target.txtNoData = Utils.findRequiredViewAsType(source, R.id.txt_no_data, "field 'txtNoData'", TextView.class);
        target.srlViewMore = Utils.findRequiredViewAsType(source, R.id.srl_view_more, "field 'srlViewMore'", SmartRefreshLayout.class);
        target.rcyView = Utils.findRequiredViewAsType(source, R.id.rcy_view, "field 'rcyView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.img_tx, "field 'imgTx' and method 'onClick'");
        target.imgTx = Utils.castView(view, R.id.img_tx, "field 'imgTx'", ImageView.class);
        imgTxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.txtJe = Utils.findRequiredViewAsType(source, R.id.txt_je, "field 'txtJe'", TextView.class);
        target.txtBc = Utils.findRequiredViewAsType(source, R.id.txt_bc, "field 'txtBc'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyFeeActivity target = this.target;
        // A second unbind throws; MyFeeActivity avoids this by nulling its unbinder after the
        // first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgBack = null;
        target.srlView = null;
        target.txtNoData = null;
        target.srlViewMore = null;
        target.rcyView = null;
        target.imgTx = null;
        target.txtJe = null;
        target.txtBc = null;

        // Listeners are removed so the views no longer hold the activity through their callbacks.
        imgBackView.setOnClickListener(null);
        imgBackView = null;
        imgTxView.setOnClickListener(null);
        imgTxView = null;
    }
}
