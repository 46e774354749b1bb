/*
 * Turns amount text into a double without ever throwing: blanks around the text are trimmed, and
 * text that is not a number gives 0.
 */
package tools;

public class AmountUtils {

    /** "12.50" -> 12.5; null or text that is no number -> 0. */
    public static double toDouble(String amount) {
        if (amount == null) return 0;
        try {
            return Double.parseDouble(amount.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
