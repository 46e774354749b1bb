/*
 * Shows a list of picked MediaFiles as always-editable photo cells by handing each one's File to
 * PhotoAdapter3.bindPhoto, which loads it with Glide and posts PhotoEvents for taps and deletes.
 * The list is held by reference, so its owner changes it in place and then calls refresh to redraw
 * every cell.
 */
package com.milevex.exploreshop.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevex.exploreshop.R;

import java.util.List;

import pl.aprilapps.easyphotopicker.MediaFile;
import recycler.ViewHolder;

/** A grid of picked photos, the last one the "add" picture; taps and deletes as PhotoAdapter3. */
public class PhotoAdapter extends RecyclerView.Adapter<ViewHolder> {

    private final List<MediaFile> photos;

    public PhotoAdapter(List<MediaFile> photos) {
        this.photos = photos;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // String.valueOf of a File gives its path, and bindPhoto matches that path against the add
        // picture's name.
        PhotoAdapter3.bindPhoto(holder, photos.get(position).getFile(), true);
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }
}
