package com.eldavik.gmp.xsm.webview.jsBridge.jsapi;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import unnamed.BroadcastHelper;
import unnamed.BroadcastListener;
import unnamed.JsBridgeBinder;
import unnamed.Logger;

/**
 * 回调方法
 * 
 */
public class CallbackJsExecutor extends JsBridgeBinder {
	public static final String METHOD_CALLBACK = "commonCallback";

	// JS回调监听
	protected BroadcastHelper callbackReceiver;

	public CallbackJsExecutor(WebView webView) {
		super(webView);
	}

	@Override
	protected String getMethodValue(Context activity, String methodName,
			String callbackName) {
		if (METHOD_CALLBACK.equals(methodName)) {
			if (callbackReceiver == null) {
				callbackReceiver = new BroadcastHelper(activity, "js_callback");
				callbackReceiver.setListener(new BroadcastListener() {
					@Override
					public void onReceive(Context context, Intent intent) {
						CallbackParameter callbackParam = (CallbackParameter) intent
								.getSerializableExtra("data");

						Logger.debug("--_callback：" + callbackParam.toJsonString());
						executeJsMethod(callbackName,
								callbackParam.toJsonString());
					}
				});
				callbackReceiver.register();
			}
		}
		return "";
	}

	public void stop() {
		if (callbackReceiver != null) {
			callbackReceiver.unregister();
			callbackReceiver = null;
		}
	}

	@Override
	public void onDestroy() {
		stop();
	}

	@Override
	public String getBinderName() {
		return "wanxiao_callback";
	}

}
