package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Where the pictures of the web pages are: camera shots in the picture cache, gallery pictures by
 * Uri or media id, and their Base64 for the pages.
 */
public class ImageCacheUtils extends FileUtils {

    /** The file the camera writes the shot named uuid to. */
    public static String getLargeCachePath(String uuid) {
        return DeviceInfo.getExternalStoragePath() + DeviceInfo.IMAGE_CACHE_DIR + "large_" + uuid + ".jpeg";
    }

    /** The file path of a file: Uri, or of a picture the media store or a document names; null if none. */
    public static String getImagePathFromUri(Context context, Uri uri) {
        // A file: Uri already carries the path.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // A document Uri path looks like ".../image:42", where the text after the first colon is
        // the media id.
        String[] document = uri.getPath().split(":");
        if (document.length > 1) {
            return getImagePathById(context, document[1]);
        }
        // Other content Uris are asked directly for their DATA column.
        return queryPath(context, uri, null, null);
    }

    /** The file path of the media store's picture with this id; null if none. */
    public static String getImagePathById(Context context, String id) {
        return queryPath(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media._ID + "=?", new String[]{id});
    }

    private static String queryPath(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                selection, args, null);
        // query returns null when the provider can't be reached.
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first row counts; no row gives null.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** The file's bytes in Base64 on one line; empty if it can't be read. */
    public static String encodeFileToBase64(String path) {
        try {
            // The whole file is held in memory while it is encoded.
            return Base64.encodeToString(ImageFileUtils.read(new FileInputStream(path)), Base64.NO_WRAP);
        } catch (IOException e) {
            Logger.error("encodeFileToBase64 " + path + ": " + e);
            return "";
        }
    }
}
