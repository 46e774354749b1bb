/*
 * Looks up KefuActivity's views in a view tree, stores them in the activity's public fields, and
 * routes clicks on four views to KefuActivity.onClick. The one-argument constructor uses the
 * window's decor view as the root, so it must run after setContentView. The clickable views are
 * kept in private fields so that unbind can remove their listeners. unbind works once: it nulls
 * the target and every field, and a second call throws.
 */
package com.milevex.exploreshop.act;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milevex.exploreshop.R;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;

public class KefuActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private KefuActivity target;

  private View viewImgBack;

  private View viewRlyYcbb;

  private View viewRlyTsfk;

  /**
   * txt_rg_kf has no field in the activity, so this reference is the only handle for removing its
   * listener.
   */
  private View viewTxtRgKf;

  @UiThread
  public KefuActivity_ViewBinding(KefuActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public KefuActivity_ViewBinding(final KefuActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the id is missing from the tree, so the
    // layout must contain every bound id.
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    viewImgBack = view;
    // A debouncing listener filters out rapid repeated clicks before calling onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These three views are only stored; they get no listener.
    target.rcyView = Utils.findRequiredViewAsType(source, R.id.rcy_view, "field 'rcyView'", RecyclerView.class);
    target.txtNoData = Utils.findRequiredViewAsType(source, R.id.txt_no_data, "field 'txtNoData'", TextView.class);
    target.srlView = Utils.findRequiredViewAsType(source, R.id.srl_view, "field 'srlView'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.rly_ycbb, "field 'rlyYcbb' and method 'onClick'");
    target.rlyYcbb = Utils.castView(view, R.id.rly_ycbb, "field 'rlyYcbb'", RelativeLayout.class);
    viewRlyYcbb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rly_tsfk, "field 'rlyTsfk' and method 'onClick'");
    target.rlyTsfk = Utils.castView(view, R.id.rly_tsfk, "field 'rlyTsfk'", RelativeLayout.class);
    viewRlyTsfk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Only a click handler is attached here; no activity field is assigned.
    view = Utils.findRequiredView(source, R.id.txt_rg_kf, "method 'onClick'");
    viewTxtRgKf = view;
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
    KefuActivity target = this.target;
    // Guards against a double unbind, since the fields below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBack = null;
    target.rcyView = null;
    target.txtNoData = null;
    target.srlView = null;
    target.rlyYcbb = null;
    target.rlyTsfk = null;

    // Removing the listeners drops the anonymous classes that hold the activity.
    viewImgBack.setOnClickListener(null);
    viewImgBack = null;
    viewRlyYcbb.setOnClickListener(null);
    viewRlyYcbb = null;
    viewRlyTsfk.setOnClickListener(null);
    viewRlyTsfk = null;
    viewTxtRgKf.setOnClickListener(null);
    viewTxtRgKf = null;
  }
}
