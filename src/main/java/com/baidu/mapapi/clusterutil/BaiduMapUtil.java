/*
 * Copies a named asset into the app's private files directory and returns the copied file's
 * absolute path, so map code that takes a file path can use a style shipped inside the APK. The
 * path is built from getFilesDir plus the asset name. It is returned even when reading or writing
 * fails; only a failure while closing the streams yields null.
 */
package com.baidu.mapapi.clusterutil;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 需要用到的一些工具函数
 */
public class BaiduMapUtil {
    @SuppressWarnings("resource")
    public static String getCustomStyleFilePath(Context context, String customStyleFileName) {
        String filesDirPath = null;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            inputStream = context.getAssets().open(customStyleFileName);
            byte[] b = new byte[inputStream.available()];
            inputStream.read(b);
            filesDirPath = context.getFilesDir().getAbsolutePath();
            File file = new File(filesDirPath + "/" + customStyleFileName);
            // Any existing copy is deleted first, so each call rewrites the file from the current
            // asset.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(b);
        } catch (IOException e) {
            // 读写失败时仍返回拼接的路径
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                    inputStream = null;
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                    fileOutputStream = null;
                }
            } catch (IOException e) {
                return null;
            }
        }

        return filesDirPath + "/" + customStyleFileName;
    }
}
