/*
 * Builds the recording paths for each user and task under the app's private files dir, and creates
 * the folders along the way.
 */
package storage;

import android.content.Context;

import java.io.File;

/**
 * Where a task's recordings are kept: files/record/<userId>/<taskId>/, the visit's file record.mp3 in
 * it (AAC frames, each stretch of the visit's recording appended to the last).
 */
public class FilePathUtils {

    public static String getRecordDir(Context context, String userId, String taskId) {
        File dir = new File(context.getFilesDir(), "record/" + userId + "/" + taskId);
        // Creates any missing parent folders and leaves an existing folder as it is. For example,
        // user 7 and task 42 give <files>/record/7/42.
        dir.mkdirs();
        return dir.getPath();
    }

    public static String getFilePath(Context context, String userId, String taskId) {
        return new File(getRecordDir(context, userId, taskId), "record.mp3").getPath();
    }
}
