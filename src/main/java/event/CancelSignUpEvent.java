/*
 * Carries the id of the task whose sign-up the user gives up; the id is set once and only read
 * after that.
 */
package event;

/** The user gives up the sign-up of a task: my task list sends task/giveup for it. */
public class CancelSignUpEvent {

    private final String taskId;

    public CancelSignUpEvent(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }
}
