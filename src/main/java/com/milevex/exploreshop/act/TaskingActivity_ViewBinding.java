/*
 * Connects TaskingActivity's views and click handling for ButterKnife. The constructor finds each
 * required view by id under the source view and stores it in the activity's public field. For the
 * five clickable views it also installs a DebouncingOnClickListener that forwards the tap to
 * target.onClick, which dispatches on the view id. unbind clears every field and listener, and it
 * can succeed only once.
 */
package com.milevex.exploreshop.act;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ormosia.audio.WaveView;
import com.milevex.exploreshop.R;

import butterknife.internal.DebouncingOnClickListener;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

public class TaskingActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null target is what makes a second unbind call fail.
     */
    private TaskingActivity target;

    /**
     * The clickable views are kept here so unbind can detach their listeners after the activity's
     * own fields have been cleared.
     */
    private View viewImgBack;
    private View viewTxtKf;
    private View viewTxtStartRecord;
    private View viewTxtStopOrResume;
    private View viewTxtOk;

    @UiThread
    public TaskingActivity_ViewBinding(TaskingActivity target) {
        // Uses the window's decor view as the search root, so every id is looked up across the
        // activity's whole layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TaskingActivity_ViewBinding(final TaskingActivity target, View source) {
        this.target = target;

        View view;
        // The description string names the field and method, for the error ButterKnife raises when
        // this id is missing from the layout.
        view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
        target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
        viewImgBack = view;
        // ButterKnife's debouncing listener drops a tap that follows another too quickly, adding
        // to the one-second guard that onClick keeps for the pause button.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_kf, "field 'txtKf' and method 'onClick'");
        target.txtKf = Utils.castView(view, R.id.txt_kf, "field 'txtKf'", ImageView.class);
        viewTxtKf = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_start_record, "field 'txtStartRecord' and method 'onClick'");
        target.txtStartRecord = Utils.castView(view, R.id.txt_start_record, "field 'txtStartRecord'", TextView.class);
        viewTxtStartRecord = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Views with no click handler are looked up and cast in one step, and no reference to them
        // is kept here.
        target.imgRecord = Utils.findRequiredViewAsType(source, R.id.img_record, "field 'imgRecord'", ImageView.class);
        target.txtRecordTime = Utils.findRequiredViewAsType(source, R.id.txt_record_time, "field 'txtRecordTime'", TextView.class);
        view = Utils.findRequiredView(source, R.id.txt_stop_or_resume, "field 'txtStopOrResume' and method 'onClick'");
        target.txtStopOrResume = Utils.castView(view, R.id.txt_stop_or_resume, "field 'txtStopOrResume'", TextView.class);
        viewTxtStopOrResume = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.layRecord = Utils.findRequiredViewAsType(source, R.id.lay_record, "field 'layRecord'", LinearLayout.class);
        target.rlyRoot = Utils.findRequiredViewAsType(source, R.id.rly_root, "field 'rlyRoot'", RelativeLayout.class);
        target.waveView = Utils.findRequiredViewAsType(source, R.id.wave_view, "field 'waveView'", WaveView.class);
        view = Utils.findRequiredView(source, R.id.txt_ok, "field 'txtOk' and method 'onClick'");
        target.txtOk = Utils.castView(view, R.id.txt_ok, "field 'txtOk'", TextView.class);
        viewTxtOk = view;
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
        TaskingActivity target = this.target;
        // A second unbind fails here instead of silently clearing fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgBack = null;
        target.txtKf = null;
        target.txtStartRecord = null;
        target.imgRecord = null;
        target.txtRecordTime = null;
        target.txtStopOrResume = null;
        target.layRecord = null;
        target.rlyRoot = null;
        target.waveView = null;
        target.txtOk = null;

        // Removing the listeners stops the views from calling back into an activity whose fields
        // are already null.
        viewImgBack.setOnClickListener(null);
        viewImgBack = null;
        viewTxtKf.setOnClickListener(null);
        viewTxtKf = null;
        viewTxtStartRecord.setOnClickListener(null);
        viewTxtStartRecord = null;
        viewTxtStopOrResume.setOnClickListener(null);
        viewTxtStopOrResume = null;
        viewTxtOk.setOnClickListener(null);
        viewTxtOk = null;
    }
}
