/*
 * Each cell is drawn by the static bindPhoto, which PhotoAdapter and PhotoAdapter2 call too, so
 * all three grids share one cell layout and one way of loading and marking photos. The path list
 * is held by reference, so callers change it and then notify the adapter.
 */
package com.milevex.exploreshop.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.milevex.exploreshop.R;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import event.PhotoEvent;
import recycler.ViewHolder;

/**
 * A grid of photos (local paths or web addresses), the last one usually the "add" picture. A tap
 * posts PhotoEvent("CLICK", position), the delete mark PhotoEvent(null, position); a grid that is
 * not editable shows no marks and takes no taps.
 */
public class PhotoAdapter3 extends RecyclerView.Adapter<ViewHolder> {

    /** The "add" picture's file ends so (FileUtils.resourceToFile of img_add_pic). */
    static final String ADD_PICTURE = "img_add_pic.png";

    private final List<String> paths;
    /**
     * Starts true, so a grid is editable unless setEditable(false) comes before its cells are
     * bound; later calls affect only cells bound afterwards.
     */
    private boolean editable = true;

    public PhotoAdapter3(List<String> paths) {
        this.paths = paths;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        bindPhoto(holder, paths.get(position), editable);
    }

    /** Shows the photo and wires its tap and delete mark to PhotoEvents. */
    static void bindPhoto(ViewHolder holder, Object photo, boolean editable) {
        ImageView image = (ImageView) holder.getView(R.id.img_photo);
        // Glide accepts a local path, a web address or a File alike, so one call shows local and
        // remote photos.
        Glide.with(image).load(photo).into(image);
        // The test is on the photo's text form, e.g. a path "/x/img_add_pic.png" counts as the add
        // picture and gets no delete mark even when editable.
        boolean add = String.valueOf(photo).endsWith(ADD_PICTURE);
        holder.getView(R.id.img_delete).setVisibility(editable && !add ? View.VISIBLE : View.GONE);
        // Set even when the mark is hidden; the null action is what tells a receiver the event is
        // a delete, and the position is read at tap time.
        holder.setOnClickListener(R.id.img_delete, v -> EventBus.getDefault().post(new PhotoEvent(null, holder.getBindingAdapterPosition())));
        holder.getConvertView().setOnClickListener(editable
                ? v -> EventBus.getDefault().post(new PhotoEvent("CLICK", holder.getBindingAdapterPosition())) : null);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }
}
