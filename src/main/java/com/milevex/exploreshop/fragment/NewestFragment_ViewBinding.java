/*
 * ButterKnife binder for NewestFragment. The constructor fills the fragment's view fields from the
 * inflated layout, and unbind empties them so the fragment holds no views afterwards. It must be
 * built after inflation and unbound exactly once.
 */
package com.milevex.exploreshop.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.milevex.exploreshop.R;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

/**
 * Assigns the three required views onto NewestFragment. findRequiredViewAsType throws if an id is
 * missing or has another type.
 */
public class NewestFragment_ViewBinding implements Unbinder {
  private NewestFragment target;

  @UiThread
  public NewestFragment_ViewBinding(NewestFragment target, View source) {
    this.target = target;

    // The quoted string names the field in the exception message when the view is missing or of
    // another class.
    target.imgNoData = Utils.findRequiredViewAsType(source, R.id.img_no_data, "field 'imgNoData'", ImageView.class);
    target.rcyView = Utils.findRequiredViewAsType(source, R.id.rcy_view, "field 'rcyView'", RecyclerView.class);
    target.srlView = Utils.findRequiredViewAsType(source, R.id.srl_view, "field 'srlView'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewestFragment target = this.target;
    // target is cleared first, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the guard above already holds even if a later step fails.
    this.target = null;

    target.imgNoData = null;
    target.rcyView = null;
    target.srlView = null;
  }
}
