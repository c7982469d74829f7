package unnamed;

import android.content.Context;
import android.os.Handler;

import java.io.File;

/**
 * Downloads url into dir + fileName with FileDownloader and reports on the main thread: the file
 * through the callback's onResult, or the error through onMessage. With notifyGallery the media
 * scanner is told of the new file, so galleries show it.
 */
public class DownloadTask implements Runnable {

    private final Handler handler;
    private final String url;
    private final boolean notifyGallery;
    private final String dir;
    private final String fileName;
    private final DownloadCallback callback;

    public DownloadTask(Context context, String url, boolean notifyGallery, String dir, String fileName,
                        DownloadCallback callback) {
        // Bound to the main looper, so the callback runs on the main thread whatever thread runs
        // the task.
        this.handler = new Handler(context.getMainLooper());
        this.url = url;
        this.notifyGallery = notifyGallery;
        this.dir = dir;
        this.fileName = fileName;
        this.callback = callback;
    }

    @Override
    public void run() {
        final String path = new File(dir, fileName).getPath();
        String error = null;
        try {
            new FileDownloader().download(url, path);
        } catch (Exception e) {
            // Some exceptions have no message; their toString, with the class name, is reported
            // instead.
            error = e.getMessage() != null ? e.getMessage() : e.toString();
        }
        // Interrupted: the thread is being stopped, so nothing is reported.
        if (Thread.currentThread().isInterrupted()) {
            return;
        }
        // Only a finished download is scanned, and before the result is posted.
        if (error == null && notifyGallery) {
            AppStorage.notifyMediaScanner(path);
        }
        // Copied into a final local so the posted Runnable can read it.
        final String message = error;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (message == null) {
                    callback.onResult(path);
                } else {
                    callback.onMessage(message);
                }
            }
        });
    }
}
