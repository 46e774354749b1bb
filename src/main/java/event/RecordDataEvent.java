/*
 * Carries one progress tick of the recording service: the elapsed seconds, plus a level buffer and
 * the count of level bytes it holds, all fixed at construction.
 */
package event;

/**
 * The recording service's progress: seconds recorded in the current stretch (since the start or the
 * last resume) and length bytes of the sound's level (the screen draws every 60th byte).
 */
public class RecordDataEvent {

    private final int seconds;
    private final int length;
    private final byte[] data;

    public RecordDataEvent(int seconds, int length, byte[] data) {
        this.seconds = seconds;
        this.length = length;
        this.data = data;
    }

    public int getSeconds() {
        return seconds;
    }

    public int getLength() {
        return length;
    }

    public byte[] getData() {
        return data;
    }
}
