/*
 * Gives pages two values read from AppPrefs, both returned directly as the call's result. getToken
 * returns the session, and getUserJsonValue returns a JSON summary of the logged-in user. Any
 * other method name throws UnsupportedOperationException.
 */
package com.eldavik.gmp.xsm.webview.jsBridge.jsapi;

import android.content.Context;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.eldavik.gmp.xsm.entity.LoginUserResult;

import unnamed.AppPrefs;
import unnamed.JsBridgeBinder;

/**
 * 登录验证模块
 *
 */
public class AuthenticateJsExecutor extends JsBridgeBinder {

	 /**当前用户基本信息 */
	 public static final String METHOD_GET_USER = "getUserJsonValue";//获取用户json串，用于APP内H5获取当前登录用户信息
	/**当前token*/
	 public static final String METHOD_GET_TOKEN = "getToken";

	public AuthenticateJsExecutor(WebView webView) {
		super(webView);
	}

	@Override
	protected String getMethodValue(Context activity, String methodName, String parameter) {

		// equals is called on the argument, so a null methodName throws NullPointerException
		// instead of reaching the unsupported-method branch.
		if(methodName.equals(METHOD_GET_TOKEN)){
			return getToken();
		}else if(methodName.equals(METHOD_GET_USER)){
			return buildUserJson();
		}else{
			throw new UnsupportedOperationException("not found mehtod: "+methodName);
		}
	}

	@Override
	public String getBinderName() {
		return "wanxiao_authen";

	}

	/**
	 * 获取当前用户TOKEN
	 */
	private String getToken(){
		return AppPrefs.getSession();
	}

	/**
	 * 构建JSON，用于APP内H5获取当前登录用户信息
	 */
	private String buildUserJson(){
		LoginUserResult mBean = AppPrefs.getUserInfo();
		assert mBean !=null;
		JSONObject json=new JSONObject();
		// sessionId holds the same value that getToken returns, while token comes from the
		// separate AppPrefs.getToken.
		json.put("sessionId", AppPrefs.getSession());
		json.put("token", AppPrefs.getToken());
		json.put("name", mBean.getNickName());
		json.put("nickname", mBean.getNickName());
		// customCode and id both carry the user id, and name and nickname both carry the nickname.
		json.put("customCode", mBean.getUserId());
		json.put("customName_", mBean.getCustomName());
		String mobile = "";
		// The mobile number is sent only when the account reports a bound mobile; otherwise the
		// key is still present with an empty string.
		if(mBean.isBindMobile()){
			mobile = mBean.getMobile();
		}else{
			mobile = "";
		}
		json.put("mobile", mobile);
		json.put("id", mBean.getUserId());
		return json.toJSONString();
	}


}
