/*
 * Binds NearbyFragment's three view fields from its inflated layout by id and clears them again in
 * unbind(); no listeners are attached. A missing id or a view of the wrong type makes the
 * constructor throw, and a second unbind() throws IllegalStateException.
 */
package com.milevex.exploreshop.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.milevex.exploreshop.R;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

public class NearbyFragment_ViewBinding implements Unbinder {
    private NearbyFragment target;

    @UiThread
    public NearbyFragment_ViewBinding(NearbyFragment nearbyFragment, View view) {
        this.target = nearbyFragment;
        nearbyFragment.imgNoData = Utils.findRequiredViewAsType(view, R.id.img_no_data, "field 'imgNoData'", ImageView.class);
        nearbyFragment.rcyView = Utils.findRequiredViewAsType(view, R.id.rcy_view, "field 'rcyView'", RecyclerView.class);
        nearbyFragment.srlView = Utils.findRequiredViewAsType(view, R.id.srl_view, "field 'srlView'", SmartRefreshLayout.class);
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        NearbyFragment nearbyFragment = this.target;
        // A null target marks an earlier unbind(), which is why target is cleared before the
        // fields.
        if (nearbyFragment != null) {
            this.target = null;
            nearbyFragment.imgNoData = null;
            nearbyFragment.rcyView = null;
            nearbyFragment.srlView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
