/*
 * Looks up the list and empty-state views in the inflated layout by ID and assigns them to the
 * fragment's fields. unbind clears those fields and can succeed only once: a second call finds
 * target already null and throws.
 */
package com.milevex.exploreshop.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milevex.exploreshop.R;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

public class AqFragment_ViewBinding implements Unbinder {
  private AqFragment target;

  @UiThread
  public AqFragment_ViewBinding(AqFragment target, View source) {
    this.target = target;

    target.rcyView = Utils.findRequiredViewAsType(source, R.id.rcy_view, "field 'rcyView'", RecyclerView.class);
    target.imgNoData = Utils.findRequiredViewAsType(source, R.id.img_no_data, "field 'imgNoData'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AqFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcyView = null;
    target.imgNoData = null;
  }
}
