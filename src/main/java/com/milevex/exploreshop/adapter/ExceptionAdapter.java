/*
 * Lists a popup's choices by their ExceptionBean names, with one extra row after them that
 * cancels. A tap on any row closes the HyPopup before telling the listener, so the listener runs
 * with the popup already dismissed.
 */
package com.milevex.exploreshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevex.exploreshop.R;
import com.milevex.exploreshop.entity.ExceptionBean;
import com.milevex.exploreshop.view.HyPopup;

import java.util.List;

import listener.ExceptionSelectListener;
import recycler.ViewHolder;

/**
 * The choices of a HyPopup, one row each, and a last row "取消": a tap hands the choice (or the
 * cancel) to the listener and closes the popup.
 */
public class ExceptionAdapter extends RecyclerView.Adapter<ViewHolder> {

    private final Context context;
    private final List<ExceptionBean> choices;
    private final ExceptionSelectListener listener;
    private final HyPopup popup;

    public ExceptionAdapter(Context context, List<ExceptionBean> choices, ExceptionSelectListener listener, HyPopup popup) {
        this.context = context;
        this.choices = choices;
        this.listener = listener;
        this.popup = popup;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_exception, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The row past the last choice is the cancel row: with 3 choices there are 4 rows, and
        // position 3 cancels.
        boolean cancel = position == choices.size();
        holder.setText(R.id.txt_exception_name, cancel ? context.getString(R.string.exception_cancel) : choices.get(position).getName());
        holder.getConvertView().setOnClickListener(v -> {
            popup.dismiss();
            if (cancel) {
                listener.cancel();
            } else {
                // Uses the position captured at bind time and reads the choice from the list again
                // when tapped.
                listener.onSelect(choices.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Always one more than the number of choices, so an empty list still shows the cancel row.
        return choices.size() + 1;
    }
}
