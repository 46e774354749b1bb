/*
 * Reads a recording's length with MediaMetadataRetriever and removes a folder tree; AppDataCleaner
 * uses deleteDir to empty the cache.
 */
package com.milevex.exploreshop.utils;

import android.media.MediaMetadataRetriever;

import java.io.File;

/** Sound files: their length; removing a folder of recordings. */
public class AudioUtils {

    /** The file's duration in milliseconds; 0 when there is no such file or it tells none. */
    public static int getDuration(String path) {
        if (path == null || !new File(path).isFile()) return 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A duration that is not an integer throws NumberFormatException, which is a
            // RuntimeException, so it also gives 0.
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                // The retriever is released whatever happened, and a failing release leaves the
                // result unchanged.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** Deletes the folder with all it holds. */
    public static void deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children go first because File.delete removes only an empty folder. listFiles
                // returns null for a plain file or an unreadable folder.
                if (child.isDirectory()) {
                    deleteDir(child);
                } else {
                    child.delete();
                }
            }
        }
        dir.delete();
    }
}
