/*
 * Carries one command word from the visit screen to the recording service; the word never changes
 * after construction.
 */
package event;

/** The visit screen tells the recording service to "pause" or "resume". */
public class CommandEvent {

    private final String command;

    public CommandEvent(String command) {
        this.command = command;
    }

    public String getCommand() {
        return command;
    }
}
