/*
 * Connects MyWorkActivity's annotated fields and click handler to views in its layout, and undoes
 * that connection on unbind. The constructor finds each required view by id, casts it to the
 * field's type and stores it on the target. Six clickable views also get a
 * DebouncingOnClickListener that forwards to target.onClick. Those six views are kept in fields so
 * unbind can remove the listeners. unbind works only once: it nulls target first, so a second call
 * throws IllegalStateException.
 */
package com.milevex.exploreshop.act;

import android.view.View;
import android.widget.ImageView;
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

public class MyWorkActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind and used as the marker that bindings are already cleared.
   */
  private MyWorkActivity target;

  /**
   * Kept only so unbind can detach the click listener. The four ly_* views have no matching field
   * on the activity.
   */
  private View imgBackView;

  private View txtCreateGdView;

  private View lyAllView;

  private View lyJjksView;

  private View lyJxzView;

  private View lyGqrwView;

  @UiThread
  public MyWorkActivity_ViewBinding(MyWorkActivity target) {
    // Searches from the window's decor view, so any view in the activity's content can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyWorkActivity_ViewBinding(final MyWorkActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not in the layout. The description string names the
    // field and method for that error message.
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    imgBackView = view;
    // Ignores a repeat click that arrives before the listener re-enables itself, so a fast double
    // tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.srlView = Utils.findRequiredViewAsType(source, R.id.srl_view, "field 'srlView'", SwipeRefreshLayout.class);
    target.txtNoData = Utils.findRequiredViewAsType(source, R.id.txt_no_data, "field 'txtNoData'", TextView.class);
    target.srlViewMore = Utils.findRequiredViewAsType(source, R.id.srl_view_more, "field 'srlViewMore'", SmartRefreshLayout.class);
    target.rcyView = Utils.findRequiredViewAsType(source, R.id.rcy_view, "field 'rcyView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.txt_create_gd, "field 'txtCreateGd' and method 'onClick'");
    target.txtCreateGd = Utils.castView(view, R.id.txt_create_gd, "field 'txtCreateGd'", TextView.class);
    txtCreateGdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.txtAll = Utils.findRequiredViewAsType(source, R.id.txt_all, "field 'txtAll'", TextView.class);
    target.imgAll = Utils.findRequiredViewAsType(source, R.id.img_all, "field 'imgAll'", ImageView.class);
    target.txtJjks = Utils.findRequiredViewAsType(source, R.id.txt_jjks, "field 'txtJjks'", TextView.class);
    target.imgJjks = Utils.findRequiredViewAsType(source, R.id.img_jjks, "field 'imgJjks'", ImageView.class);
    target.txtJxz = Utils.findRequiredViewAsType(source, R.id.txt_jxz, "field 'txtJxz'", TextView.class);
    target.imgJxz = Utils.findRequiredViewAsType(source, R.id.img_jxz, "field 'imgJxz'", ImageView.class);
    target.txtGqrw = Utils.findRequiredViewAsType(source, R.id.txt_gqrw, "field 'txtGqrw'", TextView.class);
    target.imgGqrw = Utils.findRequiredViewAsType(source, R.id.img_gqrw, "field 'imgGqrw'", ImageView.class);
    // These layouts get only a click listener, so the description names just the method.
    view = Utils.findRequiredView(source, R.id.ly_all, "method 'onClick'");
    lyAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_jjks, "method 'onClick'");
    lyJjksView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_jxz, "method 'onClick'");
    lyJxzView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_gqrw, "method 'onClick'");
    lyGqrwView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyWorkActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // With these fields null, the activity's posted callbacks that run after onDestroy find
    // srlView null and skip it.
    target.imgBack = null;
    target.srlView = null;
    target.txtNoData = null;
    target.srlViewMore = null;
    target.rcyView = null;
    target.txtCreateGd = null;
    target.txtAll = null;
    target.imgAll = null;
    target.txtJjks = null;
    target.imgJjks = null;
    target.txtJxz = null;
    target.imgJxz = null;
    target.txtGqrw = null;
    target.imgGqrw = null;

    // Removing the listeners drops their references to the target activity.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    txtCreateGdView.setOnClickListener(null);
    txtCreateGdView = null;
    lyAllView.setOnClickListener(null);
    lyAllView = null;
    lyJjksView.setOnClickListener(null);
    lyJjksView = null;
    lyJxzView.setOnClickListener(null);
    lyJxzView = null;
    lyGqrwView.setOnClickListener(null);
    lyGqrwView = null;
  }
}
