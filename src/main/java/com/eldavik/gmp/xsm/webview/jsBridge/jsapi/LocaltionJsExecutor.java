/*
 * Answers a page's getLocaltionPosition call by starting a new device location request. Later it
 * invokes the page's named JavaScript callback with a JSON object holding lat and lng. The bridge
 * call returns an empty string at once. The result arrives asynchronously through the locator
 * callback and is posted to a Handler, which stops the locator and then runs the callback.
 */
package com.eldavik.gmp.xsm.webview.jsBridge.jsapi;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;

import unnamed.JsBridgeBinder;
import unnamed.LocationCallback;
import unnamed.BaiduLocator;

/**
 * 获取系统定位坐标 getLocaltionPosition
 */
public class LocaltionJsExecutor extends JsBridgeBinder {

    public static final String METHOD_GET_LOCALTIONPOSITION = "getLocaltionPosition";
    static final String TAG = "LocaltionJsExecutor";
    private static final String KEY_LNG = "lng";
    private static final String KEY_LAT = "lat";
    private BaiduLocator locationClient;
    protected String[] locationPosition;
    private String callbackMethod;
    /**
     * Bound to the Looper of the thread that constructs this executor. The locator result is
     * therefore handed to that thread before the page callback is executed.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            System.out.println(String.valueOf(msg.obj));
            locationClient.stop();
            executeJsMethod(callbackMethod, String.valueOf(msg.obj));
        }
    };

    public LocaltionJsExecutor(WebView webView) {
        super(webView);
    }

    @Override
    protected String getMethodValue(Context context, String method, String value) {
        if (method.equals(METHOD_GET_LOCALTIONPOSITION)) {
            // Only one callback name is held, so each new call overwrites the name from the
            // previous call.
            callbackMethod = value;
            startLocation();
        }
        return "";
    }

    private void startLocation() {
        // Stopping the previous locator first keeps a single request active; a repeated call
        // replaces rather than adds a request.
        if (locationClient != null) {
            locationClient.stop();
        }
        locationClient = new BaiduLocator(getContext());
        locationClient.setCallback(new LocationCallback() {
            @Override
            public void locationFailed(String result) {
                Log.i(TAG, "定位失败");
                // Failure still produces a page callback, with both lat and lng set to 0.
                jsCallback(0, 0);
            }

            @Override
            public void locationMessage(double lat, double lng, String city, String stateProvince, String region) {
                jsCallback(lat, lng);
            }
        });
        locationClient.requestLocation();
    }

    public void jsCallback(double lat, double lng) {
        JSONObject response = new JSONObject();

        response.put(KEY_LAT, lat);
        response.put(KEY_LNG, lng);

        Message message = new Message();
        // The JSON text travels as the message object and is passed unchanged as the callback
        // argument.
        message.obj = response.toJSONString();
        handler.sendMessage(message);
    }

    public String[] getLocationPosition() {
        return locationPosition;
    }

    public void setLocationPosition(String[] locationPosition) {
        this.locationPosition = locationPosition;
    }

    @Override
    public String getBinderName() {
        return "wanxiao_Location";
    }
}
