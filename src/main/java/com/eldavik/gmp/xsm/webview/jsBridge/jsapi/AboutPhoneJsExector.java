/*
 * Answers the JS call getDeviceInfo by collecting device identifiers and hardware details into a
 * JSON object and handing its text to a JS callback. getMethodValue stores the callback name in a
 * field and returns an empty string at once. The data reaches the page later, through a Message
 * posted to a Handler whose handleMessage reads that field. Any other method name raises
 * UnsupportedOperationException.
 */
package com.eldavik.gmp.xsm.webview.jsBridge.jsapi;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.eldavik.gmp.xsm.app.SystemApplication;

import unnamed.DeviceInfo;
import unnamed.JsBridgeBinder;
import unnamed.Logger;
import unnamed.SystemUtils;

/**
 * 关于设备信息
 * 
 */
public class AboutPhoneJsExector extends JsBridgeBinder {
	public static final String METHOD_GET_ABOUT_PHONE = "getDeviceInfo";

	private String callbackName;

	/**
	 * Created with no Looper argument, so messages are handled on the thread that constructed this
	 * executor. The callback name is read from the field when the message is handled, not when it
	 * is sent.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			executeJsMethod(callbackName, String.valueOf(msg.obj));
		}
	};

	public AboutPhoneJsExector(WebView webView) {
		super(webView);
	}

	@Override
	protected String getMethodValue(Context activity, String methodName,
			String callbackName) {
		Logger.debug("通过JS获取当前设备信息" + methodName);
		if (METHOD_GET_ABOUT_PHONE.equals(methodName)) {
			// Must be stored before sendDeviceInfo runs, because the handler reads this field
			// rather than the parameter.
			this.callbackName = callbackName;
			sendDeviceInfo(callbackName);
		} else {
			throw new UnsupportedOperationException("not found method: "
					+ methodName);
		}
		// The empty string is only the synchronous reply; the device data arrives through the
		// handler.
		return "";
	}

	/**
	 * 收集设备信息并回传给JS
	 */
	private void sendDeviceInfo(String callbackName) {
		JSONObject object = new JSONObject();
		try {
			object.put("dev_name", SystemUtils.getBluetoothName());
			object.put("inner_model", Build.PRODUCT);
			object.put("dev_model", Build.MODEL);
			object.put("sim_operator", SystemUtils
					.getMnc(SystemApplication.getInstance()));
			object.put("imei", SystemUtils.getImei(SystemApplication.getInstance()));
			object.put("mac", DeviceInfo.getWlan0MacAddress(SystemApplication.getInstance()));
			object.put("androidId", DeviceInfo.getMacAddress(SystemApplication.getInstance()));
			object.put("manufacturer", Build.MANUFACTURER);//制造商
			object.put("resolution", DeviceInfo.getResolutionKey(SystemApplication.getInstance(),"*"));//屏幕尺寸
			object.put("dev_type", "Android");
			Logger.debug("通过JS获取当前设备信息" + object.toJSONString());
			Message message = new Message();
			// The JSON text travels in msg.obj, and handleMessage turns it back into a String with
			// String.valueOf.
			message.obj = object.toJSONString();
			handler.sendMessage(message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getBinderName() {
		return "wanxiao_getDeviceInfo";
	}

}
