/*
 * Connects ClockTaskActivity's layout views to its fields and sends clicks on nine of them to its
 * one onClick(View), which must tell them apart by id. The constructor finds each required id
 * under the source view, casts it to the field's declared type and throws if the id is missing or
 * the type differs. Clickable views are also kept in private fields, because unbind() needs them
 * to remove listeners. unbind() must be called once: it nulls all 25 activity fields, detaches
 * every listener and throws if repeated.
 */
package com.milevex.exploreshop.act;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.milevex.exploreshop.R;

public class ClockTaskActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind(); null means the bindings are already cleared.
   */
  private ClockTaskActivity target;

  /**
   * These nine references exist only so unbind() can reach the clicked views and detach their
   * listeners.
   */
  private View imgBackView;

  private View txtKfView;

  private View txtSearchView;

  private View imgCleanSearchView;

  private View lyAllView;

  private View lyJjksView;

  private View lyJxzView;

  private View lyGqrwView;

  private View rlySearchDesView;

  @UiThread
  public ClockTaskActivity_ViewBinding(ClockTaskActivity target) {
    // Looks views up in the window's decor view, so the activity's layout must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClockTaskActivity_ViewBinding(final ClockTaskActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
        target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
    @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_kf, "field 'txtKf' and method 'onClick'");
        // txt_kf is cast to ImageView, so the layout element with this id must be an ImageView or
        // castView throws.
        target.txtKf = Utils.castView(view, R.id.txt_kf, "field 'txtKf'", ImageView.class);
    txtKfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
    @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Search icon and input field are bound without listeners; the activity reads the edit text
    // itself.
    target.imgSearchIcon = Utils.findRequiredViewAsType(source, R.id.img_search_icon, "field 'imgSearchIcon'", ImageView.class);
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edt_search, "field 'edtSearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.txt_search, "field 'txtSearch' and method 'onClick'");
        target.txtSearch = Utils.castView(view, R.id.txt_search, "field 'txtSearch'", TextView.class);
    txtSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
    @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Required like the others: a layout without imgCleanSearch makes this constructor throw.
    view = Utils.findRequiredView(source, R.id.imgCleanSearch, "field 'imgCleanSearch' and method 'onClick'");
        target.imgCleanSearch = Utils.castView(view, R.id.imgCleanSearch, "field 'imgCleanSearch'", ImageView.class);
    imgCleanSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
    @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Both layouts are plain fields, so any showing or hiding of them happens in the activity.
    target.rlySearch = Utils.findRequiredViewAsType(source, R.id.rly_search, "field 'rlySearch'", RelativeLayout.class);
    target.rlyTaskItem = Utils.findRequiredViewAsType(source, R.id.rly_task_item, "field 'rlyTaskItem'", RelativeLayout.class);
    target.txtAll = Utils.findRequiredViewAsType(source, R.id.txt_all, "field 'txtAll'", TextView.class);
    target.imgAll = Utils.findRequiredViewAsType(source, R.id.img_all, "field 'imgAll'", ImageView.class);
    // Only the container is clickable; its text and image fields above carry no listener of their
    // own.
    view = Utils.findRequiredView(source, R.id.ly_all, "field 'lyAll' and method 'onClick'");
        target.lyAll = Utils.castView(view, R.id.ly_all, "field 'lyAll'", LinearLayout.class);
    lyAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
    @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The Jjks, Jxz and Gqrw groups follow the same pattern as the All group: text and image as
    // fields, container as the click target.
    target.txtJjks = Utils.findRequiredViewAsType(source, R.id.txt_jjks, "field 'txtJjks'", TextView.class);
    target.imgJjks = Utils.findRequiredViewAsType(source, R.id.img_jjks, "field 'imgJjks'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ly_jjks, "field 'lyJjks' and method 'onClick'");
        target.lyJjks = Utils.castView(view, R.id.ly_jjks, "field 'lyJjks'", LinearLayout.class);
    lyJjksView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
    @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.txtJxz = Utils.findRequiredViewAsType(source, R.id.txt_jxz, "field 'txtJxz'", TextView.class);
    target.imgJxz = Utils.findRequiredViewAsType(source, R.id.img_jxz, "field 'imgJxz'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ly_jxz, "field 'lyJxz' and method 'onClick'");
        target.lyJxz = Utils.castView(view, R.id.ly_jxz, "field 'lyJxz'", LinearLayout.class);
    lyJxzView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
    @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.txtGqrw = Utils.findRequiredViewAsType(source, R.id.txt_gqrw, "field 'txtGqrw'", TextView.class);
    target.imgGqrw = Utils.findRequiredViewAsType(source, R.id.img_gqrw, "field 'imgGqrw'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ly_gqrw, "field 'lyGqrw' and method 'onClick'");
        target.lyGqrw = Utils.castView(view, R.id.ly_gqrw, "field 'lyGqrw'", LinearLayout.class);
    lyGqrwView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
    @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The list, its refresh layout and the empty-state text are fields only, with no click
    // binding.
    target.rcyView = Utils.findRequiredViewAsType(source, R.id.rcy_view, "field 'rcyView'", RecyclerView.class);
    // Two refresh layouts from different libraries are bound: srlView as androidx
    // SwipeRefreshLayout and srlViewMore as SmartRefreshLayout; each cast must match the layout's
    // class.
    target.srlView = Utils.findRequiredViewAsType(source, R.id.srl_view, "field 'srlView'", SwipeRefreshLayout.class);
    target.txtNoData = Utils.findRequiredViewAsType(source, R.id.txt_no_data, "field 'txtNoData'", TextView.class);
    // The ninth click target; its clicks also arrive at the same onClick.
    view = Utils.findRequiredView(source, R.id.rly_search_des, "field 'rlySearchDes' and method 'onClick'");
        target.rlySearchDes = Utils.castView(view, R.id.rly_search_des, "field 'rlySearchDes'", RelativeLayout.class);
    rlySearchDesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
    @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound last; a missing or differently typed srl_view_more still aborts the whole binding.
    target.srlViewMore = Utils.findRequiredViewAsType(source, R.id.srl_view_more, "field 'srlViewMore'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClockTaskActivity target = this.target;
    // Reading target locally and nulling the field first makes any later unbind() throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every activity field bound above so the activity no longer holds these views.
    target.imgBack = null;
    target.txtKf = null;
    target.imgSearchIcon = null;
    target.edtSearch = null;
    target.txtSearch = null;
    target.imgCleanSearch = null;
    target.rlySearch = null;
    target.rlyTaskItem = null;
    target.txtAll = null;
    target.imgAll = null;
    target.lyAll = null;
    target.txtJjks = null;
    target.imgJjks = null;
    target.lyJjks = null;
    target.txtJxz = null;
    target.imgJxz = null;
    target.lyJxz = null;
    target.txtGqrw = null;
    target.imgGqrw = null;
    target.lyGqrw = null;
    target.rcyView = null;
    target.srlView = null;
    target.txtNoData = null;
    target.rlySearchDes = null;
    target.srlViewMore = null;

    // Each anonymous listener captures target, so removing it drops the views' hold on the
    // activity.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    txtKfView.setOnClickListener(null);
    txtKfView = null;
    txtSearchView.setOnClickListener(null);
    txtSearchView = null;
    imgCleanSearchView.setOnClickListener(null);
    imgCleanSearchView = null;
    lyAllView.setOnClickListener(null);
    lyAllView = null;
    lyJjksView.setOnClickListener(null);
    lyJjksView = null;
    lyJxzView.setOnClickListener(null);
    lyJxzView = null;
    lyGqrwView.setOnClickListener(null);
    lyGqrwView = null;
    rlySearchDesView.setOnClickListener(null);
    // After this all nine private references are null, matching the nulled target.
    rlySearchDesView = null;
  }
}
