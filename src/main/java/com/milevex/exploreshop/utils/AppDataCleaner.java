/*
 * Stores and clears integer marks under a caller-built key through SpUtils, and empties the app's
 * cache folder. Plain files there are deleted directly, and subfolders go through
 * AudioUtils.deleteDir, which removes them with their content.
 */
package com.milevex.exploreshop.utils;

import android.content.Context;

import java.io.File;

/**
 * Per-task marks kept on the device (keys "<userId>_<taskId>_<step>", e.g. "_SIGN"), and the app's cached
 * files (photos, crops, signatures), which clean removes.
 */
public class AppDataCleaner {

    public static void put(Context context, String key, int value) {
        SpUtils.put(context, key, value);
    }

    public static void clear(Context context, String key) {
        SpUtils.remove(context, key);
    }

    /** Removes the app's cached files (the cache folder's content). */
    public static void clean(Context context) {
        File[] files = context.getCacheDir().listFiles();
        // listFiles gives null when the cache folder cannot be read, and then nothing is removed.
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    AudioUtils.deleteDir(file);
                } else {
                    file.delete();
                }
            }
        }
    }
}
