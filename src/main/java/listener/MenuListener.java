/*
 * A single-method callback that a menu popup calls with the position of the picked item.
 */
package listener;

/**
 * An attached menu popup reports the number of the item picked.
 */
public interface MenuListener {

    void onMenuSelected(int position);
}
