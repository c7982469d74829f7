package unnamed;

import java.io.File;

/**
 * Told by {@link ImageCompressor} about each picture it compresses, on the main thread.
 */
public interface CompressListener {

    /**
     * Called for each picture as launch queues it.
     */
    void onStart();

    /**
     * file is the new copy in the picture cache.
     */
    void onSuccess(File file);

    void onError(Throwable e);
}
