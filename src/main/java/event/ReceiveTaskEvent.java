/*
 * Wraps the TaskBean the user takes, so the task list can ask for that task's experience date.
 */
package event;

import com.milevex.exploreshop.entity.TaskBean;

/** The user takes a task: my task list asks for its experience date. */
public class ReceiveTaskEvent {

    private final TaskBean task;

    public ReceiveTaskEvent(TaskBean task) {
        this.task = task;
    }

    public TaskBean getTask() {
        return task;
    }
}
