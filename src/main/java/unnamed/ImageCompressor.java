package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Compresses pictures into the picture cache, one after another off the main thread, and tells the
 * listener of each on the main thread. A picture of at most the threshold is copied as it is; a
 * larger one is scaled down until its longer side fits the level's bound and saved as JPEG at the
 * quality set.
 */
public class ImageCompressor {

    /** The longer side of a compressed picture stays within MAX_SIDE / level pixels. */
    private static final int MAX_SIDE = 3840;

    private final Context context;
    private final List<Uri> sources = new ArrayList<>();
    /**
     * 0 unless set, so only an empty file is copied as it is.
     */
    private int thresholdKb;
    private int quality = 60;
    /**
     * Must not be 0, since MAX_SIDE / level would divide by zero.
     */
    private int level = 3;
    private CompressListener listener;

    private ImageCompressor(Context context) {
        // The application context is kept, so a queued job holds no activity.
        this.context = context.getApplicationContext();
    }

    public static ImageCompressor with(Context context) {
        return new ImageCompressor(context);
    }

    public ImageCompressor load(File file) {
        sources.add(Uri.fromFile(file));
        return this;
    }

    /** file: and content: Uris. */
    public ImageCompressor load(List<Uri> uris) {
        sources.addAll(uris);
        return this;
    }

    /** Pictures of at most this many KB are not compressed. */
    public ImageCompressor setThreshold(int kb) {
        thresholdKb = kb;
        return this;
    }

    public ImageCompressor ignoreBelow(int kb) {
        return setThreshold(kb);
    }

    /** JPEG quality, 0 to 100; 60 unless set. */
    public ImageCompressor setQuality(int quality) {
        this.quality = quality;
        return this;
    }

    /** 1, 2 or 3 (the default): the longer side stays within 3840, 1920 or 1280 pixels. */
    public ImageCompressor setCompressLevel(int level) {
        this.level = level;
        return this;
    }

    public ImageCompressor setListener(CompressListener listener) {
        this.listener = listener;
        return this;
    }

    public ImageCompressor setCompressListener(CompressListener listener) {
        return setListener(listener);
    }

    public void launch() {
        final Handler handler = new Handler(Looper.getMainLooper());
        // Each picture is its own job; run one after another, their results arrive in load order.
        for (final Uri source : sources) {
            // listener must be set before launch; onStart runs on the thread calling launch.
            listener.onStart();
            ThreadPoolManager.executeSerially(new Runnable() {
                @Override
                public void run() {
                    try {
                        final File file = compress(source);
                        handler.post(() -> listener.onSuccess(file));
                    } catch (final Exception e) {
                        handler.post(() -> listener.onError(e));
                    }
                }
            });
        }
    }

    private File compress(Uri source) throws Exception {
        byte[] data = ImageFileUtils.read(context.getContentResolver().openInputStream(source));
        // 1024L keeps the product in long, so a large threshold can't overflow int; 200 KB is
        // 204800 bytes.
        if (data.length <= thresholdKb * 1024L) {
            return ImageFileUtils.save(data);
        }
        // At level 3 the bound is 1280: a 4000x3000 picture decodes at sample size 4, as 1000x750.
        Bitmap bitmap = ImageFileUtils.decode(data, MAX_SIDE / level);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // The pixels are freed once the JPEG bytes are out, before the file is written.
        bitmap.recycle();
        return ImageFileUtils.save(out.toByteArray());
    }
}
