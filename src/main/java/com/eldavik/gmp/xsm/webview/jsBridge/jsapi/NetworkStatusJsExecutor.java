/*
 * Answers one bridge method, getNetworkStatus, with JSON text built from NetworkUtils. Every other
 * method name throws.
 */
package com.eldavik.gmp.xsm.webview.jsBridge.jsapi;

import android.content.Context;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.eldavik.gmp.xsm.commonlib.utils.NetworkUtils;

import unnamed.JsBridgeBinder;

/**
 * 网络状态：返回网络是否可用（NET）和网络类型（network，如 wifi）
 */
public class NetworkStatusJsExecutor extends JsBridgeBinder {

    private static final String METHOD_GET_NETWORK_STATUS = "getNetworkStatus";

    public NetworkStatusJsExecutor(WebView webView) {
        super(webView);
    }

    @Override
    protected String getMethodValue(Context context, String methodName, String args) {
        if (METHOD_GET_NETWORK_STATUS.equals(methodName)) {
            JSONObject object = new JSONObject();
            object.put("NET", NetworkUtils.isNetworkAvailable());
            // The enum name loses its "NETWORK_" part and is lower-cased, so NETWORK_WIFI becomes
            // "wifi", and the reply reads like {"NET":true,"network":"wifi"}.
            object.put("network", NetworkUtils.getNetworkType().name().replace("NETWORK_", "").toLowerCase());
            return object.toJSONString();
        }
        // An unknown name does not return empty text; it throws UnsupportedOperationException.
        throw new UnsupportedOperationException("not found method: " + methodName);
    }

    @Override
    public String getBinderName() {
        return "wanxiao_networkStatus";
    }
}
