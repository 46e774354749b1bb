/*
 * Shows a centered popup from the dialog_wj_popup layout holding a five-column grid of numbered
 * TopicBean items and a close image. The constructor stores the item count and a ConfirmListener;
 * onCreate() binds the close image, then setupRecycler() builds items 1 to count and gives them,
 * with the popup's handler and the popup itself, to a TopicAdapter.
 */
package com.milevex.exploreshop.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.CenterPopupView;
import com.milevex.exploreshop.R;
import com.milevex.exploreshop.adapter.TopicAdapter;
import com.milevex.exploreshop.entity.TopicBean;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import listener.ConfirmListener;

public class DialogWjPopup extends CenterPopupView {

    private static final String TAG = "WJDLGPOP";
    private Context context;
    private TopicAdapter adapter;
    private RecyclerView recyclerView;
    private ConfirmListener listener;
    /**
     * Number of grid items; 0 or a negative value yields an empty list, because the loop in
     * setupRecycler() starts at 1 and runs while i <= count.
     */
    private int count;
    /**
     * Starts empty and is filled by setupRecycler() before being handed to the adapter.
     */
    private List<TopicBean> topics = new ArrayList<>();

    @Override
    public int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    public int getPopupHeight() {
        return 0;
    }

    @Override
    public int getPopupWidth() {
        return 0;
    }

    @Override
    public int getMaxWidth() {
        return super.getMaxWidth();
    }

    @Override
    public PopupAnimator getPopupAnimator() {
        return super.getPopupAnimator();
    }

    public DialogWjPopup(@NonNull Context context, int count,
                         ConfirmListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.count = count;

    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_wj_popup;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ImageView image_close = findViewById(R.id.img_close);
        // The close image calls only dismiss(); listener is not notified.
        image_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // recycleview
        recyclerView = findViewById(R.id.rly_view);
        setupRecycler();

    }

    private void setupRecycler() {

        // Numbers run from 1 to count inclusive, each item created with false; count 12 gives
        // items 1 to 12, which the five-column grid lays out as rows of 5, 5 and 2.
        for (int i = 1; i <= count; i ++){
            topics.add(new TopicBean(i, false));
        }

        recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
        adapter = new TopicAdapter(context, getHandler(), topics, this);
        recyclerView.setAdapter(adapter);

    }

}
