/*
 * Lets a page receive native broadcasts. The first commonCallback call creates a
 * DefaultBroadcastReceiver for the "js_callback" action. Each matching broadcast's "data" extra is
 * cast to CallbackParameter, turned into JSON and passed to the JS callback. stop, which onDestroy
 * also calls, unregisters and clears the receiver.
 */
package com.eldavik.gmp.xsm.webview.jsBridge.jsapi;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.eldavik.gmp.xsm.broadcast.DefaultBroadcastReceiver;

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
	protected DefaultBroadcastReceiver callbackReceiver;

	public CallbackJsExecutor(WebView webView) {
		super(webView);
	}

	@Override
	protected String getMethodValue(Context activity, String methodName,
			String callbackName) {
		if (METHOD_CALLBACK.equals(methodName)) {
			// Only the first call registers a receiver. Later calls made while it exists leave the
			// listener, and the callbackName it captured, unchanged.
			if (callbackReceiver == null) {
				callbackReceiver = new DefaultBroadcastReceiver(activity);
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
				callbackReceiver.registerActions("js_callback");
			}
		}
		return "";
	}

	public void stop() {
		if (callbackReceiver != null) {
			callbackReceiver.unregisterActions();
			// Cleared so that the next commonCallback call builds and registers a fresh receiver.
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
