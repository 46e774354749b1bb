/*
 * Binds QuestionFragment's views from an inflated layout and later clears them. The constructor
 * looks up txtType, txtDes, txtCktm and layContainer by id, assigns them straight into the
 * fragment's fields, and wires a click on txt_cktm to the fragment's onClick; unbind undoes both
 * and may run only once.
 */
package com.milevex.exploreshop.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import butterknife.internal.DebouncingOnClickListener;

import com.milevex.exploreshop.R;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

public class QuestionFragment_ViewBinding implements Unbinder {
  private QuestionFragment target;

  private View viewTxtCktm;

  @UiThread
  public QuestionFragment_ViewBinding(final QuestionFragment target, View source) {
    this.target = target;

    View view;
    target.txtType = Utils.findRequiredViewAsType(source, R.id.txt_type, "field 'txtType'", TextView.class);
    target.txtDes = Utils.findRequiredViewAsType(source, R.id.txt_des, "field 'txtDes'", TextView.class);
    // The view is kept in viewTxtCktm so unbind can detach its listener after the fragment's field
    // is cleared; the debouncing listener drops repeated clicks.
    view = Utils.findRequiredView(source, R.id.txt_cktm, "field 'txtCktm' and method 'onClick'");
    target.txtCktm = Utils.castView(view, R.id.txt_cktm, "field 'txtCktm'", TextView.class);
    viewTxtCktm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layContainer = Utils.findRequiredViewAsType(source, R.id.lay_container, "field 'layContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionFragment target = this.target;
    // A second unbind throws, because target is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtType = null;
    target.txtDes = null;
    target.txtCktm = null;
    target.layContainer = null;

    viewTxtCktm.setOnClickListener(null);
    viewTxtCktm = null;
  }
}
