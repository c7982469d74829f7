/*
 * Helpers for picture tests. They write noisy JPEG files as camera, gallery or crop screens would
 * produce, and run the main looper until a WebView loads a URL. They also pull the Base64 picture
 * out of a "javascript:fn('…')" URL and decode it into a Bitmap. A content provider answers
 * media-store path lookups from a static map.
 */
package unnamed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/** Pictures as camera, gallery and crop screens give them, and the pictures pages get back. */
public class TestPictures {

    /** Writes a JPEG of noise (hard to compress) at quality 90. */
    public static File jpeg(File file, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[width * height];
        // Seeding with the width makes the same size always produce the same pixels, and so the
        // same file.
        Random random = new Random(width);
        for (int i = 0; i < pixels.length; i++) {
            // The alpha is forced to opaque; nextInt(0xffffff) yields colours from 0 up to
            // 0xfffffe.
            pixels[i] = 0xff000000 | random.nextInt(0xffffff);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        // Creates missing folders so a file can be written into a new directory; the file must
        // have a parent.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Runs the main looper until the web view has loaded a URL (background work included). */
    public static String awaitUrl(WebView webView) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds: the sleep lets background threads
        // progress and idle runs whatever they posted to the main thread. If nothing loads in
        // time, the method returns null.
        for (int i = 0; i < 500 && shadowOf(webView).getLastLoadedUrl() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** The bytes of the picture in the page call "javascript:function('Base64')". */
    public static byte[] pagePicture(String url, String function) {
        String prefix = "javascript:" + function + "('";
        // The URL itself is the assertion message, so a failure shows what the page actually
        // received.
        assertTrue(url, url.startsWith(prefix) && url.endsWith("')"));
        // For function "show" the prefix is "javascript:show('"; after it is cut off, the final
        // two characters "')" are dropped and the rest is decoded.
        return Base64.decode(url.substring(prefix.length(), url.length() - 2), Base64.DEFAULT);
    }

    public static Bitmap decode(byte[] data) {
        // BitmapFactory returns null when the bytes are not a picture it can decode.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /** The media store (authority "media"): answers the file path of a picture by its id. */
    public static class MediaProvider extends ContentProvider {
        /**
         * A static map from picture id to file path, shared by every instance and every test;
         * entries stay until a test removes them.
         */
        public static final Map<String, String> FILES = new HashMap<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            // The id is the first selection argument when args are given, otherwise the last path
            // segment of the URI, for example "42" for …/media/42.
            String path = FILES.get(args != null ? args[0] : uri.getLastPathSegment());
            // An unknown id gives an empty cursor, not null.
            if (path != null) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The provider only answers queries: insert returns null, and delete and update change
            // nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
