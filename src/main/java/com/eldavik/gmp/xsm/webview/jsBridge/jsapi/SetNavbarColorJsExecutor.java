/*
 * Takes a navbar color request from the web page, parses its color and navbarType, and passes them
 * to the ToolbarViews listener on the UI thread.
 */
package com.eldavik.gmp.xsm.webview.jsBridge.jsapi;

import android.content.Context;
import android.graphics.Color;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import unnamed.JsBridgeBinder;
import unnamed.ToolbarViews;

/**
 * 设置导航头部颜色
 * 
 */
public class SetNavbarColorJsExecutor extends JsBridgeBinder {

	public static final String HEADER_STATUS_LIGHT = "light";
	public static final String HEADER_STATUS_NORMAL = "normal";
    private static final String METHOD_SET_NAVBAR_COLOR = "setNavbarColor";

	/**
	 * May be null. Requests are then still parsed, but nothing is applied.
	 */
	private ToolbarViews listener;

	public SetNavbarColorJsExecutor(WebView webView, ToolbarViews listener) {
		super(webView);
		this.listener = listener;
	}

	@Override
	protected String getMethodValue(Context ctx, String methodName, String extraPostedData) {
		// Other method names do nothing, and every call returns null whether or not the color was
		// applied.
		if (METHOD_SET_NAVBAR_COLOR.equals(methodName)) {
			setColor(extraPostedData);
		}
		return null;
	}

	private void setColor(final String extraPostedData) {
		// Parsing runs on the calling thread, so bad JSON fails here and not inside the Runnable,
		// where only an unreadable color is caught.
		JSONObject param = JSON.parseObject(extraPostedData);
		final String color = param.getString("color");
		final String navbarType = param.getString("navbarType");
		if (listener != null) {
			// The listener changes views, so it is called through runOnUiThread, with getContext()
			// used as an Activity.
			getContext().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The color is sent with or without "#", for example "ff0000" becomes "#ff0000";
					// a color parseColor cannot read leaves the bar as it is.
					try {
						listener.setNavbarColor(Color.parseColor(color != null && color.startsWith("#") ? color : "#" + color), navbarType);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	@Override
	public String getBinderName() {
		return "wanxiao_navbar";
	}

}
