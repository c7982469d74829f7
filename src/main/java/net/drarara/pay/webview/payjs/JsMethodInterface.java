package net.drarara.pay.webview.payjs;

import android.content.Intent;

/**
 * An object added to a page under its bind name, told of its screen's lifecycle.
 */
public interface JsMethodInterface {

    /**
     * Page scripts reach the object by this name.
     */
    String getBindName();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onResume();

    void onPause();

    void finish();

    void onDestroy();
}
