/*
 * Lists help questions, each with its answer text bound but hidden. When an entry has a jump_url,
 * a tap opens WebActivity with its title and that link; otherwise the tap toggles the answer.
 * Whether an answer is open lives only in the view, not in the data.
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
import com.milevex.exploreshop.act.WebActivity;
import com.milevex.exploreshop.entity.KefuBean;

import java.util.List;

import recycler.ViewHolder;

/**
 * The customer service's questions: a tap opens the answer's page when the entry has one
 * (jump_url), else shows or hides the answer under the question.
 */
public class KefuAdapter extends RecyclerView.Adapter<ViewHolder> {

    private final Context context;
    private final List<KefuBean> questions;

    public KefuAdapter(Context context, List<KefuBean> questions) {
        this.context = context;
        this.questions = questions;
    }

    public void refresh() {
        // Redraws every row, which closes all open answers because binding hides them.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_kefu, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        KefuBean question = questions.get(position);
        holder.setText(R.id.txt_kefu_title, question.getTitle()).setText(R.id.txt_kefu_content, question.getContent());
        View answer = holder.getView(R.id.txt_kefu_content);
        // Hidden on each bind, so a recycled row never shows another question's answer open, and
        // an answer scrolled away and back is closed again.
        answer.setVisibility(View.GONE);
        holder.getConvertView().setOnClickListener(v -> {
            if (!TextUtils.isEmpty(question.getJump_url())) {
                context.startActivity(new Intent(context, WebActivity.class)
                        .putExtra("title", question.getTitle()).putExtra("url", question.getJump_url()));
            } else {
                // The answer view is captured at bind time, so the toggle acts on this row's own
                // text.
                answer.setVisibility(answer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }
}
