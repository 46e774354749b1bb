/*
 * Wraps an inner adapter and puts header rows at absolute positions, kept in a TreeMap keyed by
 * position. Every other position maps to the inner position minus the number of headers, and view
 * types double as layout ids: a header's type is its layout id, other rows keep the inner
 * adapter's own types. addHeader sends no notification, so the owner notifies after adding
 * headers.
 */
package com.milevex.exploreshop.city.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.TreeMap;

import recycler.ViewHolder;

/**
 * Rows of their own layouts (added with addHeader) above the rows of another adapter; convert
 * fills a header row with its data.
 */
public abstract class SectionedCityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter inner;
    /** Position → {layout id, data}. */
    private final TreeMap<Integer, Object[]> headers = new TreeMap<>();

    @SuppressWarnings("rawtypes")
    public SectionedCityAdapter(RecyclerView.Adapter inner) {
        this.inner = inner;
    }

    public abstract void convert(ViewHolder holder, int position, int layoutId, Object data);

    public void addHeader(int position, int layoutId, Object data) {
        // A second header at the same position replaces the first.
        headers.put(position, new Object[] {layoutId, data});
    }

    /** The number of header rows. */
    public int getSectionCount() {
        return headers.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object[] header = headers.get(position);
        // e.g. with two headers, position 2 is inner row 0 and position 5 is inner row 3.
        return header != null ? (int) header[0] : inner.getItemViewType(position - headers.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A view type equal to some header's layout id is treated as a header, and that id is the
        // layout inflated.
        for (Object[] header : headers.values()) {
            if ((int) header[0] == viewType) {
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
            }
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object[] header = headers.get(position);
        if (header != null) {
            // Header holders were made by this adapter as ViewHolder, so the cast holds.
            convert((ViewHolder) holder, position, (int) header[0], header[1]);
        } else {
            inner.onBindViewHolder(holder, position - headers.size());
        }
    }

    @Override
    public int getItemCount() {
        return headers.size() + inner.getItemCount();
    }
}
