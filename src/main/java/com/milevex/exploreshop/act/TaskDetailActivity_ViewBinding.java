/*
 * Connects TaskDetailActivity to its layout: it assigns forty-five view fields on the activity and
 * sends clicks from eight views to the activity's one onClick method. The constructor finds each
 * view by resource id under a root view and casts it to the field's declared type. A failed lookup
 * or cast throws, so a layout that lacks an id, or declares the wrong widget class, fails at bind
 * time. Clickable views are also kept in private fields so that unbind can detach their listeners.
 * unbind nulls every field it set and may run only once per binding.
 */
package com.milevex.exploreshop.act;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milevex.exploreshop.R;

import butterknife.internal.DebouncingOnClickListener;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

/**
 * Holds the activity and the eight clickable views, the state that unbind needs to reverse the
 * constructor's work.
 */
public class TaskDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; the null value is how a repeated unbind is
   * detected.
   */
  private TaskDetailActivity target;

  private View imgBackView;

  private View txtKfView;

  private View lyRwlcView;

  private View lyRwyqView;

  private View lyZysxView;

  private View txtBmView;

  private View imgWhClView;

  private View txtTopTitleView;

  @UiThread
  public TaskDetailActivity_ViewBinding(TaskDetailActivity target) {
    // Uses the decor view as the search root, so this form works only after the activity has set
    // its content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TaskDetailActivity_ViewBinding(final TaskDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each clickable view gets two steps: castView checks the type (ImageView here) and assigns
    // the field, and the untyped reference is stored for unbind.
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    imgBackView = view;
    // All listeners delegate to target.onClick, passing the clicked view, so one method in the
    // activity handles back, the header image and the other clickable views.
    // DebouncingOnClickListener drops rapid repeated clicks before calling doClick.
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
    // Views that only display data are assigned with findRequiredViewAsType, which looks up and
    // casts in one call; they get no listener and no private reference.
    target.txtGsName = Utils.findRequiredViewAsType(source, R.id.txt_gs_name, "field 'txtGsName'", TextView.class);
    target.txtGsAddress = Utils.findRequiredViewAsType(source, R.id.txt_gs_address, "field 'txtGsAddress'", TextView.class);
    target.txtGsTime = Utils.findRequiredViewAsType(source, R.id.txt_gs_time, "field 'txtGsTime'", TextView.class);
    target.txtBc = Utils.findRequiredViewAsType(source, R.id.txt_bc, "field 'txtBc'", TextView.class);
    target.txtMe = Utils.findRequiredViewAsType(source, R.id.txt_me, "field 'txtMe'", TextView.class);
    target.imgGsIcon = Utils.findRequiredViewAsType(source, R.id.img_gs_icon, "field 'imgGsIcon'", ImageView.class);
    target.rlyTaskItem = Utils.findRequiredViewAsType(source, R.id.rly_task_item, "field 'rlyTaskItem'", RelativeLayout.class);
    target.txtRwlc = Utils.findRequiredViewAsType(source, R.id.txt_rwlc, "field 'txtRwlc'", TextView.class);
    target.imgRwlc = Utils.findRequiredViewAsType(source, R.id.img_rwlc, "field 'imgRwlc'", ImageView.class);
    // The three LinearLayout rows (ly_rwlc, ly_rwyq, ly_zysx) are clickable, while their inner
    // text and image views are bound for display only.
    view = Utils.findRequiredView(source, R.id.ly_rwlc, "field 'lyRwlc' and method 'onClick'");
    target.lyRwlc = Utils.castView(view, R.id.ly_rwlc, "field 'lyRwlc'", LinearLayout.class);
    lyRwlcView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.txtRwyq = Utils.findRequiredViewAsType(source, R.id.txt_rwyq, "field 'txtRwyq'", TextView.class);
    target.imgRwyq = Utils.findRequiredViewAsType(source, R.id.img_rwyq, "field 'imgRwyq'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ly_rwyq, "field 'lyRwyq' and method 'onClick'");
    target.lyRwyq = Utils.castView(view, R.id.ly_rwyq, "field 'lyRwyq'", LinearLayout.class);
    lyRwyqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.txtZysx = Utils.findRequiredViewAsType(source, R.id.txt_zysx, "field 'txtZysx'", TextView.class);
    target.imgZysx = Utils.findRequiredViewAsType(source, R.id.img_zysx, "field 'imgZysx'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ly_zysx, "field 'lyZysx' and method 'onClick'");
    target.lyZysx = Utils.castView(view, R.id.ly_zysx, "field 'lyZysx'", LinearLayout.class);
    lyZysxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Eighteen lookups follow in six groups, each of one ImageView and then two TextViews; every
    // group is display-only and is nulled in the same order in unbind.
    target.imgQdcg = Utils.findRequiredViewAsType(source, R.id.img_qdcg, "field 'imgQdcg'", ImageView.class);
    target.txtFirstQdcg = Utils.findRequiredViewAsType(source, R.id.txt_first_qdcg, "field 'txtFirstQdcg'", TextView.class);
    target.txtQdcg = Utils.findRequiredViewAsType(source, R.id.txt_qdcg, "field 'txtQdcg'", TextView.class);
    target.imgDdmd = Utils.findRequiredViewAsType(source, R.id.img_ddmd, "field 'imgDdmd'", ImageView.class);
    target.txtSecondDdmd = Utils.findRequiredViewAsType(source, R.id.txt_second_ddmd, "field 'txtSecondDdmd'", TextView.class);
    target.txtDdmd = Utils.findRequiredViewAsType(source, R.id.txt_ddmd, "field 'txtDdmd'", TextView.class);
    target.imgJddk = Utils.findRequiredViewAsType(source, R.id.img_jddk, "field 'imgJddk'", ImageView.class);
    target.txtThreeJddk = Utils.findRequiredViewAsType(source, R.id.txt_three_jddk, "field 'txtThreeJddk'", TextView.class);
    target.txtJdd = Utils.findRequiredViewAsType(source, R.id.txt_jdd, "field 'txtJdd'", TextView.class);
    target.imgLypj = Utils.findRequiredViewAsType(source, R.id.img_lypj, "field 'imgLypj'", ImageView.class);
    target.txtFourLypj = Utils.findRequiredViewAsType(source, R.id.txt_four_lypj, "field 'txtFourLypj'", TextView.class);
    target.txtLypj = Utils.findRequiredViewAsType(source, R.id.txt_lypj, "field 'txtLypj'", TextView.class);
    target.imgShdz = Utils.findRequiredViewAsType(source, R.id.img_shdz, "field 'imgShdz'", ImageView.class);
    target.txtFiveShdz = Utils.findRequiredViewAsType(source, R.id.txt_five_shdz, "field 'txtFiveShdz'", TextView.class);
    target.txtShdz = Utils.findRequiredViewAsType(source, R.id.txt_shdz, "field 'txtShdz'", TextView.class);
    target.imgHfwk = Utils.findRequiredViewAsType(source, R.id.img_hfwk, "field 'imgHfwk'", ImageView.class);
    target.txtSixHfwk = Utils.findRequiredViewAsType(source, R.id.txt_six_hfwk, "field 'txtSixHfwk'", TextView.class);
    target.txtHfwk = Utils.findRequiredViewAsType(source, R.id.txt_hfwk, "field 'txtHfwk'", TextView.class);
    target.lyRwxq = Utils.findRequiredViewAsType(source, R.id.ly_rwxq, "field 'lyRwxq'", LinearLayout.class);
    target.txtDes = Utils.findRequiredViewAsType(source, R.id.txt_des, "field 'txtDes'", TextView.class);
    // txtBm is both a field and a click source, so it appears in both halves of unbind: the field
    // is nulled there, and its listener is removed through txtBmView.
    view = Utils.findRequiredView(source, R.id.txt_bm, "field 'txtBm' and method 'onClick'");
    target.txtBm = Utils.castView(view, R.id.txt_bm, "field 'txtBm'", TextView.class);
    txtBmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The field is typed as ImageView; if the layout declares another widget under img_wh_cl,
    // castView throws here.
    view = Utils.findRequiredView(source, R.id.img_wh_cl, "field 'imgWhCl' and method 'onClick'");
    target.imgWhCl = Utils.castView(view, R.id.img_wh_cl, "field 'imgWhCl'", ImageView.class);
    imgWhClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The last five display fields are plain typed lookups, just like the block above.
    target.txtYuan = Utils.findRequiredViewAsType(source, R.id.txt_yuan, "field 'txtYuan'", TextView.class);
    target.txtYgbc = Utils.findRequiredViewAsType(source, R.id.txt_ygbc, "field 'txtYgbc'", TextView.class);
    target.txtSyme = Utils.findRequiredViewAsType(source, R.id.txt_syme, "field 'txtSyme'", TextView.class);
    target.txtJsTime = Utils.findRequiredViewAsType(source, R.id.txt_js_time, "field 'txtJsTime'", TextView.class);
    target.txtDealerName = Utils.findRequiredViewAsType(source, R.id.txt_dealer_name, "field 'txtDealerName'", TextView.class);
    // txt_top_title is bound only for its click; the activity has no field for it, so nothing is
    // assigned on the target.
    view = Utils.findRequiredView(source, R.id.txt_top_title, "method 'onClick'");
    txtTopTitleView = view;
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
    // The local copy keeps the activity reachable for the clearing lines below after the field is
    // nulled.
    TaskDetailActivity target = this.target;
    // Throws on a second call, since the listener fields would already be null and the listener
    // removal below would otherwise throw a NullPointerException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields lets the views be collected even if the activity lives on; any
    // access to them after this point throws a NullPointerException.
    target.imgBack = null;
    target.txtKf = null;
    target.txtGsName = null;
    target.txtGsAddress = null;
    target.txtGsTime = null;
    target.txtBc = null;
    target.txtMe = null;
    target.imgGsIcon = null;
    target.rlyTaskItem = null;
    target.txtRwlc = null;
    target.imgRwlc = null;
    target.lyRwlc = null;
    target.txtRwyq = null;
    target.imgRwyq = null;
    target.lyRwyq = null;
    target.txtZysx = null;
    target.imgZysx = null;
    target.lyZysx = null;
    target.imgQdcg = null;
    target.txtFirstQdcg = null;
    target.txtQdcg = null;
    target.imgDdmd = null;
    target.txtSecondDdmd = null;
    target.txtDdmd = null;
    target.imgJddk = null;
    target.txtThreeJddk = null;
    target.txtJdd = null;
    target.imgLypj = null;
    target.txtFourLypj = null;
    target.txtLypj = null;
    target.imgShdz = null;
    target.txtFiveShdz = null;
    target.txtShdz = null;
    target.imgHfwk = null;
    target.txtSixHfwk = null;
    target.txtHfwk = null;
    target.lyRwxq = null;
    target.txtDes = null;
    target.txtBm = null;
    target.imgWhCl = null;
    target.txtYuan = null;
    target.txtYgbc = null;
    target.txtSyme = null;
    target.txtJsTime = null;
    target.txtDealerName = null;

    // Each clickable view has its listener removed before its reference is dropped, because the
    // listener captures the activity and would keep it reachable from a view that survives.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    txtKfView.setOnClickListener(null);
    txtKfView = null;
    lyRwlcView.setOnClickListener(null);
    lyRwlcView = null;
    lyRwyqView.setOnClickListener(null);
    lyRwyqView = null;
    lyZysxView.setOnClickListener(null);
    lyZysxView = null;
    txtBmView.setOnClickListener(null);
    txtBmView = null;
    imgWhClView.setOnClickListener(null);
    imgWhClView = null;
    txtTopTitleView.setOnClickListener(null);
    txtTopTitleView = null;
  }
}
