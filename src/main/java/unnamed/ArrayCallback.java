package unnamed;

import android.support.annotation.NonNull;

/**
 * The outcome of a permission request: all granted, or the ones denied.
 */
public interface ArrayCallback {

    /**
     * Called when every requested permission was granted.
     */
    void onGranted(@NonNull String[] permissions);

    /**
     * Called with only the permissions that were refused.
     */
    void onDenied(@NonNull String[] permissions);
}
