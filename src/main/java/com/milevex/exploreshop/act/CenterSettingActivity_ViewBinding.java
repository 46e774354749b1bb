/*
 * Connects the settings screen's layout views to fields on CenterSettingActivity and sends clicks
 * on nine of them to its single onClick(View), which tells them apart by view id. The constructor
 * looks up each id under the source view, casts it to the field's type and installs a debouncing
 * listener where a click is bound. The listened-to views are kept in private fields so unbind()
 * can detach them later. unbind() must run once after construction: it clears the activity's
 * fields, removes every listener and fails on a second call.
 */
package com.milevex.exploreshop.act;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.milevex.exploreshop.R;

public class CenterSettingActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); a null value is what marks the bindings as already
   * cleared.
   */
  private CenterSettingActivity target;

  /**
   * Each clicked view is held here, apart from the activity's own fields, so unbind() can still
   * reach it to remove the listener after the activity's fields are nulled.
   */
  private View imgBackView;

  private View txtHyView;

  private View txtYhxyClickView;

  private View txtXtszClickView;

  private View txtJzscClickView;

  private View txtXszClickView;

  private View txtBandZfbView;

  private View txtHeadXgView;

  private View txtLoginOutView;

  @UiThread
  public CenterSettingActivity_ViewBinding(CenterSettingActivity target) {
    // Searches the whole window's decor view, so the activity's layout must already be set, or
    // every required lookup below fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CenterSettingActivity_ViewBinding(final CenterSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent under source; the quoted text names the field
    // and method only for that error message.
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
        // castView throws if the found view is not an ImageView, so the layout and the field type
        // must agree.
        target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    imgBackView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has run again after one
    // is handled, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
    @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_hy, "field 'txtHy' and method 'onClick'");
        target.txtHy = Utils.castView(view, R.id.txt_hy, "field 'txtHy'", TextView.class);
    txtHyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
    @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_yhxy_click, "field 'txtYhxyClick' and method 'onClick'");
        target.txtYhxyClick = Utils.castView(view, R.id.txt_yhxy_click, "field 'txtYhxyClick'", TextView.class);
    txtYhxyClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
    @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_xtsz_click, "field 'txtXtszClick' and method 'onClick'");
        target.txtXtszClick = Utils.castView(view, R.id.txt_xtsz_click, "field 'txtXtszClick'", TextView.class);
    txtXtszClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
    @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound as a field only, with no listener, so no private view reference is kept for it.
    target.txtHeJy = Utils.findRequiredViewAsType(source, R.id.txt_he_jy, "field 'txtHeJy'", TextView.class);
    view = Utils.findRequiredView(source, R.id.txt_jzsc_click, "field 'txtJzscClick' and method 'onClick'");
        target.txtJzscClick = Utils.castView(view, R.id.txt_jzsc_click, "field 'txtJzscClick'", TextView.class);
    txtJzscClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
    @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_xsz_click, "field 'txtXszClick' and method 'onClick'");
        target.txtXszClick = Utils.castView(view, R.id.txt_xsz_click, "field 'txtXszClick'", TextView.class);
    txtXszClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
    @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These three text views get fields but no click handling; taps on them are not routed to
    // onClick.
    target.txtSmrzJyz = Utils.findRequiredViewAsType(source, R.id.txt_smrz_jyz, "field 'txtSmrzJyz'", TextView.class);
    target.txtJszJyz = Utils.findRequiredViewAsType(source, R.id.txt_jsz_jyz, "field 'txtJszJyz'", TextView.class);
    target.txtXszJyz = Utils.findRequiredViewAsType(source, R.id.txt_xsz_jyz, "field 'txtXszJyz'", TextView.class);
    view = Utils.findRequiredView(source, R.id.txt_band_zfb, "field 'txtBandZfb' and method 'onClick'");
        target.txtBandZfb = Utils.castView(view, R.id.txt_band_zfb, "field 'txtBandZfb'", TextView.class);
    txtBandZfbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
    @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.imgHead = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'imgHead'", RoundedImageView.class);
    target.txtZfbJyz = Utils.findRequiredViewAsType(source, R.id.txt_zfb_jyz, "field 'txtZfbJyz'", TextView.class);
    target.txtSjhJyz = Utils.findRequiredViewAsType(source, R.id.txt_sjh_jyz, "field 'txtSjhJyz'", TextView.class);
    // txt_head_xg has no field on the activity, only a click handler, so this private reference is
    // the sole handle unbind() has on it.
    view = Utils.findRequiredView(source, R.id.txt_head_xg, "method 'onClick'");
    txtHeadXgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
    @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Like txt_head_xg, the logout view is reached only through onClick, keyed by its id.
    view = Utils.findRequiredView(source, R.id.txt_login_out, "method 'onClick'");
    txtLoginOutView = view;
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
    CenterSettingActivity target = this.target;
    // Reading target into a local and nulling the field first makes any later unbind() hit this
    // check and throw instead of nulling things twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to the bound views so they are not held past unbinding.
    target.imgBack = null;
    target.txtHy = null;
    target.txtYhxyClick = null;
    target.txtXtszClick = null;
    target.txtHeJy = null;
    target.txtJzscClick = null;
    target.txtXszClick = null;
    target.txtSmrzJyz = null;
    target.txtJszJyz = null;
    target.txtXszJyz = null;
    target.txtBandZfb = null;
    target.imgHead = null;
    target.txtZfbJyz = null;
    target.txtSjhJyz = null;

    // Each anonymous listener captures target, so removing it releases the activity from these
    // views; the view fields are then cleared too.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    txtHyView.setOnClickListener(null);
    txtHyView = null;
    txtYhxyClickView.setOnClickListener(null);
    txtYhxyClickView = null;
    txtXtszClickView.setOnClickListener(null);
    txtXtszClickView = null;
    txtJzscClickView.setOnClickListener(null);
    txtJzscClickView = null;
    txtXszClickView.setOnClickListener(null);
    txtXszClickView = null;
    txtBandZfbView.setOnClickListener(null);
    txtBandZfbView = null;
    txtHeadXgView.setOnClickListener(null);
    txtHeadXgView = null;
    txtLoginOutView.setOnClickListener(null);
    txtLoginOutView = null;
  }
}
