/*
 * Holds the tab index, fixed when the event is made, that the host should select.
 */
package event;

/** The Java home asks its host to show tab `index` (0 home, 1 training). */
public class RefreshEvent3 {

    private final int index;

    public RefreshEvent3(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
