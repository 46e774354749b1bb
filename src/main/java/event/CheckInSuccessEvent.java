package event;

/** A step of a task was done (signed up, checked in, recorded, questionnaire sent): my task list reloads. */
public class CheckInSuccessEvent {
}
