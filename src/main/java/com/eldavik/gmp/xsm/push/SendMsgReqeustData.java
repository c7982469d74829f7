/*
 * Holds the fields of a send-message request and turns them into a fastjson object for the network
 * layer through toJson.
 */
package com.eldavik.gmp.xsm.push;

import com.alibaba.fastjson.JSONObject;

public class SendMsgReqeustData implements RequestData{

	@Override
	public JSONObject toJson() {
		// Keys mostly match field names, but versionName and versionCode are written as
		// "versionname" and "versioncode"; toUserId goes through its getter and is 0 if never set.
		JSONObject obj = new JSONObject();
		// Values are read at call time, so the setters must run before toJson.
		obj.put("token", token);
		obj.put("flag", flag);
		obj.put("sign", sign);
		obj.put("toUserId", getToUserId());
		obj.put("appcode", appcode);
		obj.put("versionname", versionName);
		obj.put("versioncode", versionCode);
		obj.put("param", param);
		obj.put("title", title);
		obj.put("message", message);
		return obj;
	}
	
	/**
	 * All fields start null except toUserId, and they are set only through the setters below.
	 */
	private String token;

	private String flag;

	private String sign;

	private long toUserId;

	private String appcode;

	private String versionName;

	private String versionCode;

	private String param;
	
	private String title;
	
	private String message;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public long getToUserId() {
		return toUserId;
	}

	public void setToUserId(long toUserId) {
		this.toUserId = toUserId;
	}

	public String getAppcode() {
		return appcode;
	}

	public void setAppcode(String appcode) {
		this.appcode = appcode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
