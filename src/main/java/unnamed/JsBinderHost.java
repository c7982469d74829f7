/*
 * Gives a binder its name, WebView and the activity it works in.
 */
package unnamed;

import android.app.Activity;
import android.webkit.WebView;

public interface JsBinderHost {
    String getBinderName();

    WebView getWebView();

    void setContext(Activity context);

    Activity getContext();
}
