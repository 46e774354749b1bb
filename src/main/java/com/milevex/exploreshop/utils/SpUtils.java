/*
 * Reads and writes one private preferences file, opening it by name on every call. put picks the
 * typed editor method from the value's runtime class.
 */
package com.milevex.exploreshop.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value store (one SharedPreferences file). get returns the stored value in the
 * type of the default, so callers cast it back to String or int.
 */
public class SpUtils {

    private static final String FILE_NAME = "tdb_sp";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Anything else, including a String, is stored as text, and null becomes the text
            // "null".
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to memory at once and to disk in the background.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        // Reading through getAll works whatever type was stored.
        Object value = sp(context).getAll().get(key);
        if (value == null) return defaultValue;
        // A String default turns the stored value into text. A stored int 5 with default "" gives
        // "5", and with default 0 it gives Integer 5.
        return defaultValue instanceof String ? String.valueOf(value) : value;
    }

    public static void putString(Context context, String key, String value) {
        put(context, key, value);
    }

    /**
     * Same as putString: both store the text through put.
     */
    public static void save(Context context, String key, String value) {
        put(context, key, value);
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }

    public static void clear(Context context) {
        sp(context).edit().clear().apply();
    }
}
