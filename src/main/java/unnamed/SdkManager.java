package unnamed;

import android.content.Context;

/**
 * Sets up the share SDK for the application.
 */
public class SdkManager {

    private static SdkManager instance;

    /**
     * synchronized, so two threads calling first still get one shared instance.
     */
    public static synchronized SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    public void init(Context context) {
        ShareInitializer.init(context);
    }
}
