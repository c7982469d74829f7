package unnamed;

import android.Manifest;
import android.os.Build;

/**
 * The permission groups the app asks for.
 */
public class Permissions {

    /**
     * Needed to start; from Android 13 on, shared storage takes no write permission.
     */
    public static final String[] REQUIRED_PERMISSIONS = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
            ? new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}
            : new String[]{Manifest.permission.READ_PHONE_STATE};

    /**
     * From Android 12 a fine location request must include coarse, and the user may grant coarse
     * only.
     */
    public static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
}
