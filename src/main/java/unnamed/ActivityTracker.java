package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.eldavik.gmp.xsm.cloudapp.CloudAppInfo;
import com.eldavik.gmp.xsm.webview.WebViewActivity;

/**
 * Holds the context of the main screen while it lives, and opens sub-apps from it.
 */
public class ActivityTracker {

    private static ActivityTracker instance;

    private Context context;

    /**
     * synchronized makes concurrent first calls share one instance.
     */
    public static synchronized ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }

    public void setContext(Context context) {
        // The context is kept as given until replaced.
        this.context = context;
    }

    /**
     * Opens a sub-app: the native screen that its full class name names, else its page in the browser.
     */
    public void openSubApp(CloudAppInfo info) {
        Logger.log("打开子应用：" + info);
        // setContext must have been called first. A named class is looked up in the context's own
        // package.
        if (!TextUtils.isEmpty(info.getFullClassName())) {
            context.startActivity(new Intent().setClassName(context, info.getFullClassName()));
        } else {
            WebViewActivity.start(context, info.getName(), info.getPath());
        }
    }
}
