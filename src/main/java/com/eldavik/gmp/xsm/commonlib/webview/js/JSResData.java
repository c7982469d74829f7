/*
 * The fields are filled only through setters and read back only by toString, which builds a fresh
 * JSON object on each call.
 */
package com.eldavik.gmp.xsm.commonlib.webview.js;

import com.alibaba.fastjson.JSONObject;

/**
 * JS 接口的返回结果；toString 给出交给网页的 JSON
 */
public class JSResData<T> {

    private int code_;
    private boolean result_;
    private T data;
    private String message_;

    public void setCode_(int code_) {
        this.code_ = code_;
    }

    public void setResult_(boolean result_) {
        this.result_ = result_;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setMessage_(String message_) {
        this.message_ = message_;
    }

    @Override
    public String toString() {
        // data is put as an object and serialized by fastjson with its own rules; fields never set
        // keep Java defaults, 0 for code_ and false for result_.
        JSONObject json = new JSONObject();
        json.put("code_", code_);
        json.put("result_", result_);
        json.put("data", data);
        json.put("message_", message_);
        return json.toJSONString();
    }
}
