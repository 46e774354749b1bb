/*
 * Binds SearchCityActivity's layout. The constructor fills the activity's view fields from a root
 * view. Clicks on the clear icon and the cancel label go through debounced listeners to
 * target.onClick, which tells them apart by view id. unbind clears every field it set and detaches
 * both listeners, and may run only once.
 */
package com.milevex.exploreshop.act;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milevex.exploreshop.R;

import butterknife.internal.DebouncingOnClickListener;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

public class SearchCityActivity_ViewBinding implements Unbinder {
  private SearchCityActivity target;

  /**
   * Holds the clear icon only so unbind can remove its listener; the activity's own reference is
   * nulled separately.
   */
  private View clearSearchView;

  private View cancelSearchView;

  @UiThread
  public SearchCityActivity_ViewBinding(SearchCityActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchCityActivity_ViewBinding(final SearchCityActivity target, View source) {
    this.target = target;

    target.mEditSearch = Utils.findRequiredViewAsType(source, R.id.mEditSearch, "field 'mEditSearch'", EditText.class);
    View view;
    // Found once as a plain View, then cast for the field and reused for the listener, so the
    // field and the clickable view are the same object.
    view = Utils.findRequiredView(source, R.id.imgCleanSearch, "field 'imgCleanSearch' and method 'onClick'");
    target.imgCleanSearch = Utils.castView(view, R.id.imgCleanSearch, "field 'imgCleanSearch'", ImageView.class);
    clearSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvCancelSearch, "field 'tvCancelSearch' and method 'onClick'");
    target.tvCancelSearch = Utils.castView(view, R.id.tvCancelSearch, "field 'tvCancelSearch'", TextView.class);
    cancelSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These four are display-only and get no listeners; any required id absent from the layout
    // makes the lookup throw and the binding fails.
    target.laySearchTop = Utils.findRequiredViewAsType(source, R.id.lay_search_top, "field 'laySearchTop'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.llTitleLayout = Utils.findRequiredViewAsType(source, R.id.ll_titleLayout, "field 'llTitleLayout'", RelativeLayout.class);
    target.imgNoData = Utils.findRequiredViewAsType(source, R.id.img_no_data, "field 'imgNoData'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchCityActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditSearch = null;
    target.imgCleanSearch = null;
    target.tvCancelSearch = null;
    target.laySearchTop = null;
    target.mRecyclerView = null;
    target.llTitleLayout = null;
    target.imgNoData = null;

    // Listeners are removed before the references are dropped, since each anonymous listener
    // captures the activity through target.
    clearSearchView.setOnClickListener(null);
    clearSearchView = null;
    cancelSearchView.setOnClickListener(null);
    cancelSearchView = null;
  }
}
