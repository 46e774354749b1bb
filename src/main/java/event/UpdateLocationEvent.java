package event;

/** The city of the task lists changed; the lists reload for it. */
public class UpdateLocationEvent {
}
