package event;

/** WeChat answered that a share went out (posted sticky: the sharing screen may be stopped meanwhile). */
public class EventMessage {
}
