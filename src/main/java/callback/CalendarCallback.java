/*
 * Receives a calendar popup's outcome: a cancel, one day, or a start and an end, each in
 * milliseconds.
 */
package callback;

/**
 * Calendar popups: CalendarPopup2 picks one day, CalendarPopup a range; the close image cancels.
 */
public interface CalendarCallback {

    void onCancel();

    void onDateSelected(long millis);

    void onRangeSelected(long startMillis, long endMillis);
}
