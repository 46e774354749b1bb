/*
 * Subclasses give one row layout id in the constructor and fill each row in convert; every
 * position is inflated from that layout, so the adapter has a single view type. The list is held
 * by reference and may be null, which shows as no rows.
 */
package com.milevex.exploreshop.city.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import recycler.ViewHolder;

/** A list of items in one row layout; convert fills a row for its item. */
public abstract class CityListAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    private final Context context;
    private final int layoutId;
    private final List<T> items;

    public CityListAdapter(Context context, int layoutId, List<T> items) {
        this.context = context;
        this.layoutId = layoutId;
        this.items = items;
    }

    public abstract void convert(ViewHolder holder, T item);

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Position indexes straight into items; header offsets are applied by SectionedCityAdapter
        // when it wraps this adapter.
        convert(holder, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
