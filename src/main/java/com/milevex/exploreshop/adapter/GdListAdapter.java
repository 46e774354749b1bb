/*
 * Binds work orders to rows, and only rejected orders (status 3) show the edit link and, when
 * there is one, the rejection reason. The edit link opens ExpReportActivity with a TITLE, and the
 * row opens GdDetailsActivity. Both pass the whole order as the BEAN extra, so GdBean must be
 * Serializable or Parcelable.
 */
package com.milevex.exploreshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevex.exploreshop.R;
import com.milevex.exploreshop.act.ExpReportActivity;
import com.milevex.exploreshop.act.GdDetailsActivity;
import com.milevex.exploreshop.entity.GdBean;

import java.util.List;

import recycler.ViewHolder;

/**
 * The user's work orders: kind, state, task, description and time; a tap opens the order's
 * detail, and a rejected order (status 3) shows why and can be changed and sent again.
 */
public class GdListAdapter extends RecyclerView.Adapter<ViewHolder> {

    /** A rejected order, the one state the user may edit. */
    private static final int REJECTED = 3;

    private final Context context;
    private final List<GdBean> orders;

    public GdListAdapter(Context context, List<GdBean> orders) {
        this.context = context;
        this.orders = orders;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_gd_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GdBean order = orders.get(position);
        boolean rejected = order.getStatus() == REJECTED;
        // The reason text is formatted even for orders that hide it, and the visibility below
        // decides whether it shows.
        holder.setText(R.id.txt_gd_type, order.getType_str())
                .setText(R.id.txt_gd_status, order.getStatus_str())
                .setText(R.id.txt_gd_task, order.getTask_name())
                .setText(R.id.txt_gd_description, order.getDescription())
                .setText(R.id.txt_gd_reason, context.getString(R.string.gd_reject_reason, order.getReject_reason()))
                .setText(R.id.txt_gd_time, order.getCreated_at());
        // Visibility is set both ways on every bind, because a recycled row may come from a
        // rejected order. Status 3 with an empty reason shows the edit link but no reason.
        holder.getView(R.id.txt_gd_reason).setVisibility(rejected && !TextUtils.isEmpty(order.getReject_reason()) ? View.VISIBLE : View.GONE);
        holder.getView(R.id.txt_gd_edit).setVisibility(rejected ? View.VISIBLE : View.GONE);
        // The edit listener is attached on every row, but it can only be tapped where the link is
        // visible.
        holder.setOnClickListener(R.id.txt_gd_edit, v -> context.startActivity(new Intent(context, ExpReportActivity.class)
                .putExtra("TITLE", context.getString(R.string.gd_edit)).putExtra("BEAN", order)));
        holder.getConvertView().setOnClickListener(v -> context.startActivity(new Intent(context, GdDetailsActivity.class).putExtra("BEAN", order)));
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }
}
