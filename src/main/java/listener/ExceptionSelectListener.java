/*
 * Reports a pick from HyPopup's list: onSelect gets the chosen bean, and cancel runs when nothing
 * is picked.
 */
package listener;

import com.milevex.exploreshop.entity.ExceptionBean;

/**
 * The choice made in HyPopup's list (ExceptionAdapter): one bean, or none.
 */
public interface ExceptionSelectListener {

    void onSelect(ExceptionBean bean);

    void cancel();
}
