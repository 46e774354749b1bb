/*
 * Connects SysSettingActivity to its layout by looking up six views by id and storing the four
 * that have fields on the activity. Each view gets a debouncing click listener that forwards to
 * target.onClick. The view references are kept so that unbind can detach every listener and clear
 * the activity's fields. unbind can succeed only once: it sets target to null, and a later call
 * finds null and throws.
 */
package com.milevex.exploreshop.act;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milevex.exploreshop.R;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.internal.DebouncingOnClickListener;

public class SysSettingActivity_ViewBinding implements Unbinder {
  private SysSettingActivity target;

  private View imgBackView;

  private View txtQchcView;

  private View txtQchcClickView;

  private View txtVersionView;

  private View txtLoginOffView;

  private View txtSysPepView;

  @UiThread
  public SysSettingActivity_ViewBinding(SysSettingActivity target) {
    // Searches the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SysSettingActivity_ViewBinding(final SysSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent; the description string names the field and
    // method for that error message.
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    imgBackView = view;
    // The debouncing listener filters rapid repeated taps before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_qchc, "field 'txtQchc' and method 'onClick'");
    target.txtQchc = Utils.castView(view, R.id.txt_qchc, "field 'txtQchc'", TextView.class);
    txtQchcView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_qchc_click, "field 'txtQchcClick' and method 'onClick'");
    target.txtQchcClick = Utils.castView(view, R.id.txt_qchc_click, "field 'txtQchcClick'", TextView.class);
    txtQchcClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_version, "field 'txtVersion' and method 'onClick'");
    target.txtVersion = Utils.castView(view, R.id.txt_version, "field 'txtVersion'", TextView.class);
    txtVersionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // This view has no field, so only its reference and listener are kept.
    view = Utils.findRequiredView(source, R.id.txt_login_off, "method 'onClick'");
    txtLoginOffView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_sys_pep, "method 'onClick'");
    txtSysPepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SysSettingActivity target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from holding views after unbinding.
    target.imgBack = null;
    target.txtQchc = null;
    target.txtQchcClick = null;
    target.txtVersion = null;

    // Removing listeners drops the views' references back to the activity through the anonymous
    // classes.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    txtQchcView.setOnClickListener(null);
    txtQchcView = null;
    txtQchcClickView.setOnClickListener(null);
    txtQchcClickView = null;
    txtVersionView.setOnClickListener(null);
    txtVersionView = null;
    txtLoginOffView.setOnClickListener(null);
    txtLoginOffView = null;
    txtSysPepView.setOnClickListener(null);
    txtSysPepView = null;
  }
}
