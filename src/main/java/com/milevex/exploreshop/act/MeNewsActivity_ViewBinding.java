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

import c2.c_2;

import e.i_2;
import e.l0_2;

/**
 * Fills MeNewsActivity's view fields and routes both clickable views to its single onClick, which
 * switches on the view id. unbind reverses this.
 */
public class MeNewsActivity_ViewBinding implements Unbinder {
    private MeNewsActivity target;

    private View imgBackView;
    private View txtAllRedView;

    @l0_2
    public MeNewsActivity_ViewBinding(MeNewsActivity target) {
        // Looks views up in the whole window, so setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    @l0_2
    public MeNewsActivity_ViewBinding(final MeNewsActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.e(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
        target.imgBack = Utils.c(view, R.id.img_back, "field 'imgBack'", ImageView.class);
        // Kept so unbind can detach the listener. The listener captures target.
        imgBackView = view;
        view.setOnClickListener(new c_2() {
            @Override
            public void b(View clicked) {
                target.onClick(clicked);
            }
        });
        target.ryView = Utils.f(source, R.id.ry_view, "field 'ryView'", RecyclerView.class);
        target.srlView = Utils.f(source, R.id.srl_view, "field 'srlView'", SwipeRefreshLayout.class);
        target.srlViewMore = Utils.f(source, R.id.srl_view_more, "field 'srlViewMore'", SmartRefreshLayout.class);
        target.txtNoData = Utils.f(source, R.id.txt_no_data, "field 'txtNoData'", TextView.class);
        target.txtNewsNum = Utils.f(source, R.id.txt_news_num, "field 'txtNewsNum'", TextView.class);
        target.layNewsNum = Utils.f(source, R.id.lay_news_num, "field 'layNewsNum'", RelativeLayout.class);
        view = Utils.e(source, R.id.txt_all_red, "field 'txtAllRed' and method 'onClick'");
        target.txtAllRed = Utils.c(view, R.id.txt_all_red, "field 'txtAllRed'", TextView.class);
        txtAllRedView = view;
        view.setOnClickListener(new c_2() {
            @Override
            public void b(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    @i_2
    public void unbind() {
        MeNewsActivity target = this.target;
        // A second call throws. MeNewsActivity nulls its unbinder after the first call, so this
        // runs once.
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

        // Removing the listeners drops their captured reference to the activity.
        imgBackView.setOnClickListener(null);
        imgBackView = null;
        txtAllRedView.setOnClickListener(null);
        txtAllRedView = null;
    }
}
