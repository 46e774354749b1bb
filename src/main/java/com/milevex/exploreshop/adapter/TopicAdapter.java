/*
 * Two constructors choose how the sheet closes: one takes the answer-sheet Activity and leaves
 * popup null, the other takes the popup and leaves activity null, and the tap handler checks popup
 * first. The question pager is reached only through QuestionPageEvent on EventBus, so this adapter
 * holds no reference to it.
 */
package com.milevex.exploreshop.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevex.exploreshop.R;
import com.milevex.exploreshop.entity.TopicBean;
import com.milevex.exploreshop.view.DialogWjPopup;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import event.QuestionPageEvent;
import recycler.ViewHolder;

/**
 * The answer sheet: one numbered circle per question, green when answered right and red when not. A
 * tap goes to that question (QuestionPageEvent, 1-based) and closes the sheet: the answer-sheet
 * screen (activity) or the popup it is shown in.
 */
public class TopicAdapter extends RecyclerView.Adapter<ViewHolder> {

    private final Context context;
    private final Handler handler;
    private final List<TopicBean> topics;
    /**
     * Null when built with a popup; finished only when popup is null.
     */
    private Activity activity;
    private DialogWjPopup popup;

    public TopicAdapter(Context context, Activity activity, Handler handler, List<TopicBean> topics) {
        this.context = context;
        this.activity = activity;
        this.handler = handler;
        this.topics = topics;
    }

    public TopicAdapter(Context context, Handler handler, List<TopicBean> topics, DialogWjPopup popup) {
        this.context = context;
        this.handler = handler;
        this.topics = topics;
        this.popup = popup;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_topic, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Numbers are 1-based, e.g. the first circle reads 1.
        holder.setText(R.id.txt_num, String.valueOf(position + 1));
        // Only isOk picks the colour; there is no third look for any other state.
        holder.getView(R.id.txt_num).setBackgroundResource(topics.get(position).isOk() ? R.drawable.topic_bg_ok : R.drawable.topic_bg_wrong);
        holder.getConvertView().setOnClickListener(v -> {
            // The page is taken at tap time and made 1-based, e.g. the third circle (position 2)
            // posts page 3.
            EventBus.getDefault().post(new QuestionPageEvent(holder.getBindingAdapterPosition() + 1));
            // Closing is queued on the handler rather than done here, so it runs after this click
            // handler returns and after the event was posted.
            handler.post(() -> {
                if (popup != null) {
                    popup.dismiss();
                } else {
                    activity.finish();
                }
            });
        });
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }
}
