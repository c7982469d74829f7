package unnamed;

import android.content.Context;

/**
 * Clears what the app keeps as cache: its cache folders (pictures and downloads among them) and
 * the picture cache on external storage.
 */
public class CacheUtils {

    public static void clearAll(Context context) {
        FileUtils.deleteDirectory(context.getCacheDir().getPath());
        // getExternalCacheDir returns null when shared storage is unavailable; then only the
        // internal cache is cleared.
        if (context.getExternalCacheDir() != null) {
            FileUtils.deleteDirectory(context.getExternalCacheDir().getPath());
        }
        FileUtils.deleteDirectory(DeviceInfo.getExternalStoragePath() + DeviceInfo.IMAGE_CACHE_DIR);
    }
}
