/*
 * Binds each task bean straight into item_task_list and opens TaskDetailActivity with TYPE
 * "ACTIVITY", which the detail screen gets instead of TaskAdapter's "TASK" for a signed-up task.
 * The list is held by reference: the screen changes it and then calls notifyDataChanged, which
 * redraws every row rather than only the changed ones.
 */
package com.milevex.exploreshop.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevex.exploreshop.R;
import com.milevex.exploreshop.act.TaskDetailActivity;
import com.milevex.exploreshop.entity.TaskBean;

import java.util.List;

import recycler.ViewHolder;

/**
 * The open tasks of a city (activity/list): name, reward, dealer, address, places left and
 * distance; a tap opens the task's detail.
 */
public class TaskListAdapter extends RecyclerView.Adapter<ViewHolder> {

    private final Activity activity;
    private final List<TaskBean> tasks;

    public TaskListAdapter(Activity activity, List<TaskBean> tasks) {
        this.activity = activity;
        this.tasks = tasks;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_task_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TaskBean task = tasks.get(position);
        holder.setText(R.id.txt_task_name, task.getName())
                .setText(R.id.txt_task_reward, activity.getString(R.string.task_list_reward, task.getReward_amount()))
                .setText(R.id.txt_task_dealer, task.getDealer_name())
                .setText(R.id.txt_task_address, task.getDistrict() + " " + task.getDealer_address())
                .setText(R.id.txt_task_quota, activity.getString(R.string.task_list_quota, task.getQuota_left()))
                .setText(R.id.txt_task_distance, task.getDistance_str());
        // ID is the bean's own id here, while TaskAdapter sends activity_id; TASK_ID is task_id in
        // both.
        holder.getConvertView().setOnClickListener(v -> activity.startActivity(new Intent(activity, TaskDetailActivity.class)
                .putExtra("ID", task.getId())
                .putExtra("TYPE", "ACTIVITY")
                .putExtra("TASK_ID", task.getTask_id())));
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    /** Shows the tasks again after the list changed. */
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }
}
