/*
 * Connects a HomeFragment to the views of its layout: fourteen fields are looked up by ID and
 * cast, and ten of them also get a click listener that forwards to the fragment's single onClick
 * method. The clickable views are kept in private fields so unbind can later detach their
 * listeners; the four display-only views are not retained here. unbind reverses the constructor,
 * nulling the fragment's fields first and then removing the listeners.
 */
package com.milevex.exploreshop.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.youth.banner.Banner;
import com.milevex.exploreshop.R;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.internal.DebouncingOnClickListener;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private HomeFragment target;

  /**
   * Each ...View field holds the same object as the matching fragment field, kept here because
   * unbind nulls the fragment's copy before it removes listeners.
   */
  private View txtLocationView;

  private View txtSearchView;

  private View imgMenuView;

  private View imgCleanSearchView;

  private View imgOpenTaskView;

  private View rlySearchDesView;

  private View imgMenu1View;

  private View imgMenu2View;

  private View imgMenu3View;

  private View imgLocationView;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    // Reused for each clickable view: found, cast with castView, stored and given a listener. The
    // description string names the field and method in the error raised when the ID is absent or
    // the type does not match.
    View view;
    view = Utils.findRequiredView(source, R.id.txt_location, "field 'txtLocation' and method 'onClick'");
    target.txtLocation = Utils.castView(view, R.id.txt_location, "field 'txtLocation'", TextView.class);
    txtLocationView = view;
    // DebouncingOnClickListener ignores a click that follows another before the main thread has
    // run its re-enable step, so a rapid double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Display-only view, bound and cast in one step with no listener, so this binding keeps no
    // reference to it for unbind.
    target.imgSearchIcon = Utils.findRequiredViewAsType(source, R.id.img_search_icon, "field 'imgSearchIcon'", ImageView.class);
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edt_search, "field 'edtSearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.txt_search, "field 'txtSearch' and method 'onClick'");
    target.txtSearch = Utils.castView(view, R.id.txt_search, "field 'txtSearch'", TextView.class);
    txtSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    view = Utils.findRequiredView(source, R.id.img_menu, "field 'imgMenu' and method 'onClick'");
    target.imgMenu = Utils.castView(view, R.id.img_menu, "field 'imgMenu'", ImageView.class);
    imgMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgCleanSearch, "field 'imgCleanSearch' and method 'onClick'");
    target.imgCleanSearch = Utils.castView(view, R.id.imgCleanSearch, "field 'imgCleanSearch'", ImageView.class);
    imgCleanSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_open_task, "field 'imgOpenTask' and method 'onClick'");
    target.imgOpenTask = Utils.castView(view, R.id.img_open_task, "field 'imgOpenTask'", ImageView.class);
    imgOpenTaskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rly_search_des, "field 'rlySearchDes' and method 'onClick'");
    target.rlySearchDes = Utils.castView(view, R.id.rly_search_des, "field 'rlySearchDes'", RelativeLayout.class);
    rlySearchDesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Like imgSearchIcon, edtSearch and banner, this view has no click handler.
    target.imgNoData = Utils.findRequiredViewAsType(source, R.id.img_no_data, "field 'imgNoData'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.img_menu_1, "field 'imgMenu1' and method 'onClick'");
    target.imgMenu1 = Utils.castView(view, R.id.img_menu_1, "field 'imgMenu1'", ImageView.class);
    imgMenu1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_menu_2, "field 'imgMenu2' and method 'onClick'");
    target.imgMenu2 = Utils.castView(view, R.id.img_menu_2, "field 'imgMenu2'", ImageView.class);
    imgMenu2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_menu_3, "field 'imgMenu3' and method 'onClick'");
    target.imgMenu3 = Utils.castView(view, R.id.img_menu_3, "field 'imgMenu3'", ImageView.class);
    imgMenu3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Last of the ten clickable views. Adding another needs a field here, a listener block and two
    // lines in unbind.
    view = Utils.findRequiredView(source, R.id.img_location, "field 'imgLocation' and method 'onClick'");
    target.imgLocation = Utils.castView(view, R.id.img_location, "field 'imgLocation'", ImageView.class);
    imgLocationView = view;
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
    HomeFragment target = this.target;
    // A second unbind throws here instead of touching views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulled so the fragment stops referencing views; the clickable ones stay reachable through
    // the ...View fields until the listener removal below.
    target.txtLocation = null;
    target.imgSearchIcon = null;
    target.edtSearch = null;
    target.txtSearch = null;
    target.banner = null;
    target.imgMenu = null;
    target.imgCleanSearch = null;
    target.imgOpenTask = null;
    target.rlySearchDes = null;
    target.imgNoData = null;
    target.imgMenu1 = null;
    target.imgMenu2 = null;
    target.imgMenu3 = null;
    target.imgLocation = null;

    // Removing each listener drops the anonymous class's reference to the fragment; clearing the
    // field then leaves this binding holding no views.
    txtLocationView.setOnClickListener(null);
    txtLocationView = null;
    txtSearchView.setOnClickListener(null);
    txtSearchView = null;
    imgMenuView.setOnClickListener(null);
    imgMenuView = null;
    imgCleanSearchView.setOnClickListener(null);
    imgCleanSearchView = null;
    imgOpenTaskView.setOnClickListener(null);
    imgOpenTaskView = null;
    rlySearchDesView.setOnClickListener(null);
    rlySearchDesView = null;
    imgMenu1View.setOnClickListener(null);
    imgMenu1View = null;
    imgMenu2View.setOnClickListener(null);
    imgMenu2View = null;
    imgMenu3View.setOnClickListener(null);
    imgMenu3View = null;
    imgLocationView.setOnClickListener(null);
    imgLocationView = null;
  }
}
