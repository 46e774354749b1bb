package event;

/** The task detail's task changed (e.g. the commitment was signed): it asks for the experience date. */
public class TaskChangedEvent {
}
