/*
 * Reports one step of a recording upload: the task, the full size, the bytes just added and a
 * state code, all fixed at construction.
 */
package event;

/** Progress of a task's recording upload: increment bytes more of total. */
public class DownloadProgressEvent {

    private final String taskId;
    private final long total;
    private final long increment;
    private final int state;

    public DownloadProgressEvent(String taskId, long total, long increment, int state) {
        this.taskId = taskId;
        this.total = total;
        this.increment = increment;
        this.state = state;
    }

    public String getTaskId() {
        return taskId;
    }

    public long getTotal() {
        return total;
    }

    public long getIncrement() {
        return increment;
    }

    public int getState() {
        return state;
    }

    /**
     * Example: task 42, total 1000, increment 250 and state 1 give {taskId:42, total:1000,
     * increment:250, state:1}.
     */
    @Override
    public String toString() {
        return "{taskId:" + taskId + ", total:" + total + ", increment:" + increment + ", state:" + state + '}';
    }
}
