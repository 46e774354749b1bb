/*
 * Tells the 我的 page to reload the user's data; it carries no values, and isSkipLevelCheck always
 * returns false.
 */
package event;

/** The user's data changed (level, verification, balance): the 我的 page reloads it. */
public class RefreshEvent2 {

    /** The 我的 page checks for a level-up too, unless this says the sender did; no sender does. */
    public boolean isSkipLevelCheck() {
        return false;
    }
}
