/*
 * Connects ReplacePhoneActivity to its layout. The constructor finds each required view under a
 * root view and stores the text fields and labels on the activity. It also attaches debounced
 * click listeners that all forward to target.viewClick. unbind must run only once; afterwards the
 * activity's view fields are null and none of the three clickable views holds a listener that
 * reaches the activity.
 */
package com.milevex.exploreshop.act;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milevex.exploreshop.R;

import butterknife.internal.DebouncingOnClickListener;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

public class ReplacePhoneActivity_ViewBinding implements Unbinder {
  private ReplacePhoneActivity target;

  private View txtGetCodeView;

  /**
   * Kept only so unbind can detach its listener; the OK button and the back icon are never stored
   * on the activity.
   */
  private View btnOkView;

  private View ivBackView;

  @UiThread
  public ReplacePhoneActivity_ViewBinding(ReplacePhoneActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's content can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReplacePhoneActivity_ViewBinding(final ReplacePhoneActivity target, View source) {
    this.target = target;

    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.edtYam = Utils.findRequiredViewAsType(source, R.id.edt_yam, "field 'edtYam'", EditText.class);
    View view;
    // The description names both the field and the handler, so the error for a missing or mistyped
    // view says what needed it.
    view = Utils.findRequiredView(source, R.id.txt_get_code, "field 'txtGetCode' and method 'viewClick'");
    target.txtGetCode = Utils.castView(view, R.id.txt_get_code, "field 'txtGetCode'", TextView.class);
    txtGetCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'viewClick'");
    btnOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'viewClick'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReplacePhoneActivity target = this.target;
    // A second call throws here, because target is cleared next and stays null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPhone = null;
    target.edtYam = null;
    target.txtGetCode = null;
    target.tvTitle = null;

    txtGetCodeView.setOnClickListener(null);
    txtGetCodeView = null;
    btnOkView.setOnClickListener(null);
    btnOkView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
