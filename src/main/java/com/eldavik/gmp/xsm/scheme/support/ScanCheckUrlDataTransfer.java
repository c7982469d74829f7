/*
 * Puts the JSON parameter's "url" value into the map under the same key, and always reports
 * success.
 */
package com.eldavik.gmp.xsm.scheme.support;

import com.alibaba.fastjson.JSONObject;
import com.eldavik.gmp.xsm.scheme.sdk.AbsSchemeDataTransfer;

import java.util.HashMap;

/**
 * 协议页面 scanCheckUrl：data {"url"} 为扫码页面手动输入时打开的网页
 */
public class ScanCheckUrlDataTransfer extends AbsSchemeDataTransfer {

    @Override
    public boolean transferData(HashMap<String, Object> datas, String urlParam) {
        // A missing "url" key stores null, and the method does not fail.
        datas.put("url", JSONObject.parseObject(urlParam).getString("url"));
        return true;
    }
}
