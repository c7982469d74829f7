/*
 * Copies the orderInfo, targetUrl and type values of the scheme's JSON parameter into the map
 * under PaywayTransferActivity's keys.
 */
package com.eldavik.gmp.xsm.scheme.support;

import com.alibaba.fastjson.JSONObject;
import com.eldavik.gmp.xsm.pay.PaywayTransferActivity;
import com.eldavik.gmp.xsm.scheme.sdk.AbsSchemeDataTransfer;

import java.util.HashMap;

/**
 * 协议页面 payway：data {"orderInfo", "targetUrl", "type"} 转为支付中转页面的参数
 */
public class PaywayDataTransfer extends AbsSchemeDataTransfer {

    @Override
    public boolean transferData(HashMap<String, Object> datas, String urlParam) {
        // urlParam must be JSON object text. A key it lacks is stored as a null value, and the
        // method still returns true.
        JSONObject data = JSONObject.parseObject(urlParam);
        datas.put(PaywayTransferActivity.ORDER_INFO, data.getString(PaywayTransferActivity.ORDER_INFO));
        datas.put(PaywayTransferActivity.TARGET_URL, data.getString(PaywayTransferActivity.TARGET_URL));
        datas.put(PaywayTransferActivity.TYPE, data.getString(PaywayTransferActivity.TYPE));
        return true;
    }
}
