/*
 * Copies the bytes of an app resource into a cache file, so code that needs a File can use the
 * resource.
 */
package util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Copies the bytes of a raw or image resource to fileName in the cache dir and returns that
     * file; null when it cannot be written.
     */
    public static File resourceToFile(Context context, int resId, String fileName) {
        File file = new File(context.getCacheDir(), fileName);
        try (InputStream in = context.getResources().openRawResource(resId);
             OutputStream out = new FileOutputStream(file)) {
            // Copies in 8 KB chunks; read returns -1 at the end of the resource.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException e) {
            Logger.error("FileUtils", "resourceToFile: " + e);
            return null;
        }
    }
}
