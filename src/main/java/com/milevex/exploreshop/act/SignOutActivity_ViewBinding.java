/*
 * Binds SignOutActivity's views by id and routes clicks on the back icon and the confirm text to
 * its onClick. All of this is undone again on unbind.
 */
package com.milevex.exploreshop.act;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milevex.exploreshop.R;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.internal.DebouncingOnClickListener;

public class SignOutActivity_ViewBinding implements Unbinder {
  private SignOutActivity target;

  private View imgBackView;
  private View loginOffView;

  @UiThread
  public SignOutActivity_ViewBinding(SignOutActivity target) {
    // Looks views up under the window's decor view, so the content view must already be set before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignOutActivity_ViewBinding(final SignOutActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    imgBackView = view;
    // The debouncing listener drops a click that arrives while a previous one is still being
    // handled, so a quick double tap does not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The checkbox has no click binding, so only its field is set and no view is kept for
    // unbinding.
    target.cbCheck = Utils.findRequiredViewAsType(source, R.id.cb_check, "field 'cbCheck'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.login_off, "field 'loginOff' and method 'onClick'");
    target.loginOff = Utils.castView(view, R.id.login_off, "field 'loginOff'", TextView.class);
    loginOffView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignOutActivity target = this.target;
    // A second unbind throws instead of passing silently; target is nulled right after so the
    // check holds next time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBack = null;
    target.cbCheck = null;
    target.loginOff = null;

    imgBackView.setOnClickListener(null);
    imgBackView = null;
    loginOffView.setOnClickListener(null);
    loginOffView = null;
  }
}
