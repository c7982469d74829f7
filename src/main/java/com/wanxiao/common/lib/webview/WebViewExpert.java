package com.wanxiao.common.lib.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import unnamed.ActivityWebChromeClient;

/**
 * Base WebView of the app's and the pay library's web pages: JavaScript on for the JS bridge,
 * and the ActivityWebChromeClient it is given kept so the activity can hand it its results.
 */
public class WebViewExpert extends WebView {

    private ActivityWebChromeClient webChromeClientExpert;

    public WebViewExpert(Context context) {
        super(context);
        // Both constructors call init. A subclass that overrides init or initWebSetting runs
        // before its own field initializers.
        init();
    }

    public WebViewExpert(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {
        initWebSetting();
    }

    protected void initWebSetting() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        super.setWebChromeClient(client);
        // Any other client type leaves the stored one unchanged.
        if (client instanceof ActivityWebChromeClient) {
            webChromeClientExpert = (ActivityWebChromeClient) client;
        }
    }

    /**
     * null until an ActivityWebChromeClient has been set.
     */
    public ActivityWebChromeClient getWebChromeClientExpert() {
        return webChromeClientExpert;
    }
}
