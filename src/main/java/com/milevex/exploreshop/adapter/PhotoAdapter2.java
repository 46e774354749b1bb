package com.milevex.exploreshop.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevex.exploreshop.R;

import java.util.List;

import recycler.ViewHolder;

/**
 * A grid of photos to look at (local paths or web addresses), as a work order's detail shows its
 * material. index names the photo slot of a questionnaire the grid belongs to; a detail passes
 * one no slot has.
 */
public class PhotoAdapter2 extends RecyclerView.Adapter<ViewHolder> {

    private final List<String> paths;

    public PhotoAdapter2(List<String> paths, int index) {
        this.paths = paths;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PhotoAdapter3.bindPhoto(holder, paths.get(position), false);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }
}
