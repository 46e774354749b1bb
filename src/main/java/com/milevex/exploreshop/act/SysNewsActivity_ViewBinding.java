/*
 * Binds SysNewsActivity's views and its two clickable views, back and all-read, which both forward
 * to onClick. The constructor finds each id in the given root and fails at bind time if one is
 * missing or has the wrong type. unbind() nulls the activity's fields and removes the two
 * listeners, and it may be called only once.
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

import butterknife.internal.DebouncingOnClickListener;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.milevex.exploreshop.R;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

public class SysNewsActivity_ViewBinding implements Unbinder {
  private SysNewsActivity target;

  private View imgBackView;

  /**
   * Kept so unbind() can detach the listener from this view after the activity's txtAllRed field
   * has been cleared.
   */
  private View txtAllRedView;

  @UiThread
  public SysNewsActivity_ViewBinding(SysNewsActivity target) {
    // Uses the decor view as the root, so it has to run after setContentView, which is the order
    // SysNewsActivity.onCreate follows before calling ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SysNewsActivity_ViewBinding(final SysNewsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException naming the quoted field when the id is absent
    // from source, so a missing view fails here and not later in the activity.
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.ryView = Utils.findRequiredViewAsType(source, R.id.ry_view, "field 'ryView'", RecyclerView.class);
    target.srlView = Utils.findRequiredViewAsType(source, R.id.srl_view, "field 'srlView'", SwipeRefreshLayout.class);
    target.txtNewsNum = Utils.findRequiredViewAsType(source, R.id.txt_news_num, "field 'txtNewsNum'", TextView.class);
    target.layNewsNum = Utils.findRequiredViewAsType(source, R.id.lay_news_num, "field 'layNewsNum'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.txt_all_red, "field 'txtAllRed' and method 'onClick'");
    target.txtAllRed = Utils.castView(view, R.id.txt_all_red, "field 'txtAllRed'", TextView.class);
    txtAllRedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.txtNoData = Utils.findRequiredViewAsType(source, R.id.txt_no_data, "field 'txtNoData'", TextView.class);
    target.srlViewMore = Utils.findRequiredViewAsType(source, R.id.srl_view_more, "field 'srlViewMore'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second call throws IllegalStateException because this.target is already null. After
    // unbinding, the activity's view fields are null, which is why its network callbacks test
    // srlView or the activity's state before using views.
    SysNewsActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.imgBack = null;
    target.ryView = null;
    target.srlView = null;
    target.txtNewsNum = null;
    target.layNewsNum = null;
    target.txtAllRed = null;
    target.txtNoData = null;
    target.srlViewMore = null;

    imgBackView.setOnClickListener(null);
    imgBackView = null;
    txtAllRedView.setOnClickListener(null);
    txtAllRedView = null;
  }
}
