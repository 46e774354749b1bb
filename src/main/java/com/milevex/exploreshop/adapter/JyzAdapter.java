/*
 * Shows experience point entries in the shared history row layout: the rule text, the time and the
 * server's points text. The colour comes from the numeric score_value, not from the text shown.
 */
package com.milevex.exploreshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevex.exploreshop.R;
import com.milevex.exploreshop.entity.JyzBean;

import java.util.List;

import recycler.ViewHolder;

/** The experience points history, one row an entry: its rule, when, and the points ("+10", a use in red). */
public class JyzAdapter extends RecyclerView.Adapter<ViewHolder> {

    private final Context context;
    private final List<JyzBean> entries;

    public JyzAdapter(Context context, List<JyzBean> entries) {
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
        JyzBean entry = entries.get(position);
        // A negative score_value such as -5 is shown in color_e54235, and zero or more, such as
        // 10, in color_ff6600. The colour is set on every bind, so recycled rows do not keep an
        // old colour.
        holder.setText(R.id.txt_history_title, entry.getRule_desc())
                .setText(R.id.txt_history_time, entry.getCreated_at())
                .setText(R.id.txt_history_value, entry.getScore_desc());
        ((TextView) holder.getView(R.id.txt_history_value)).setTextColor(context.getResources()
                .getColor(entry.getScore_value() < 0 ? R.color.color_e54235 : R.color.color_ff6600));
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }
}
