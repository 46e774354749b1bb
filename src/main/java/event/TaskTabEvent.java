package event;

/** My task list shows its "in progress" tab. */
public class TaskTabEvent {
}
