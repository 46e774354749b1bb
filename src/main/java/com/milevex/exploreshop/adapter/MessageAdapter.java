/*
 * Binds messages to rows with the title, time, content and an unread dot. A tap on an unread row
 * posts a MessageEvent with its id on the default EventBus. Every tap then starts
 * MessageDetailActivity from the given activity with the title and content. The adapter never
 * changes is_read itself, so the dot stays until the list is updated.
 */
package com.milevex.exploreshop.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevex.exploreshop.R;
import com.milevex.exploreshop.act.MessageDetailActivity;
import com.milevex.exploreshop.entity.MessageBean;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import event.MessageEvent;
import recycler.ViewHolder;

/**
 * The user's messages: title, time, the start of the text and a dot while unread. A tap on an
 * unread one asks its screen to mark it read (MessageEvent with its id), and any tap opens the
 * message (MessageDetailActivity with TITLE and CONTENT).
 */
public class MessageAdapter extends RecyclerView.Adapter<ViewHolder> {

    private final Context context;
    private final Activity activity;
    private final List<MessageBean> messages;

    public MessageAdapter(Context context, Activity activity, List<MessageBean> messages) {
        this.context = context;
        this.activity = activity;
        this.messages = messages;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_message, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MessageBean message = messages.get(position);
        // Only is_read 0 counts as unread; any other value shows no dot.
        boolean unread = message.getIs_read() == 0;
        holder.setText(R.id.txt_message_title, message.getTitle())
                .setText(R.id.txt_message_time, message.getCreated_at())
                .setText(R.id.txt_message_content, message.getContent());
        // INVISIBLE rather than GONE keeps the dot's space in the row.
        holder.getView(R.id.view_unread).setVisibility(unread ? View.VISIBLE : View.INVISIBLE);
        holder.getConvertView().setOnClickListener(v -> {
            if (unread) {
                // unread is the value at bind time, and the id goes out as text.
                EventBus.getDefault().post(new MessageEvent(String.valueOf(message.getId())));
            }
            // Started from the activity, not from the context used for inflating.
            activity.startActivity(new Intent(activity, MessageDetailActivity.class)
                    .putExtra("TITLE", message.getTitle()).putExtra("CONTENT", message.getContent()));
        });
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}
