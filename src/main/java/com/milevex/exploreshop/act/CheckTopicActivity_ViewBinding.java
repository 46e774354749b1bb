/*
 * Connects CheckTopicActivity's layout views to its fields and routes clicks on img_back and
 * img_kf to its onClick(View). The constructor finds each required id under the source view and
 * casts it, throwing if one is missing or of the wrong type. unbind() nulls the activity's six
 * fields, detaches both listeners and throws if it has already run.
 */
package com.milevex.exploreshop.act;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.milevex.exploreshop.R;

public class CheckTopicActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind(); null marks the bindings as cleared.
   */
  private CheckTopicActivity target;

  /**
   * The two clicked views are kept so unbind() can remove their listeners.
   */
  private View imgBackView;

  private View imgKfView;

  @UiThread
  public CheckTopicActivity_ViewBinding(CheckTopicActivity target) {
    // Uses the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CheckTopicActivity_ViewBinding(final CheckTopicActivity target, View source) {
    this.target = target;

    View view;
    // Field-only binding: the countdown text is written by the activity, not clicked.
    target.txtTime = Utils.findRequiredViewAsType(source, R.id.txt_time, "field 'txtTime'", TextView.class);
    // One lookup feeds both the field and the click listener, so both refer to the same view.
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
        target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
    @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_kf, "field 'imgKf' and method 'onClick'");
        target.imgKf = Utils.castView(view, R.id.img_kf, "field 'imgKf'", ImageView.class);
    imgKfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
    @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These three views are bound without click handling.
    target.txtJd = Utils.findRequiredViewAsType(source, R.id.txt_jd, "field 'txtJd'", TextView.class);
    target.fileProgressBar = Utils.findRequiredViewAsType(source, R.id.file_progress_bar, "field 'fileProgressBar'", ProgressBar.class);
    target.rlyView = Utils.findRequiredViewAsType(source, R.id.rly_view, "field 'rlyView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckTopicActivity target = this.target;
    // A second unbind() throws here because target was nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTime = null;
    target.imgBack = null;
    target.imgKf = null;
    target.txtJd = null;
    target.fileProgressBar = null;
    target.rlyView = null;

    // The listeners capture target, so removing them releases the activity from these views.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    imgKfView.setOnClickListener(null);
    imgKfView = null;
  }
}
