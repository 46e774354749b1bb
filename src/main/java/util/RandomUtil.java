/*
 * Draws integers from an inclusive range using one shared Random; randomInt(1, 6) computes 1 +
 * nextInt(6).
 */
package util;

import java.util.Random;

public class RandomUtil {

    private static final Random random = new Random();

    /** A number from min to max, both included. */
    public static int randomInt(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }
}
