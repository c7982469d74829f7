package unnamed;

import android.content.Context;

/**
 * Holds the context of the main screen while it lives.
 */
public class ActivityTracker {

    private static ActivityTracker instance;

    private Context context;

    public static synchronized ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
