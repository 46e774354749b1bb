/*
 * Connects TaskCheckInActivity to its layout: it assigns eight view fields on the activity and
 * sends clicks from seven views to the activity's single onClick method. The constructor searches
 * a root view by resource id, casts each result to its field's type, and keeps the clickable views
 * in private fields. unbind later uses those fields to detach the listeners. unbind also clears
 * the activity's view fields and may run only once for each binding.
 */
package com.milevex.exploreshop.act;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.milevex.exploreshop.R;

import butterknife.internal.DebouncingOnClickListener;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

/**
 * Keeps the activity and each clickable view so that unbind can undo exactly what the constructor
 * attached.
 */
public class TaskCheckInActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null means the bindings were cleared and blocks a
   * second unbind.
   */
  private TaskCheckInActivity target;

  private View imgBackView;

  private View txtKfView;

  private View txtTaskCheckInView;

  private View imgResetLocationView;

  private View txtTitleView;

  private View txtYcbbView;

  private View layYcbbView;

  @UiThread
  public TaskCheckInActivity_ViewBinding(TaskCheckInActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set,
    // or every required lookup below throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TaskCheckInActivity_ViewBinding(final TaskCheckInActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, with this description in its message, when no
    // view with the id exists under source; castView throws if the view found is not an ImageView.
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    imgBackView = view;
    // Every listener here forwards to the same target.onClick with the clicked view, so the
    // activity must tell the views apart itself, for example by id. The debouncing base class
    // drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_kf, "field 'txtKf' and method 'onClick'");
    target.txtKf = Utils.castView(view, R.id.txt_kf, "field 'txtKf'", ImageView.class);
    txtKfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The map view gets no click listener, so it is looked up and cast in one call and no private
    // View reference is kept for it.
    target.bdMapView = Utils.findRequiredViewAsType(source, R.id.bd_map_view, "field 'bdMapView'", MapView.class);
    view = Utils.findRequiredView(source, R.id.txt_task_check_in, "field 'txtTaskCheckIn' and method 'onClick'");
    target.txtTaskCheckIn = Utils.castView(view, R.id.txt_task_check_in, "field 'txtTaskCheckIn'", TextView.class);
    txtTaskCheckInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.txtJl = Utils.findRequiredViewAsType(source, R.id.txt_jl, "field 'txtJl'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_reset_location, "field 'imgResetLocation' and method 'onClick'");
    target.imgResetLocation = Utils.castView(view, R.id.img_reset_location, "field 'imgResetLocation'", ImageView.class);
    imgResetLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_title, "field 'txtTitle' and method 'onClick'");
    target.txtTitle = Utils.castView(view, R.id.txt_title, "field 'txtTitle'", TextView.class);
    txtTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.txtTime = Utils.findRequiredViewAsType(source, R.id.txt_time, "field 'txtTime'", TextView.class);
    // txt_ycbb and lay_ycbb are bound only for clicks: the activity has no fields for them, so
    // unbind just removes their listeners.
    view = Utils.findRequiredView(source, R.id.txt_ycbb, "method 'onClick'");
    txtYcbbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_ycbb, "method 'onClick'");
    layYcbbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskCheckInActivity target = this.target;
    // A second call fails fast here; without this check the listener fields below, already null,
    // would throw a NullPointerException instead.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBack = null;
    target.txtKf = null;
    target.bdMapView = null;
    target.txtTaskCheckIn = null;
    target.txtJl = null;
    target.imgResetLocation = null;
    target.txtTitle = null;
    target.txtTime = null;

    // Removing the listeners matters because each anonymous listener captures the activity; a view
    // that outlives the binding would otherwise keep the activity reachable.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    txtKfView.setOnClickListener(null);
    txtKfView = null;
    txtTaskCheckInView.setOnClickListener(null);
    txtTaskCheckInView = null;
    imgResetLocationView.setOnClickListener(null);
    imgResetLocationView = null;
    txtTitleView.setOnClickListener(null);
    txtTitleView = null;
    txtYcbbView.setOnClickListener(null);
    txtYcbbView = null;
    layYcbbView.setOnClickListener(null);
    layYcbbView = null;
  }
}
