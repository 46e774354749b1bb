/*
 * Checks a mainland mobile number; "137 0000 0003" passes once its spaces are removed.
 */
package tools;

public class PhoneValidator {

    /** A mainland mobile number: 11 digits from 13x to 19x; spaces are ignored. */
    public static boolean isValid(String phone) {
        return phone != null && phone.replace(" ", "").matches("^1[3-9]\\d{9}$");
    }
}
