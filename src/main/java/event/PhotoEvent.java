/*
 * Describes a tap in a photo grid or in a questionnaire slot; the two-argument form fills only
 * type and position, so index stays 0 and picViewItem stays null.
 */
package event;

import com.milevex.exploreshop.view.view.InputPicViewGroupItem;

/**
 * A tap on a photo of a photo grid (type set), or its delete mark (no type). A questionnaire's photo
 * slot says which slot (index, its place in the question's pic_set) and its action: "ADD" (the add
 * picture, pick more) or "DEL" (the photo at position removed).
 */
public class PhotoEvent {

    private final String type;
    private final int position;
    private int index;
    private InputPicViewGroupItem picViewItem;

    public PhotoEvent(String type, int position) {
        this.type = type;
        this.position = position;
    }

    public PhotoEvent(String action, int index, int position, InputPicViewGroupItem picViewItem) {
        this(action, position);
        this.index = index;
        this.picViewItem = picViewItem;
    }

    public String getType() {
        return type;
    }

    /**
     * Reads the same field as getType, because the four-argument constructor stores the action as
     * the type.
     */
    public String getAction() {
        return type;
    }

    public int getPosition() {
        return position;
    }

    public int getIndex() {
        return index;
    }

    public InputPicViewGroupItem getPicViewItem() {
        return picViewItem;
    }
}
