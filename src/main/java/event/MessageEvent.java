/*
 * One event serves both cases: a non-null id names a message, while the no-argument constructor
 * leaves the id null.
 */
package event;

/** A message to mark read (id), or, without one, word that messages were marked read. */
public class MessageEvent {

    private final String id;

    public MessageEvent() {
        this(null);
    }

    public MessageEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
