/*
 * Binds each path through PhotoAdapter3.bindPhoto with editing off, so by default no cell shows a
 * delete mark or takes a tap. Only when setItemView has given it a questionnaire slot and the mode
 * isn't "CK" does onBindViewHolder turn marks and taps back on, posting its own PhotoEvents that
 * carry the slot index and view so the receiver knows which slot to change. setItemView and
 * setMode affect only cells bound after the call, so the owner notifies the adapter after changing
 * them.
 */
package com.milevex.exploreshop.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevex.exploreshop.R;
import com.milevex.exploreshop.view.view.InputPicViewGroupItem;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import event.PhotoEvent;
import recycler.ViewHolder;

/**
 * A grid of photos (local paths or web addresses). Read-only, as a work order's detail shows its
 * material, unless it belongs to a questionnaire's photo slot (setItemView; index is the slot's place
 * in the question's pic_set): there a tap on the "add" picture posts PhotoEvent("ADD") and a photo's
 * delete mark PhotoEvent("DEL", position), until the slot is only looked at (mode "CK").
 */
public class PhotoAdapter2 extends RecyclerView.Adapter<ViewHolder> {

    private final List<String> paths;
    private final int index;
    /**
     * Null until setItemView is called; while null the grid stays read-only whatever the mode.
     */
    private InputPicViewGroupItem itemView;
    /**
     * Null counts as editable; only "CK" turns the slot's editing off.
     */
    private String mode;

    public PhotoAdapter2(List<String> paths, int index) {
        this.paths = paths;
        this.index = index;
    }

    public void setItemView(InputPicViewGroupItem itemView) {
        this.itemView = itemView;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String path = paths.get(position);
        PhotoAdapter3.bindPhoto(holder, path, false);
        // Overrides what bindPhoto set with editable false: the delete mark returns on every photo
        // but the add picture, and only the add picture takes a tap.
        if (itemView != null && !"CK".equals(mode)) {
            boolean add = path.endsWith(PhotoAdapter3.ADD_PICTURE);
            holder.getView(R.id.img_delete).setVisibility(add ? View.GONE : View.VISIBLE);
            holder.setOnClickListener(R.id.img_delete, v -> post("DEL", holder));
            // Null clears the cell's tap listener, so a photo cell recycled from an add cell stops
            // posting ADD.
            holder.getConvertView().setOnClickListener(add ? v -> post("ADD", holder) : null);
        }
    }

    private void post(String action, ViewHolder holder) {
        // The position is read at tap time rather than bind time, so it stays right after rows
        // move; RecyclerView gives NO_POSITION (-1) for a row that is being removed.
        EventBus.getDefault().post(new PhotoEvent(action, index, holder.getBindingAdapterPosition(), itemView));
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }
}
