package unnamed;

/**
 * Receives percent progress, the resulting file path, and text messages for a download.
 */
public interface DownloadCallback {

    void onPercent(int percent);

    void onResult(String filePath);

    void onMessage(String message);
}
