/*
 * Holds a result for a web page as type, code, message and extra_data, which toJsonString turns
 * into one JSON object. send broadcasts the object itself under the extra "data", so it must stay
 * Serializable, and so must extra_data.
 */
package com.eldavik.gmp.xsm.webview.jsBridge.jsapi;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 回传给网页的结果：以广播发出（extra "data"），CallbackJsExecutor 收到后以 JSON 交给网页的回调
 */
public class CallbackParameter implements Serializable {

    private String type;
    private int code;
    private String message;
    private JSONObject extra_data;

    public void setType(String type) {
        this.type = type;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setExtra_data(JSONObject extra_data) {
        this.extra_data = extra_data;
    }

    /**
     * A new JSONObject is built on every call. fastjson leaves out keys whose value is null, so an
     * unset message is not written, while code is always written and defaults to 0.
     */
    public String toJsonString() {
        JSONObject json = new JSONObject();
        json.put("type", type);
        json.put("code", code);
        json.put("message", message);
        json.put("extra_data", extra_data);
        return json.toJSONString();
    }

    /**
     * The action must match the receiver's filter, or the broadcast is delivered to no one.
     */
    public void send(Context context, String action) {
        Intent intent = new Intent(action);
        intent.putExtra("data", this);
        context.sendBroadcast(intent);
    }
}
