package event;

/** A work order was created or changed: the work order list reloads. */
public class RefreshEvent4 {
}
