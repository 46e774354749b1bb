/*
 * Binds RecordFileActivity's views and click handling. Each view is looked up by id inside a
 * source view and stored in one of the activity's public fields. The three clickable views pass
 * their clicks through a debouncing listener to the activity's single onClick, which switches on
 * the view id. unbind reverses this by clearing the fields and listeners, and a second call
 * throws.
 */
package com.milevex.exploreshop.act;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.milevex.exploreshop.R;

public class RecordFileActivity_ViewBinding implements Unbinder {
    private RecordFileActivity target;

    private View backView;
    private View titleView;
    private View voiceListView;

    @UiThread
    public RecordFileActivity_ViewBinding(RecordFileActivity target) {
        // The window's decor view is used as the source, so the lookups can reach any view in the
        // activity's content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RecordFileActivity_ViewBinding(final RecordFileActivity target, View source) {
        this.target = target;

        View view;
        // If a required view is missing from the layout, or castView finds the wrong type, binding
        // fails with an exception whose message names the field and method.
        view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
        target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
        // The clickable views are kept so unbind() can detach their listeners.
        backView = view;
        // Rapid repeated taps are filtered out before they reach onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        target.rlyTop = Utils.findRequiredViewAsType(source, R.id.rly_top, "field 'rlyTop'", RelativeLayout.class);
        target.ryView = Utils.findRequiredViewAsType(source, R.id.ry_view, "field 'ryView'", RecyclerView.class);
        target.imgNoData = Utils.findRequiredViewAsType(source, R.id.img_no_data, "field 'imgNoData'", ImageView.class);

        view = Utils.findRequiredView(source, R.id.txt_title, "field 'txtTitle' and method 'onClick'");
        target.txtTitle = Utils.castView(view, R.id.txt_title, "field 'txtTitle'", TextView.class);
        titleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.txt_voice_list, "field 'txtVoiceList' and method 'onClick'");
        target.txtVoiceList = Utils.castView(view, R.id.txt_voice_list, "field 'txtVoiceList'", TextView.class);
        voiceListView = view;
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
        // target is copied to a local and this.target is cleared first, so any later call to
        // unbind hits the already-cleared check.
        RecordFileActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.imgBack = null;
        target.rlyTop = null;
        target.ryView = null;
        target.imgNoData = null;
        target.txtTitle = null;
        target.txtVoiceList = null;

        // Removing the listeners drops the activity references that the anonymous click handlers
        // hold.
        backView.setOnClickListener(null);
        backView = null;
        titleView.setOnClickListener(null);
        titleView = null;
        voiceListView.setOnClickListener(null);
        voiceListView = null;
    }
}
