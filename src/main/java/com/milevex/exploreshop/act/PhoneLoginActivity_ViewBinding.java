/*
 * Binds PhoneLoginActivity's views and clicks. The constructor looks up each required view under
 * source, assigns it to the activity's fields and sends taps on get-code, OK and back to viewClick
 * through debouncing listeners. unbind undoes this once, clearing the fields and listeners; a
 * second call throws IllegalStateException.
 */
package com.milevex.exploreshop.act;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import butterknife.internal.DebouncingOnClickListener;

import com.milevex.exploreshop.R;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

public class PhoneLoginActivity_ViewBinding implements Unbinder{
    private PhoneLoginActivity target;
    private View txtGetCodeView;
    private View okButtonView;
    private View backButtonView;

    @UiThread
    public PhoneLoginActivity_ViewBinding(PhoneLoginActivity target) {
        // Uses the window's decor view as the root, so the lookup covers the whole content set by
        // setContentView.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PhoneLoginActivity_ViewBinding(final PhoneLoginActivity target, View source) {
        this.target = target;
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
        target.mcheckBox = Utils.findRequiredViewAsType(source, R.id.cb_check, "field 'mcheckBox'", CheckBox.class);
        target.tvAgreement = Utils.findRequiredViewAsType(source, R.id.tv_agreement, "field 'tvAgreement'", TextView.class);
        target.edtYam = Utils.findRequiredViewAsType(source, R.id.edt_yam, "field 'edtYam'", EditText.class);
        // txtGetCode is both a field and a click target, so it is found untyped, then cast, and
        // kept for unbind.
        View txtGetCode = Utils.findRequiredView(source, R.id.txt_get_code, "field 'txtGetCode' and method 'viewClick'");
        target.txtGetCode = Utils.castView(txtGetCode, R.id.txt_get_code, "field 'txtGetCode'", TextView.class);
        txtGetCodeView = txtGetCode;
        txtGetCode.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        // btn_ok and iv_back have only click handlers, not fields; their views are kept so unbind
        // can remove the listeners.
        View btn_ok = Utils.findRequiredView(source, R.id.btn_ok, "method 'viewClick'");
        okButtonView = btn_ok;
        btn_ok.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        View iv_back = Utils.findRequiredView(source, R.id.iv_back, "method 'viewClick'");
        backButtonView = iv_back;
        iv_back.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        final PhoneLoginActivity target = this.target;
        // target doubles as the already-unbound marker, since it is nulled right after this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.etPhone = null;
        target.mcheckBox = null;
        target.tvAgreement = null;
        target.edtYam = null;
        target.txtGetCode = null;

        // Removing the listeners stops later taps from calling viewClick on an activity whose
        // fields are now null.
        txtGetCodeView.setOnClickListener(null);
        txtGetCodeView = null;
        okButtonView.setOnClickListener(null);
        okButtonView = null;
        backButtonView.setOnClickListener(null);
        backButtonView = null;
    }
}
