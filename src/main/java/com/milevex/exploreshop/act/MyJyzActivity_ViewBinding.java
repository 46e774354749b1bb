/*
 * Binds MyJyzActivity's views by finding each id in a source view, casting it and storing it in
 * the activity's public fields. The four clickable views also get a listener that forwards to the
 * activity's onClick. unbind reverses this: it clears the target, nulls every field it set and
 * removes the four listeners. A second call throws. The single-argument constructor searches the
 * window's decor view, so it only finds views after the layout has been set.
 */
package com.milevex.exploreshop.act;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import butterknife.internal.DebouncingOnClickListener;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.milevex.exploreshop.R;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

public class MyJyzActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which also marks the bindings as cleared.
     */
    private MyJyzActivity target;

    /**
     * Clickable views are kept here so unbind can detach their listeners after the target's fields
     * are nulled.
     */
    private View imgBackView;
    private View txMx2View;
    private View imgMenu1View;
    private View imgMenu2View;

    @UiThread
    public MyJyzActivity_ViewBinding(MyJyzActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyJyzActivity_ViewBinding(final MyJyzActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent; the description names the field and method
        // for that error.
        view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
        target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
        imgBackView = view;
        // DebouncingOnClickListener suppresses rapid repeated clicks before forwarding to onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // Views without a click handler are found and cast in a single call.
        target.srlView = Utils.findRequiredViewAsType(source, R.id.srl_view, "field 'srlView'", SwipeRefreshLayout.class);
        target.txtNoData = Utils.findRequiredViewAsType(source, R.id.txt_no_data, "field 'txtNoData'", TextView.class);
        target.srlViewMore = Utils.findRequiredViewAsType(source, R.id.srl_view_more, "field 'srlViewMore'", SmartRefreshLayout.class);
        target.rcyView = Utils.findRequiredViewAsType(source, R.id.rcy_view, "field 'rcyView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tx_mx_2, "field 'txMx2' and method 'onClick'");
        target.txMx2 = Utils.castView(view, R.id.tx_mx_2, "field 'txMx2'", TextView.class);
        txMx2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_menu_1, "field 'imgMenu1' and method 'onClick'");
        target.imgMenu1 = Utils.castView(view, R.id.img_menu_1, "field 'imgMenu1'", ImageView.class);
        imgMenu1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_menu_2, "field 'imgMenu2' and method 'onClick'");
        target.imgMenu2 = Utils.castView(view, R.id.img_menu_2, "field 'imgMenu2'", ImageView.class);
        imgMenu2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.txtJe = Utils.findRequiredViewAsType(source, R.id.txt_je, "field 'txtJe'", TextView.class);
        target.txtJyz = Utils.findRequiredViewAsType(source, R.id.txt_jyz, "field 'txtJyz'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyJyzActivity target = this.target;
        // Guards against a second unbind; the activity clears its own Unbinder reference for this
        // reason.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgBack = null;
        target.srlView = null;
        target.txtNoData = null;
        target.srlViewMore = null;
        target.rcyView = null;
        target.txMx2 = null;
        target.imgMenu1 = null;
        target.imgMenu2 = null;
        target.txtJe = null;
        target.txtJyz = null;

        // Removing listeners stops the views from keeping a reference back to the activity.
        imgBackView.setOnClickListener(null);
        imgBackView = null;
        txMx2View.setOnClickListener(null);
        txMx2View = null;
        imgMenu1View.setOnClickListener(null);
        imgMenu1View = null;
        imgMenu2View.setOnClickListener(null);
        imgMenu2View = null;

    }
}
