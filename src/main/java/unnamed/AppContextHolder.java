package unnamed;

import android.content.Context;

/**
 * Holds the application context for the helpers that take no context.
 */
public class AppContextHolder {

    private static Context context;

    public static void init(Context ctx) {
        // Only the application context is kept, so no activity is held. getContext returns null
        // until init.
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
