/*
 * Binds the views of a SignatureActivity's layout to its fields and sends their clicks to its
 * onClick. The constructor looks up each view by id in the given root and casts it for the field
 * that holds it. For each clickable view it also keeps the view in a private field here and
 * attaches a debouncing listener. The two horizontal relative-layout entries only get a listener
 * and have no target field. unbind() later nulls the activity's fields and detaches every listener
 * through those private copies, and it may run only once.
 */
package com.milevex.exploreshop.act;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import butterknife.internal.DebouncingOnClickListener;

import com.milevex.exploreshop.R;
import com.milevex.exploreshop.view.SignatureView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

public class SignatureActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled. unbind() sets it to null, which is how a second unbind()
   * call is detected.
   */
  private SignatureActivity target;

  /**
   * Kept so unbind() can remove the listener from the same view even after the activity's own
   * field has been cleared.
   */
  private View imgBackView;

  private View txtKfView;

  private View imgLandscapeVerticalView;

  private View txtQccxVerticalView;

  private View txtTjqzVerticalView;

  private View imgLandscapeHorizontalView;

  /**
   * This is the only reference to this view, since the activity has no field for it, so unbind()
   * relies on it to detach the listener.
   */
  private View rlyQccxHorizontalView;

  private View rlyTjqzHorizontalView;

  /**
   * Uses the window's decor view as the search root, so it must run after the activity's layout is
   * set, or the required lookups below fail.
   */
  @UiThread
  public SignatureActivity_ViewBinding(SignatureActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequiredView call throws IllegalStateException when the id is missing from source,
   * and castView throws when the view has another type, so a layout change shows up here at bind
   * time. The quoted strings are used only in those error messages.
   */
  @UiThread
  public SignatureActivity_ViewBinding(final SignatureActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    imgBackView = view;
    // DebouncingOnClickListener drops further clicks until it re-enables itself, so a quick double
    // tap reaches target.onClick only once. Every listener in this constructor forwards the
    // clicked view to that same method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_kf, "field 'txtKf' and method 'onClick'");
    target.txtKf = Utils.castView(view, R.id.txt_kf, "field 'txtKf'", ImageView.class);
    txtKfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.laySignatureVertical = Utils.findRequiredViewAsType(source, R.id.lay_signature_vertical, "field 'laySignatureVertical'", LinearLayout.class);
    target.signatureViewVertical = Utils.findRequiredViewAsType(source, R.id.signature_view_vertical, "field 'signatureViewVertical'", SignatureView.class);
    view = Utils.findRequiredView(source, R.id.img_landscape_vertical, "field 'imgLandscapeVertical' and method 'onClick'");
    target.imgLandscapeVertical = Utils.castView(view, R.id.img_landscape_vertical, "field 'imgLandscapeVertical'", ImageView.class);
    imgLandscapeVerticalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_qccx_vertical, "field 'txtQccxVertical' and method 'onClick'");
    target.txtQccxVertical = Utils.castView(view, R.id.txt_qccx_vertical, "field 'txtQccxVertical'", TextView.class);
    txtQccxVerticalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_tjqz_vertical, "field 'txtTjqzVertical' and method 'onClick'");
    target.txtTjqzVertical = Utils.castView(view, R.id.txt_tjqz_vertical, "field 'txtTjqzVertical'", TextView.class);
    txtTjqzVerticalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.signatureViewHorizontal = Utils.findRequiredViewAsType(source, R.id.signature_view_horizontal, "field 'signatureViewHorizontal'", SignatureView.class);
    view = Utils.findRequiredView(source, R.id.img_landscape_horizontal, "field 'imgLandscapeHorizontal' and method 'onClick'");
    target.imgLandscapeHorizontal = Utils.castView(view, R.id.img_landscape_horizontal, "field 'imgLandscapeHorizontal'", ImageView.class);
    imgLandscapeHorizontalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.laySignatureHorizontal = Utils.findRequiredViewAsType(source, R.id.lay_signature_horizontal, "field 'laySignatureHorizontal'", LinearLayout.class);
    // The description names only the method because this view is looked up for its click listener
    // alone.
    view = Utils.findRequiredView(source, R.id.rly_qccx_horizontal, "method 'onClick'");
    rlyQccxHorizontalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rly_tjqz_horizontal, "method 'onClick'");
    rlyTjqzHorizontalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  /**
   * Nulling this.target first makes a repeat call fail with IllegalStateException before any
   * listener is touched. Afterwards all the activity's bound fields are null, so code that runs
   * after unbind must not use them.
   */
  @Override
  @CallSuper
  public void unbind() {
    SignatureActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.imgBack = null;
    target.txtKf = null;
    target.laySignatureVertical = null;
    target.signatureViewVertical = null;
    target.imgLandscapeVertical = null;
    target.txtQccxVertical = null;
    target.txtTjqzVertical = null;
    target.signatureViewHorizontal = null;
    target.imgLandscapeHorizontal = null;
    target.laySignatureHorizontal = null;

    imgBackView.setOnClickListener(null);
    imgBackView = null;
    txtKfView.setOnClickListener(null);
    txtKfView = null;
    imgLandscapeVerticalView.setOnClickListener(null);
    imgLandscapeVerticalView = null;
    txtQccxVerticalView.setOnClickListener(null);
    txtQccxVerticalView = null;
    txtTjqzVerticalView.setOnClickListener(null);
    txtTjqzVerticalView = null;
    imgLandscapeHorizontalView.setOnClickListener(null);
    imgLandscapeHorizontalView = null;
    rlyQccxHorizontalView.setOnClickListener(null);
    rlyQccxHorizontalView = null;
    rlyTjqzHorizontalView.setOnClickListener(null);
    rlyTjqzHorizontalView = null;
  }
}
