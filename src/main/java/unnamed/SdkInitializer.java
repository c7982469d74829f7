package unnamed;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * Starts the push SDK with the application, so the device registers for push messages.
 */
public class SdkInitializer {

    public static void init(Context context) {
        // Set before init, so the setting already covers init itself.
        JPushInterface.setDebugMode(false);
        JPushInterface.init(context);
    }
}
