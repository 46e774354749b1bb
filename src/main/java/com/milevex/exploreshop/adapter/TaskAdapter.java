package com.milevex.exploreshop.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevex.exploreshop.R;
import com.milevex.exploreshop.act.TaskDetailActivity;
import com.milevex.exploreshop.entity.TaskBean;
import com.milevex.exploreshop.view.LoadingDialog;

import java.util.List;

import recycler.ViewHolder;

/**
 * The user's own tasks (打卡任务): name, reward, dealer, address, status and experience date; a tap
 * opens the task's detail as a signed-up task (TYPE "TASK").
 */
public class TaskAdapter extends RecyclerView.Adapter<ViewHolder> {

    private final Context context;
    private final Activity activity;
    private final List<TaskBean> tasks;

    /** loadingDialog and handler are the list screen's, for row actions that send requests; the rows here send none. */
    public TaskAdapter(Context context, Activity activity, List<TaskBean> tasks, LoadingDialog loadingDialog, Handler handler) {
        this.context = context;
        this.activity = activity;
        this.tasks = tasks;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_task_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TaskBean task = tasks.get(position);
        holder.setText(R.id.txt_task_name, task.getName())
                .setText(R.id.txt_task_reward, context.getString(R.string.task_list_reward, task.getReward_amount()))
                .setText(R.id.txt_task_dealer, task.getDealer_name())
                .setText(R.id.txt_task_address, task.getDealer_address())
                .setText(R.id.txt_task_quota, task.getStatus_str())
                .setText(R.id.txt_task_distance, TextUtils.isEmpty(task.getTry_date()) ? "" : context.getString(R.string.task_try_date, task.getTry_date()));
        holder.getConvertView().setOnClickListener(v -> activity.startActivity(new Intent(activity, TaskDetailActivity.class)
                .putExtra("ID", task.getId())
                .putExtra("TYPE", "TASK")
                .putExtra("TASK_ID", task.getTask_id())));
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }
}
