/*
 * Formats and parses dates and clock times using the China locale and the device's time zone.
 */
package util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtil {

    private static final String DATE_PATTERN = "yyyy-MM-dd";

    /** 1700000000000 -> "2023-11-15" (local time). */
    public static String formatDate(long millis) {
        // Makes a new SimpleDateFormat on each call, because the class keeps parse state and is
        // not safe to share across threads.
        return new SimpleDateFormat(DATE_PATTERN, Locale.CHINA).format(new Date(millis));
    }

    /** A duration as a clock: 3723000 -> "01:02:03". */
    public static String formatTime(long millis) {
        // A negative duration shows as 00:00:00, and hours have no cap: 360000000 ms gives
        // "100:00:00".
        long seconds = Math.max(0, millis / 1000);
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * "2030-12-31" (anything after the date, such as a time, is ignored) -> the millis of that day's
     * start; 0 when the text is no date.
     */
    public static long parseDate(String date) {
        if (date == null) return 0;
        try {
            // The format is lenient, so "2030-02-30" gives the start of 2 March.
            return new SimpleDateFormat(DATE_PATTERN, Locale.CHINA).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** Whether the time of day now lies between start and end, both "HH:mm" and inclusive. */
    public static boolean isTimeInRange(String start, String end) {
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // Example: 09:00 to 18:30 becomes minutes 540 to 1110, so 18:30 itself matches and 18:31
        // does not.
        return minute >= minuteOfDay(start) && minute <= minuteOfDay(end);
    }

    private static int minuteOfDay(String time) {
        // The text must have the form H:mm; null, or text with no colon, throws.
        String[] parts = time.trim().split(":");
        return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
    }
}
