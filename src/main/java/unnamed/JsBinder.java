/*
 * Object a WebView page can call: only executeBindMethod is marked for JavaScript access; the rest
 * push JavaScript and forward lifecycle events.
 */
package unnamed;

import android.content.Intent;
import android.webkit.JavascriptInterface;

/**
 * 定义绑定接口，绑定到js中
 */
public interface JsBinder extends JsBinderHost {
    @JavascriptInterface
    String executeBindMethod(String methodName, String args);

    void executeJsMethod(String js, String args);

    void finish();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onPause();

    void onNewIntent(Intent intent);

    void onDestroy();

    void onResume();
}
