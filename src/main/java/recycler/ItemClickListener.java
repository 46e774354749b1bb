/*
 * Passes the list, the row view, the row's data object and its position on a tap or a long press.
 */
package recycler;

import android.view.View;
import android.view.ViewGroup;

/** A tap on a list row: the list, the row, the row's data and its position. */
public interface ItemClickListener {

    void onItemClick(ViewGroup parent, View view, Object data, int position);

    boolean onItemLongClick(ViewGroup parent, View view, Object data, int position);
}
