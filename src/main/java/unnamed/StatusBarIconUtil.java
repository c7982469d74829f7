package unnamed;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Dark or light status bar icons through the system UI flag (Android 6.0 and later).
 */
public class StatusBarIconUtil {

    public static void setDarkIcon(Activity activity, boolean dark) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23; below it the call does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // Read first and change one bit, so other system UI flags on the view stay set.
        int ui = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(dark ? ui | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : ui & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
