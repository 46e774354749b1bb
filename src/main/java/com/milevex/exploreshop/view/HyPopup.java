/*
 * Shows a bottom sheet from the hy_bottom_popup layout that lists the given ExceptionBean items in
 * a vertical RecyclerView, capped at 70% of the screen height. onCreate() finds rcy_view, and
 * setupRecycler() gives the list, the ExceptionSelectListener and the popup itself to an
 * ExceptionAdapter.
 */
package com.milevex.exploreshop.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.BottomPopupView;
import com.milevex.exploreshop.R;
import com.milevex.exploreshop.adapter.ExceptionAdapter;
import com.milevex.exploreshop.entity.ExceptionBean;

import androidx.annotation.NonNull;

import java.util.List;

import listener.ExceptionSelectListener;

public class HyPopup extends BottomPopupView {

    private Context context;
    private ExceptionSelectListener listener;
    private List<ExceptionBean> exceptions;
    private ExceptionAdapter adapter;
    private RecyclerView recyclerView;

    public HyPopup(@NonNull Context context, List<ExceptionBean> exceptions, 
                         ExceptionSelectListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.exceptions = exceptions;

    }

    @Override
    public int getImplLayoutId() {
        return R.layout.hy_bottom_popup;
    }

    /**
     * Returns true without calling the superclass method, so XPopup's default back-press handling
     * does not run for this popup.
     */
    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public int getMaxHeight() {
        // 70% of the XPopupUtils.getScreenHeight value, truncated by the int cast: 1000 gives 700
        // and 1001 gives 700.
        return (int) (com.lxj.xpopup.util.XPopupUtils.getScreenHeight(getContext()) * .7f);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        recyclerView = findViewById(R.id.rcy_view);
        setupRecycler();
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    private void setupRecycler() {
        // Vertical and not reversed, so the first ExceptionBean in the list appears at the top.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new ExceptionAdapter(context, exceptions, listener, this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Empty body: the superclass onDismiss() is not called.
     */
    @Override
    public void onDismiss() {
    }
}
