/*
 * A pair of callbacks that a confirm popup calls, one for each button.
 */
package listener;

/**
 * The two buttons of a confirm popup: txt_ok calls onConfirm, txt_no_ok calls onCancel.
 */
public interface ConfirmListener {

    void onConfirm();

    void onCancel();
}
