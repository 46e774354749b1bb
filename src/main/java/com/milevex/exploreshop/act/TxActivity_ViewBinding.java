/*
 * Connects TxActivity's annotated fields and click handler to views in a layout. The constructor
 * looks up each view by id, throwing if one is missing or of the wrong type, and routes clicks on
 * img_back, txt_qbtx and btn_ok to target.onClick. unbind reverses this once: it nulls every field
 * and detaches the three listeners, and a second call throws.
 */
package com.milevex.exploreshop.act;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import butterknife.internal.DebouncingOnClickListener;

import com.milevex.exploreshop.R;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

public class TxActivity_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind; a null value marks the bindings as already released.
   */
  private TxActivity target;

  /**
   * Kept, like txtQbtxView and btnOkView, so unbind can remove the click listener it set.
   */
  private View imgBackView;

  private View txtQbtxView;

  private View btnOkView;

  @UiThread
  public TxActivity_ViewBinding(TxActivity target) {
    // Searches from the window's decor view, so any view in the activity's content can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TxActivity_ViewBinding(final TxActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    imgBackView = view;
    // Clicks pass through DebouncingOnClickListener before reaching onClick, so closely repeated
    // taps are filtered out.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These views get only a field and no listener, so taps on them reach no handler here.
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.txtResult = Utils.findRequiredViewAsType(source, R.id.txt_result, "field 'txtResult'", TextView.class);
    target.txtDes = Utils.findRequiredViewAsType(source, R.id.txt_des, "field 'txtDes'", TextView.class);
    target.txtJe = Utils.findRequiredViewAsType(source, R.id.txt_je, "field 'txtJe'", TextView.class);
    target.txtTxjeDes = Utils.findRequiredViewAsType(source, R.id.txt_txje_des, "field 'txtTxjeDes'", TextView.class);
    target.txtResultDes = Utils.findRequiredViewAsType(source, R.id.txt_result_des, "field 'txtResultDes'", TextView.class);
    target.txtTxjeDes2 = Utils.findRequiredViewAsType(source, R.id.txt_txje_des_2, "field 'txtTxjeDes2'", TextView.class);
    target.txtDkrw = Utils.findRequiredViewAsType(source, R.id.txt_dkrw, "field 'txtDkrw'", TextView.class);
    target.txtKtx = Utils.findRequiredViewAsType(source, R.id.txt_ktx, "field 'txtKtx'", TextView.class);
    target.txtWdgd = Utils.findRequiredViewAsType(source, R.id.txt_wdgd, "field 'txtWdgd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.txt_qbtx, "field 'txtQbtx' and method 'onClick'");
    target.txtQbtx = Utils.castView(view, R.id.txt_qbtx, "field 'txtQbtx'", TextView.class);
    txtQbtxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.txtTxz = Utils.findRequiredViewAsType(source, R.id.txt_txz, "field 'txtTxz'", TextView.class);
    target.txtTxJe = Utils.findRequiredViewAsType(source, R.id.txt_tx_je, "field 'txtTxJe'", TextView.class);
    target.txtTxzRout = Utils.findRequiredViewAsType(source, R.id.txt_txz_rout, "field 'txtTxzRout'", TextView.class);
    target.txtTxJeNum = Utils.findRequiredViewAsType(source, R.id.txt_tx_je_num, "field 'txtTxJeNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onClick'");
    target.btnOk = Utils.castView(view, R.id.btn_ok, "field 'btnOk'", Button.class);
    btnOkView = view;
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
    TxActivity target = this.target;
    // Makes a second unbind fail loudly instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from holding the view hierarchy after unbinding.
    target.imgBack = null;
    target.txtTitle = null;
    target.txtResult = null;
    target.txtDes = null;
    target.txtJe = null;
    target.txtTxjeDes = null;
    target.txtResultDes = null;
    target.txtTxjeDes2 = null;
    target.txtDkrw = null;
    target.txtKtx = null;
    target.txtWdgd = null;
    target.txtQbtx = null;
    target.txtTxz = null;
    target.txtTxJe = null;
    target.txtTxzRout = null;
    target.txtTxJeNum = null;
    target.btnOk = null;

    // Detaching listeners keeps these views from calling into the activity once the bindings are
    // released.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    txtQbtxView.setOnClickListener(null);
    txtQbtxView = null;
    btnOkView.setOnClickListener(null);
    btnOkView = null;
  }
}
