/*
 * Binds a MineFragment to its inflated layout. The constructor looks up each view by id, stores
 * six of them in the fragment's fields, and attaches a debouncing click listener to twenty-two
 * views, all of which forward to the fragment's single onClick method. The binder keeps its own
 * reference to every clickable view, so unbind() can later detach those listeners, even for views
 * the fragment holds no field for. Each binder can be unbound once; a second unbind() throws.
 */
package com.milevex.exploreshop.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import butterknife.internal.DebouncingOnClickListener;

import com.makeramen.roundedimageview.RoundedImageView;
import com.milevex.exploreshop.R;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

/**
 * The fragment being bound. It becomes null once unbind() has run, and that null is how a repeated
 * unbind() is detected.
 */
public class MineFragment_ViewBinding implements Unbinder {
    private MineFragment target;

    /**
     * This field and the view fields below it are set in the constructor and nulled in unbind().
     * They exist so unbind() can reach each clickable view again to remove its listener.
     */
    private View viewTxtPhone;

    private View viewImgVip;

    private View viewTxtJe;

    private View viewTxtJyz;

    private View viewImgHead;

    private View viewImgSetting;

    private View viewTxtDkrw;

    private View viewTxtWdgd;

    private View viewTxtYjfk;

    private View viewTxtYhxy;

    private View viewTxtYszc;

    private View viewTxtCns;

    private View viewTxtXtszClick;

    private View viewTxtYhxyClick;

    private View viewTxtYszcClick;

    private View viewTxtCnsClick;

    private View viewTxtLdht;

    private View viewTxtLdhtClick;

    private View viewTxtTbsm;

    private View viewTxtTbsmClick;

    private View viewLayLjbc;

    private View viewLayJyz;

    /**
     * Every lookup is required: if an id is missing from the layout, Utils.findRequiredView
     * throws, and its description string, such as "field 'txtPhone' and method 'onClick'", names
     * the failing binding in that error. Lookups run in the order written, so a failure partway
     * through leaves the earlier fields already assigned.
     */
    @UiThread
    public MineFragment_ViewBinding(MineFragment mineFragment, View view) {
        this.target = mineFragment;
        // srlView is bound as a field only and gets no listener, so unbind() just clears the field
        // and has no listener to remove.
        mineFragment.srlView = Utils.findRequiredViewAsType(view, R.id.srl_view, "field 'srlView'", SwipeRefreshLayout.class);
        View txtPhone = Utils.findRequiredView(view, R.id.txt_phone, "field 'txtPhone' and method 'onClick'");
        // The view is first found as a plain View, then cast with Utils.castView, which fails if
        // the view at txt_phone is not a TextView. The uncast reference is the one kept for
        // unbind().
        mineFragment.txtPhone = Utils.castView(txtPhone, R.id.txt_phone, "field 'txtPhone'", TextView.class);
        this.viewTxtPhone = txtPhone;
        // DebouncingOnClickListener filters taps that arrive in quick succession before calling
        // doClick, so a double tap reaches onClick once.
        txtPhone.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // The view passed on is doClick's own parameter, the clicked view, which shadows
                // the constructor's root view. All twenty-two listeners call this same method, so
                // onClick can tell the sources apart only by the view it receives.
                mineFragment.onClick(view);
            }
        });
        View imgVip = Utils.findRequiredView(view, R.id.img_vip, "field 'imgVip' and method 'onClick'");
        mineFragment.imgVip = Utils.castView(imgVip, R.id.img_vip, "field 'imgVip'", ImageView.class);
        this.viewImgVip = imgVip;
        // Like every listener here, this anonymous class captures mineFragment, so the view keeps
        // the fragment reachable until unbind() removes the listener.
        imgVip.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                mineFragment.onClick(view);
            }
        });
        View txtJe = Utils.findRequiredView(view, R.id.txt_je, "field 'txtJe' and method 'onClick'");
        mineFragment.txtJe = Utils.castView(txtJe, R.id.txt_je, "field 'txtJe'", TextView.class);
        this.viewTxtJe = txtJe;
        txtJe.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                mineFragment.onClick(view);
            }
        });
        View txtJyz = Utils.findRequiredView(view, R.id.txt_jyz, "field 'txtJyz' and method 'onClick'");
        mineFragment.txtJyz = Utils.castView(txtJyz, R.id.txt_jyz, "field 'txtJyz'", TextView.class);
        this.viewTxtJyz = txtJyz;
        txtJyz.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                mineFragment.onClick(view);
            }
        });
        View imgHead = Utils.findRequiredView(view, R.id.img_head, "field 'imgHead' and method 'onClick'");
        // imgHead is cast to RoundedImageView, not ImageView, so the element at img_head must be
        // of that type or castView fails.
        mineFragment.imgHead = Utils.castView(imgHead, R.id.img_head, "field 'imgHead'", RoundedImageView.class);
        this.viewImgHead = imgHead;
        imgHead.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                mineFragment.onClick(view);
            }
        });
        // From here on, views are click targets only. They are found and given listeners but never
        // stored on the fragment, so the binder's own fields are the only references kept to them.
        View imgSetting = Utils.findRequiredView(view, R.id.img_setting, "method 'onClick'");
        this.viewImgSetting = imgSetting;
        imgSetting.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                mineFragment.onClick(view);
            }
        });
        View txtDkrw = Utils.findRequiredView(view, R.id.txt_dkrw, "method 'onClick'");
        this.viewTxtDkrw = txtDkrw;
        txtDkrw.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                mineFragment.onClick(view);
            }
        });
        View txtWdgd = Utils.findRequiredView(view, R.id.txt_wdgd, "method 'onClick'");
        this.viewTxtWdgd = txtWdgd;
        txtWdgd.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                mineFragment.onClick(view);
            }
        });
        View txtYjfk = Utils.findRequiredView(view, R.id.txt_yjfk, "method 'onClick'");
        this.viewTxtYjfk = txtYjfk;
        txtYjfk.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                mineFragment.onClick(view);
            }
        });
        View txtYhxy = Utils.findRequiredView(view, R.id.txt_yhxy, "method 'onClick'");
        this.viewTxtYhxy = txtYhxy;
        txtYhxy.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                mineFragment.onClick(view);
            }
        });
        View txtYszc = Utils.findRequiredView(view, R.id.txt_yszc, "method 'onClick'");
        this.viewTxtYszc = txtYszc;
        txtYszc.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                mineFragment.onClick(view);
            }
        });
        View txtCns = Utils.findRequiredView(view, R.id.txt_cns, "method 'onClick'");
        this.viewTxtCns = txtCns;
        txtCns.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                mineFragment.onClick(view);
            }
        });
        // The *_click ids, such as txt_yhxy_click, are views separate from their plain
        // counterparts, such as txt_yhxy. Each gets its own listener, and both reach the same
        // onClick.
        View txtXtszClick = Utils.findRequiredView(view, R.id.txt_xtsz_click, "method 'onClick'");
        this.viewTxtXtszClick = txtXtszClick;
        txtXtszClick.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                mineFragment.onClick(view);
            }
        });
        View txtYhxyClick = Utils.findRequiredView(view, R.id.txt_yhxy_click, "method 'onClick'");
        this.viewTxtYhxyClick = txtYhxyClick;
        txtYhxyClick.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                mineFragment.onClick(view);
            }
        });
        View txtYszcClick = Utils.findRequiredView(view, R.id.txt_yszc_click, "method 'onClick'");
        this.viewTxtYszcClick = txtYszcClick;
        txtYszcClick.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                mineFragment.onClick(view);
            }
        });
        View txtCnsClick = Utils.findRequiredView(view, R.id.txt_cns_click, "method 'onClick'");
        this.viewTxtCnsClick = txtCnsClick;
        txtCnsClick.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                mineFragment.onClick(view);
            }
        });
        View txtLdht = Utils.findRequiredView(view, R.id.txt_ldht, "method 'onClick'");
        this.viewTxtLdht = txtLdht;
        txtLdht.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                mineFragment.onClick(view);
            }
        });
        View txtLdhtClick = Utils.findRequiredView(view, R.id.txt_ldht_click, "method 'onClick'");
        this.viewTxtLdhtClick = txtLdhtClick;
        txtLdhtClick.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                mineFragment.onClick(view);
            }
        });
        View txtTbsm = Utils.findRequiredView(view, R.id.txt_tbsm, "method 'onClick'");
        this.viewTxtTbsm = txtTbsm;
        txtTbsm.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                mineFragment.onClick(view);
            }
        });
        View txtTbsmClick = Utils.findRequiredView(view, R.id.txt_tbsm_click, "method 'onClick'");
        this.viewTxtTbsmClick = txtTbsmClick;
        txtTbsmClick.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                mineFragment.onClick(view);
            }
        });
        // lay_ljbc is kept as a generic View with no cast, so any view class at that id is
        // accepted.
        View layLjbc = Utils.findRequiredView(view, R.id.lay_ljbc, "method 'onClick'");
        this.viewLayLjbc = layLjbc;
        layLjbc.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                mineFragment.onClick(view);
            }
        });
        // lay_jyz is a different id from txt_jyz. The two views get separate listeners that both
        // land in onClick, with different views passed.
        View layJyz = Utils.findRequiredView(view, R.id.lay_jyz, "method 'onClick'");
        this.viewLayJyz = layJyz;
        layJyz.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                mineFragment.onClick(view);
            }
        });
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        MineFragment mineFragment = this.target;
        // A null target means unbind() already ran. That case skips the block and reaches the
        // exception below instead of calling methods on view fields that are already null.
        if (mineFragment != null) {
            // target is cleared before anything else, so the null check above trips on every later
            // call.
            this.target = null;
            mineFragment.srlView = null;
            mineFragment.txtPhone = null;
            mineFragment.imgVip = null;
            mineFragment.txtJe = null;
            mineFragment.txtJyz = null;
            mineFragment.imgHead = null;
            // setOnClickListener(null) detaches the listener that captures the fragment; nulling
            // the field afterwards lets the binder release the view too.
            this.viewTxtPhone.setOnClickListener(null);
            this.viewTxtPhone = null;
            this.viewImgVip.setOnClickListener(null);
            this.viewImgVip = null;
            this.viewTxtJe.setOnClickListener(null);
            this.viewTxtJe = null;
            this.viewTxtJyz.setOnClickListener(null);
            this.viewTxtJyz = null;
            this.viewImgHead.setOnClickListener(null);
            this.viewImgHead = null;
            this.viewImgSetting.setOnClickListener(null);
            this.viewImgSetting = null;
            this.viewTxtDkrw.setOnClickListener(null);
            this.viewTxtDkrw = null;
            this.viewTxtWdgd.setOnClickListener(null);
            this.viewTxtWdgd = null;
            this.viewTxtYjfk.setOnClickListener(null);
            this.viewTxtYjfk = null;
            this.viewTxtYhxy.setOnClickListener(null);
            this.viewTxtYhxy = null;
            this.viewTxtYszc.setOnClickListener(null);
            this.viewTxtYszc = null;
            this.viewTxtCns.setOnClickListener(null);
            this.viewTxtCns = null;
            this.viewTxtXtszClick.setOnClickListener(null);
            this.viewTxtXtszClick = null;
            this.viewTxtYhxyClick.setOnClickListener(null);
            this.viewTxtYhxyClick = null;
            this.viewTxtYszcClick.setOnClickListener(null);
            this.viewTxtYszcClick = null;
            this.viewTxtCnsClick.setOnClickListener(null);
            this.viewTxtCnsClick = null;
            this.viewTxtLdht.setOnClickListener(null);
            this.viewTxtLdht = null;
            this.viewTxtLdhtClick.setOnClickListener(null);
            this.viewTxtLdhtClick = null;
            this.viewTxtTbsm.setOnClickListener(null);
            this.viewTxtTbsm = null;
            this.viewTxtTbsmClick.setOnClickListener(null);
            this.viewTxtTbsmClick = null;
            this.viewLayLjbc.setOnClickListener(null);
            this.viewLayLjbc = null;
            this.viewLayJyz.setOnClickListener(null);
            this.viewLayJyz = null;
            return;
        }
        // Reached only when unbind() is called after an earlier call has already cleared the
        // bindings.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
