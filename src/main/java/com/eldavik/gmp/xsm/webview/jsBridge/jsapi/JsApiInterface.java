/*
 * Activity lifecycle hooks that a host forwards to its WebView JavaScript bridge helper.
 */
package com.eldavik.gmp.xsm.webview.jsBridge.jsapi;

import android.content.Intent;

public interface JsApiInterface {

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onResume();

    void onPause();

    void finish();

    void onDestroy();
}
