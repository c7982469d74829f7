package unnamed;

import java.io.File;

/**
 * Receives percent progress, the resulting file path, and text messages for a download.
 * onSuccess and onFailure are the same result and message under the names a caller may implement
 * instead: onResult and onMessage hand on to them unless overridden.
 */
public interface DownloadCallback {

    default void onPercent(int percent) {}

    default void onResult(String filePath) { onSuccess(new File(filePath)); }

    default void onMessage(String message) { onFailure(message); }

    default void onSuccess(File file) {}

    default void onFailure(String errorMsg) {}
}
