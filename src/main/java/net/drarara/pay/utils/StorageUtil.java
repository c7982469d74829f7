/*
 * Returns a writable directory path for the app's files.
 */
package net.drarara.pay.utils;

import android.content.Context;

import java.io.File;

public class StorageUtil {

    /**
     * 应用的外部文件目录，不可用时为内部缓存目录
     */
    public static String getStorageDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // cache directory is used instead.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        // The result of mkdirs is ignored, and the path is returned either way.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
