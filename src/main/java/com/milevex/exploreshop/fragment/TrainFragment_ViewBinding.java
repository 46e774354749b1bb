/*
 * Binds TrainFragment's WebView by id and attaches a debounced click listener to txt_my_sc that
 * calls the fragment's no-argument onClick; unbind clears the field, detaches the listener and
 * throws if run twice.
 */
package com.milevex.exploreshop.fragment;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import butterknife.internal.DebouncingOnClickListener;

import com.milevex.exploreshop.R;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

public class TrainFragment_ViewBinding implements Unbinder {
  private TrainFragment target;

  private View viewTxtMySc;

  @UiThread
  public TrainFragment_ViewBinding(final TrainFragment target, View source) {
    this.target = target;

    View view;
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_px, "field 'webView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.txt_my_sc, "method 'onClick'");
    // Kept so unbind can remove the listener; txt_my_sc has no field in the fragment, so this is
    // the only reference.
    viewTxtMySc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TrainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;

    viewTxtMySc.setOnClickListener(null);
    viewTxtMySc = null;
  }
}
