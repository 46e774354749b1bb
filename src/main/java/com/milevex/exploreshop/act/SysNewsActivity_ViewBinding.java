package com.milevex.exploreshop.act;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import c2.c_2;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.milevex.exploreshop.R;

import e.i_2;
import e.l0_2;

/**
 * Binds SysNewsActivity's fields. Only img_back and txt_all_red get click listeners, and both go
 * to onClick(View).
 */
public class SysNewsActivity_ViewBinding implements Unbinder {
  private SysNewsActivity target;

  /**
   * These views are kept so unbind can clear their listeners, which capture target.
   */
  private View imgBackView;

  private View txtAllRedView;

  @l0_2
  public SysNewsActivity_ViewBinding(SysNewsActivity target) {
    // Views are looked up in the decor view, so setContentView must come first.
    this(target, target.getWindow().getDecorView());
  }

  @l0_2
  public SysNewsActivity_ViewBinding(final SysNewsActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.e(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = Utils.c(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    imgBackView = view;
    view.setOnClickListener(new c_2() {
      @Override
      public void b(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.ryView = Utils.f(source, R.id.ry_view, "field 'ryView'", RecyclerView.class);
    target.srlView = Utils.f(source, R.id.srl_view, "field 'srlView'", SwipeRefreshLayout.class);
    target.txtNewsNum = Utils.f(source, R.id.txt_news_num, "field 'txtNewsNum'", TextView.class);
    target.layNewsNum = Utils.f(source, R.id.lay_news_num, "field 'layNewsNum'", RelativeLayout.class);
    view = Utils.e(source, R.id.txt_all_red, "field 'txtAllRed' and method 'onClick'");
    target.txtAllRed = Utils.c(view, R.id.txt_all_red, "field 'txtAllRed'", TextView.class);
    txtAllRedView = view;
    view.setOnClickListener(new c_2() {
      @Override
      public void b(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.txtNoData = Utils.f(source, R.id.txt_no_data, "field 'txtNoData'", TextView.class);
    target.srlViewMore = Utils.f(source, R.id.srl_view_more, "field 'srlViewMore'", SmartRefreshLayout.class);
  }

  @Override
  @i_2
  public void unbind() {
    SysNewsActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first makes a second unbind throw.
    this.target = null;

    target.imgBack = null;
    target.ryView = null;
    target.srlView = null;
    target.txtNewsNum = null;
    target.layNewsNum = null;
    target.txtAllRed = null;
    target.txtNoData = null;
    target.srlViewMore = null;

    // Removing the listeners lets the views drop their reference to the activity.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    txtAllRedView.setOnClickListener(null);
    txtAllRedView = null;
  }
}
