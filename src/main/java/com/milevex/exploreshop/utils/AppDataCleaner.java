package com.milevex.exploreshop.utils;

import android.content.Context;

/**
 * Per-task marks kept on the device (keys "<userId>_<taskId>_<step>", e.g. "_SIGN").
 */
public class AppDataCleaner {

    public static void put(Context context, String key, int value) {
        SpUtils.put(context, key, value);
    }

    public static void clear(Context context, String key) {
        SpUtils.remove(context, key);
    }
}
