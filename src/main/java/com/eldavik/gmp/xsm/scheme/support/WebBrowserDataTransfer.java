/*
 * Turns the scheme's JSON into WebViewActivity extras, but only for a URL that SchemeHelper
 * accepts as the app's own.
 */
package com.eldavik.gmp.xsm.scheme.support;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.eldavik.gmp.xsm.scheme.SchemeHelper;
import com.eldavik.gmp.xsm.scheme.sdk.AbsSchemeDataTransfer;
import com.eldavik.gmp.xsm.webview.WebViewActivity;

import java.util.HashMap;

/**
 * 协议页面 webBrowser：data {"url", "title"} 转为浏览器页面的参数
 */
public class WebBrowserDataTransfer extends AbsSchemeDataTransfer {

    @Override
    public boolean transferData(HashMap<String, Object> datas, String urlParam) {
        JSONObject data = JSONObject.parseObject(urlParam);
        String url = data.getString("url");
        // Returning false rejects the request with nothing put into the map, both for an empty or
        // absent url and for one that isOwnUrl refuses.
        if (TextUtils.isEmpty(url) || !SchemeHelper.isOwnUrl(url)) {
            return false;
        }
        datas.put(WebViewActivity.WEB_PATH_KEY, url);
        // The title is optional and may be stored as null.
        datas.put(WebViewActivity.TITLE_EXTRA, data.getString("title"));
        return true;
    }
}
