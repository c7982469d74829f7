/*
 * Callbacks that report progress, the finished file's path, or a failure message for a download
 * started with enqueueRequest.
 */
package unnamed;

public interface DownloadListener {
    void onProgress(int progress);
    void onSuccess(String filePath);
    void onFailure(String e);
}
