/*
 * A thin wrapper over android.util.Log; String.valueOf turns a null message into "null", which Log
 * itself would not accept.
 */
package util;

import android.util.Log;

/**
 * The Java screens' log: a tag and a message handed to android.util.Log.
 */
public class Logger {

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
