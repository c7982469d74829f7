/*
 * Gives pages a key-value store kept in H5CacheDao. setConfig inserts or updates the value for a
 * key, and getConfig reads the value and delivers it to wanxiao._getConfig through the handler.
 * Both take a JSON parameter with "key", and setConfig also needs "value". The synchronous result
 * is always null, and other method names are ignored.
 */
package com.eldavik.gmp.xsm.webview.jsBridge.jsapi;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.eldavik.gmp.xsm.entity.LoginUserResult;

import unnamed.AppPrefs;
import unnamed.H5CacheDao;
import unnamed.JsBridgeBinder;

/**
 * h5本地存储数据接口
 *
 */
public class Html5JsExecutor extends JsBridgeBinder {

    private static final String SET_CONFIG_METHOD = "setConfig"; //保存h5本地存储数据
    private static final String GET_CONFIG_METHOD = "getConfig"; //获取h5本地存储数据
    private static final String GET_CONFIG_CALLBACK = "wanxiao._getConfig"; //getConfig方法的回调
    /**
     * Read once in the constructor; every new entry is tagged with this user's id.
     */
    private LoginUserResult loginUser;//登录account实体
    private H5CacheDao configStore = H5CacheDao.getInstance();

    private Handler handler = new Handler();

    public Html5JsExecutor(WebView webView) {
        super(webView);
        loginUser = AppPrefs.getUserInfo();
    }

    @Override
    protected String getMethodValue(Context activity, String methodName, String parameter) {
        if (SET_CONFIG_METHOD.equals(methodName)) {
            saveConfig(parameter);
        } else if (GET_CONFIG_METHOD.equals(methodName)) {
            queryConfig(parameter);
        }
        return null;
    }

    private void saveConfig(String parameter) {
        JSONObject json = JSONObject.parseObject(parameter);
        String key = json.getString("key");
        String value = json.getString("value");
        // hasKey decides between insert and update. The update is keyed only by key, while an
        // insert also records the user id.
        if (configStore.hasKey(key) == false) {
            configStore.insertValue(loginUser.getUserId(), key, value);
        } else {
            configStore.updateValue(key, value);
        }
    }

    private void queryConfig(String parameter) {
        JSONObject json = JSONObject.parseObject(parameter);
        String key = json.getString("key");
        final String value = configStore.getValue(key);
        // The value is read before posting, and only the JS call is deferred to the handler's
        // thread.
        handler.post(new Runnable() {

            @Override
            public void run() {
                executeJsMethod(GET_CONFIG_CALLBACK, value);
            }
        });
    }

    @Override
    public String getBinderName() {
        return "wanxiao_config";
    }

}
