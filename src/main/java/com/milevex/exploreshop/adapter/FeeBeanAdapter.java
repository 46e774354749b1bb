/*
 * Shows balance entries in the shared history row layout, with the remark, creation time and
 * amount as the server gives them. The amount's colour comes from its text alone.
 */
package com.milevex.exploreshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevex.exploreshop.R;
import com.milevex.exploreshop.entity.FeeBean;

import java.util.List;

import recycler.ViewHolder;

/** The balance history, one row an entry: what it was, when, and the amount (a withdrawal in red). */
public class FeeBeanAdapter extends RecyclerView.Adapter<ViewHolder> {

    private final Context context;
    private final List<FeeBean> entries;

    public FeeBeanAdapter(Context context, List<FeeBean> entries) {
        this.context = context;
        this.entries = entries;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FeeBean entry = entries.get(position);
        holder.setText(R.id.txt_history_title, entry.getRemark())
                .setText(R.id.txt_history_time, entry.getCreated_at())
                .setText(R.id.txt_history_value, entry.getAmount());
        // A leading minus marks money going out, so "-50.00" gets color_e54235 and "20.00" gets
        // color_ff6600. A null amount counts as incoming. The colour is set on every bind, so a
        // recycled row never keeps the previous entry's colour.
        boolean out = entry.getAmount() != null && entry.getAmount().startsWith("-");
        ((TextView) holder.getView(R.id.txt_history_value)).setTextColor(context.getResources()
                .getColor(out ? R.color.color_e54235 : R.color.color_ff6600));
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }
}
