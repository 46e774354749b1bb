package event;

/** The recording stopped without the user asking (the microphone was lost). */
public class RecordStopEvent {
}
