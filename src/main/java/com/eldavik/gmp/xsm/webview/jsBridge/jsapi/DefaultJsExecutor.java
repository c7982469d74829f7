/*
 * Handles the closeActivity call by posting a Runnable that finishes the hosting activity. Other
 * method names are ignored, and every call returns null.
 */
package com.eldavik.gmp.xsm.webview.jsBridge.jsapi;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;

import unnamed.JsBridgeBinder;

/**
 * 通用接口功能实现类
 *
 */
public class DefaultJsExecutor extends JsBridgeBinder {

    //关闭当前页面
    private static final String CLOSE_ACTIVITY_METHOD = "closeActivity";
    private Runnable finishRunnable = new Runnable() {

        @Override
        public void run() {
            getContext().finish();
        }
    };

    private Handler handler = new Handler();

    public DefaultJsExecutor(WebView webView) {
        super(webView);
    }

    @Override
    protected String getMethodValue(Context activity, String methodName, String parameter) {
        if (!TextUtils.isEmpty(methodName) && methodName.equals(CLOSE_ACTIVITY_METHOD)) {
            // Posted rather than run inline, so finish happens on the handler's thread after this
            // call has returned.
            handler.post(finishRunnable);
        }
        return null;
    }

    @Override
    public String getBinderName() {
        return "wanxiao_default";
    }

}
