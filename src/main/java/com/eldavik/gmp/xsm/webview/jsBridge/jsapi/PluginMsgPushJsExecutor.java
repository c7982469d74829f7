/*
 * Accepts a page's sendRemoteNotification call under the wanxiao_push binder name. It puts the
 * value into a new PluginMsgPushReqData and returns an empty string. Any other method name throws
 * UnsupportedOperationException.
 */
package com.eldavik.gmp.xsm.webview.jsBridge.jsapi;

import android.content.Context;
import android.webkit.WebView;

import com.eldavik.gmp.xsm.webview.entity.PluginMsgPushReqData;

import unnamed.JsBridgeBinder;

/**
 * 插件消息推送 sendRemoteNotification
 */
public class PluginMsgPushJsExecutor extends JsBridgeBinder {

    public static final String METHOD_PLUGIN_MSGPUSH = "sendRemoteNotification";

    public PluginMsgPushJsExecutor(WebView webView) {
        super(webView);
    }

    @Override
    protected String getMethodValue(Context context, String methodName, String value) {
        if (METHOD_PLUGIN_MSGPUSH.equals(methodName)) {
            PluginMsgPushReqData reqData = new PluginMsgPushReqData();
            reqData.setParames(value);
            return "";
        }
        throw new UnsupportedOperationException("not found method: " + methodName);
    }

    @Override
    public String getBinderName() {
        return "wanxiao_push";
    }
}
