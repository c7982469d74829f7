package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared download queue: runs DownloadTasks one after another on one background thread.
 * release() stops it once the tasks still queued or running have finished and reported, and the
 * next submit starts a new queue.
 */
public class DownloadQueue {

    /**
     * Null until the first submit and again after release.
     */
    private static ExecutorService executor;

    public static synchronized void submit(DownloadTask task) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(task);
    }

    public static synchronized void release() {
        if (executor != null) {
            // shutdown still runs the tasks already queued; the next submit gets a fresh executor.
            executor.shutdown();
            executor = null;
        }
    }
}
