/*
 * Each bind works out one step button from task_status (still to do or not), try_date (experience
 * date picked), status_a (checked in) and recorded() (recording finished on this device). Steps
 * that need a request, receiving and cancelling, are posted as EventBus events for the list
 * screen, while the others start an activity with the task or its ids in the Intent. The upload
 * line is drawn from progress fields kept on the task beans, so whoever changes those must notify
 * the adapter to see them.
 */
package com.milevex.exploreshop.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevex.exploreshop.R;
import com.milevex.exploreshop.TdbApplication;
import com.milevex.exploreshop.act.FillInActivity;
import com.milevex.exploreshop.act.RecordFileActivity;
import com.milevex.exploreshop.act.TaskCheckInActivity;
import com.milevex.exploreshop.act.TaskDetailActivity;
import com.milevex.exploreshop.act.TaskingActivity;
import com.milevex.exploreshop.entity.TaskBean;
import com.milevex.exploreshop.utils.SpUtils;
import com.milevex.exploreshop.view.LoadingDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import event.CancelSignUpEvent;
import event.ReceiveTaskEvent;
import recycler.ViewHolder;

/**
 * The user's own tasks (打卡任务): name, state, dealer, reward, experience date and the recording's
 * upload, and the button of the task's next step: pick the experience date (领取, ReceiveTaskEvent),
 * check in at the store, record the visit, then fill in its questionnaire (once the recording is
 * finished: the device's "<userId>_<taskId>_SIGN" mark). Once it is submitted the task's questionnaire
 * can be looked at with its audit, and a done task's return-visit questionnaire filled in. A task not
 * yet checked in can be given up (CancelSignUpEvent). A tap on the row opens the task's detail as a
 * signed-up task (TYPE "TASK").
 */
public class TaskAdapter extends RecyclerView.Adapter<ViewHolder> {

    /** task_status of a task still to be done (the others: 2 in review, 3 done, 4 rejected, 5 expired). */
    private static final int TO_DO = 1;
    /**
     * task_status of a done task; only then can a return-visit questionnaire be offered.
     */
    private static final int DONE = 3;
    /** status_a of a task checked in at the store. */
    private static final int CHECKED_IN = 1;
    /** updateState of a recording being uploaded, uploaded, not uploaded. */
    private static final int UPLOADING = 1;
    private static final int UPLOADED = 2;
    private static final int UPLOAD_FAILED = 3;

    private final Context context;
    private final Activity activity;
    /**
     * Held by reference, so changes to the list or its beans show once the adapter is notified.
     */
    private final List<TaskBean> tasks;

    /** loadingDialog and handler are the list screen's; the rows send no request themselves but leave them to it through events. */
    public TaskAdapter(Context context, Activity activity, List<TaskBean> tasks, LoadingDialog loadingDialog, Handler handler) {
        this.context = context;
        this.activity = activity;
        this.tasks = tasks;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_clock_task, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TaskBean task = tasks.get(position);
        // An empty try_date leaves the date line blank instead of showing the label with no date.
        holder.setText(R.id.txt_task_name, task.getName())
                .setText(R.id.txt_task_status, task.getStatus_str())
                .setText(R.id.txt_task_dealer, task.getDealer_name())
                .setText(R.id.txt_task_address, task.getDealer_address())
                .setText(R.id.txt_task_reward, context.getString(R.string.task_list_reward, task.getReward_amount()))
                .setText(R.id.txt_task_date, TextUtils.isEmpty(task.getTry_date()) ? "" : context.getString(R.string.task_try_date, task.getTry_date()));
        bindUpload(holder, task);

        boolean toDo = task.getTask_status() == TO_DO;
        boolean checkedIn = task.getStatus_a() == CHECKED_IN;
        // Cancel shows only while the task is to do and not yet checked in; e.g. task_status 1
        // with status_a 0 shows it, status_a 1 hides it.
        holder.getView(R.id.txt_task_cancel).setVisibility(toDo && !checkedIn ? View.VISIBLE : View.GONE);
        // Set on every bind, so a recycled row always posts the id of the task it now shows.
        holder.setOnClickListener(R.id.txt_task_cancel, v -> EventBus.getDefault().post(new CancelSignUpEvent(task.getId())));
        // Past the to-do stage the button shows only when status_b is above 0; e.g. task_status 2
        // with status_b 0 hides it, though its text and listener are still set below.
        holder.getView(R.id.txt_task_step).setVisibility(toDo || task.getStatus_b() > 0 ? View.VISIBLE : View.GONE);
        // The branches run in order and each assumes those above failed, so the date is picked
        // before check-in and the recording mark is read only once checked in.
        if (!toDo) {
            // A return visit needs all three: task done, status_b exactly 1 and a return-visit
            // questionnaire id; e.g. a done task with status_b 2 falls back to viewing the main
            // questionnaire.
            boolean returnVisit = task.getTask_status() == DONE && task.getStatus_b() == 1 && !TextUtils.isEmpty(task.getQuestionnaire_b_id());
            holder.setText(R.id.txt_task_step, context.getString(returnVisit ? R.string.task_step_return_visit : R.string.task_step_view_questionnaire))
                    .setOnClickListener(R.id.txt_task_step, v -> questionnaire(task, returnVisit ? "HFWJ" : "CKWJ",
                            returnVisit ? task.getQuestionnaire_b_id() : task.getQuestionnaire_id()));
        } else if (TextUtils.isEmpty(task.getTry_date())) {
            holder.setText(R.id.txt_task_step, context.getString(R.string.task_step_receive))
                    .setOnClickListener(R.id.txt_task_step, v -> EventBus.getDefault().post(new ReceiveTaskEvent(task)));
        } else if (!checkedIn) {
            holder.setText(R.id.txt_task_step, context.getString(R.string.task_step_check_in))
                    .setOnClickListener(R.id.txt_task_step, v -> activity.startActivity(new Intent(activity, TaskCheckInActivity.class).putExtra("BEAN", task)));
        } else if (recorded(task)) {
            // Fill-in is unlocked only by the mark kept on this device, so without it a checked-in
            // task keeps showing the record step.
            holder.setText(R.id.txt_task_step, context.getString(R.string.task_step_questionnaire))
                    .setOnClickListener(R.id.txt_task_step, v -> questionnaire(task, "TXWJ", task.getQuestionnaire_id()));
        } else {
            // Checked in but not yet marked as recorded: the recording screen gets only the bean's
            // id.
            holder.setText(R.id.txt_task_step, context.getString(R.string.task_step_record))
                    .setOnClickListener(R.id.txt_task_step, v -> activity.startActivity(new Intent(activity, TaskingActivity.class).putExtra("TASK_ID", task.getId())));
        }
        // The detail gets activity_id as ID and task_id as TASK_ID, whereas TaskListAdapter sends
        // the bean's own id as ID.
        holder.getConvertView().setOnClickListener(v -> activity.startActivity(new Intent(activity, TaskDetailActivity.class)
                .putExtra("ID", task.getActivity_id())
                .putExtra("TYPE", "TASK")
                .putExtra("TASK_ID", task.getTask_id())));
    }

    /** Whether the visit's recording was finished on this device (TaskingActivity marks it). */
    private boolean recorded(TaskBean task) {
        // Joins the logged-in user's id and the bean's id, e.g. user 7 and task 42 give
        // "7_42_SIGN", so another user's marks on the same phone don't count.
        String key = TdbApplication.getInstance().getUser().getUserinfo().getId() + "_" + task.getId() + "_SIGN";
        // The default 0 means unmarked; Integer.equals is true only for an Integer of the same
        // value, so a stored Long or String 1 would not count.
        return Integer.valueOf(1).equals(SpUtils.get(context, key, 0));
    }

    /** Opens the task's questionnaire id as type (TXWJ fill in, HFWJ return visit, CKWJ look at). */
    private void questionnaire(TaskBean task, String type, String id) {
        // TASK_ID is the bean's id, the same id used in the SIGN mark and passed to
        // TaskingActivity.
        activity.startActivity(new Intent(activity, FillInActivity.class).putExtra("TYPE", type).putExtra("ID", id).putExtra("TASK_ID", task.getId()));
    }

    /** The recording's upload as DownloadProgressEvents left it on the task; a tap lists the task's recordings. */
    private void bindUpload(ViewHolder holder, TaskBean task) {
        String text = null;
        // A total of 0 skips the percent and leaves the line hidden; e.g. current 3,000,000 of
        // total 12,000,000 gives 25, the multiply coming before the divide.
        if (task.getUpdateState() == UPLOADING && task.getTotalSize() > 0) {
            text = context.getString(R.string.task_uploading, (int) (task.getCurrentSize() * 100 / task.getTotalSize()));
        } else if (task.getUpdateState() == UPLOADED) {
            text = context.getString(R.string.task_uploaded);
        } else if (task.getUpdateState() == UPLOAD_FAILED) {
            text = context.getString(R.string.task_upload_failed);
        }
        // Any other updateState hides the line; a hidden view takes no taps, so its old listener
        // does nothing.
        holder.getView(R.id.txt_task_upload).setVisibility(text == null ? View.GONE : View.VISIBLE);
        if (text != null) {
            holder.setText(R.id.txt_task_upload, text)
                    .setOnClickListener(R.id.txt_task_upload, v -> activity.startActivity(new Intent(activity, RecordFileActivity.class).putExtra("BEAN", task)));
        }
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }
}
