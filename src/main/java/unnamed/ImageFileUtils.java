package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Picture files: reading, scaling down and saving into the picture cache.
 */
public class ImageFileUtils {

    /**
     * Compresses the picture at path to a JPEG of at most maxKb KB, its longer side within 1280
     * pixels, lowering the quality from 100 in steps of 10. Returns the new file's path; path itself
     * when that picture is no larger than maxKb or can't be read.
     */
    public static String compressImage(String path, int maxKb) {
        try {
            byte[] data = read(new FileInputStream(path));
            // Already small enough: the original path comes back and no copy is made.
            if (data.length <= maxKb * 1024L) {
                return path;
            }
            Bitmap bitmap = decode(data, 1280);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int quality = 100;
            // Tries quality 100, 90, down to 10; the last try is kept even if still above maxKb.
            do {
                // Drops the previous try's bytes, so only the last encoding is saved.
                out.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                quality -= 10;
            } while (out.size() > maxKb * 1024L && quality > 0);
            bitmap.recycle();
            return save(out.toByteArray()).getPath();
        } catch (IOException e) {
            Logger.error("compressImage " + path + ": " + e);
            return path;
        }
    }

    /**
     * Reads the stream to its end and always closes it, also on failure.
     */
    static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** Decodes the picture halving its size until its longer side is within maxSide pixels. */
    static Bitmap decode(byte[] data, int maxSide) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the size, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = 1;
        // Powers of two: 5000 wide with maxSide 1280 stops at 4, giving 1250. Unreadable bounds
        // are -1, so the loop stays at 1 and the null bitmap below throws.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSide) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            throw new IOException("not a picture");
        }
        return bitmap;
    }

    /** Writes data to a new file in the picture cache. */
    static File save(byte[] data) throws IOException {
        // Named by the current System.nanoTime in the compress folder.
        File file = new File(DeviceInfo.getExternalStoragePath() + DeviceInfo.IMAGE_CACHE_DIR + "compress",
                System.nanoTime() + ".jpg");
        // Creates the cache folders on first use; it does nothing when they exist.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
        return file;
    }
}
