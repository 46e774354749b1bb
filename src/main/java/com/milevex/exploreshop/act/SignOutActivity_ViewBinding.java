package com.milevex.exploreshop.act;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milevex.exploreshop.R;

import e.i_2;
import e.l0_2;

/**
 * Binds the SignOutActivity views and sends clicks on img_back and login_off to its onClick.
 */
public class SignOutActivity_ViewBinding implements Unbinder {
  private SignOutActivity target;

  private View imgBackView;
  private View loginOffView;

  @l0_2
  public SignOutActivity_ViewBinding(SignOutActivity target) {
    // This binds against the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @l0_2
  public SignOutActivity_ViewBinding(final SignOutActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.e(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = Utils.c(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    imgBackView = view;
    view.setOnClickListener(new c2.c_2() {
      @Override
      public void b(View clicked) {
        target.onClick(clicked);
      }
    });
    target.cbCheck = Utils.f(source, R.id.cb_check, "field 'cbCheck'", CheckBox.class);
    view = Utils.e(source, R.id.login_off, "field 'loginOff' and method 'onClick'");
    target.loginOff = Utils.c(view, R.id.login_off, "field 'loginOff'", TextView.class);
    loginOffView = view;
    view.setOnClickListener(new c2.c_2() {
      @Override
      public void b(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @i_2
  public void unbind() {
    SignOutActivity target = this.target;
    // A second unbind throws. Callers null their Unbinder after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBack = null;
    target.cbCheck = null;
    target.loginOff = null;

    // The listeners are removed so the views stop holding a reference to the activity.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    loginOffView.setOnClickListener(null);
    loginOffView = null;
  }
}
