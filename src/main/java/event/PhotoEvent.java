package event;

/** A tap on a photo of a photo grid (type set), or its delete mark (no type). */
public class PhotoEvent {

    private final String type;
    private final int position;

    public PhotoEvent(String type, int position) {
        this.type = type;
        this.position = position;
    }

    public String getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }
}
