/*
 * Launches a Dragon Pay payment through the CcbMorePay SDK and forwards its callback. goToPay
 * caches business_no when it is present, pulls DragonPayParam out of the nested ccb_params JSON
 * string and starts the payment with resultListener. A failure callback reports PAYFAIL directly.
 * A success callback logs the returned map and confirms the order with queryPayResult, using the
 * cached business number.
 */
package net.drarara.pay.paymethod;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.ccb.ccbnetpay.CcbMorePay;
import com.ccb.ccbnetpay.message.CcbPayResultListener;

import java.util.Map;

import net.drarara.pay.PayResultHelper;
import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.paymethod.core.AbstractPayMethod;
import net.drarara.pay.utils.CacheUtil;
import net.drarara.pay.utils.LogUtil;

/**
 * Function: 建行龙支付
 */
public class CCBDragonPay extends AbstractPayMethod {
    protected final String tag = this.getClass().getSimpleName();
    private Context payContext;
    private String appId, accCode;

    @Override
    public void goToPay(Context context, String initParams, String appId, String accCode) {
        this.payContext = context;
        this.appId = appId;
        this.accCode = accCode;

        LogUtil.d("xq_drarara_pay", tag + ",CCBDragon goToPay-->payParamStr:" + initParams + ",appid:" + appId + ",acccode:" + accCode);

        JSONObject object = JSONObject.parseObject(initParams);
        // Only a non-empty business_no overwrites the cache. Otherwise the value left by an
        // earlier payment stays, and onSuccess queries that value.
        if (!TextUtils.isEmpty(object.getString("business_no"))) {
            CacheUtil.putString(context, "xq_drarara_pay_businessno", object.getString("business_no"));
        }

        // ccb_params holds a JSON string inside the outer JSON, so it is parsed a second time
        // before DragonPayParam can be read.
        JSONObject ccbObj = JSONObject.parseObject(object.getString("ccb_params"));

        String dragonPayParam = ccbObj.getString("DragonPayParam");
        LogUtil.d(tag, "调起建行龙支付，参数：" + dragonPayParam);
        CcbMorePay.getInstance().pay((Activity) payContext, dragonPayParam, resultListener);
        LogUtil.d(tag, "调起建行支付界面，结束");
    }

    /**
     * Initialized once per instance, so every goToPay on this object reuses the same listener. It
     * reads payContext, appId and accCode as the latest call left them.
     */
    CcbPayResultListener resultListener = new CcbPayResultListener() {

        @Override
        public void onFailed(String errMsg) {
            LogUtil.d(tag, "建行龙支付 失败 --" + errMsg);
            // errMsg is only logged; every failure from the SDK maps to PAYFAIL (-99).
            PayResultHelper.sendResult(payContext, NCPPayResultStatus.PAYFAIL, null);
        }

        @Override
        public void onSuccess(Map<String, String> result) {
            LogUtil.d(tag, "建行龙支付 成功 --" + result);
            for (Map.Entry<String, String> entry : result.entrySet()) {
                LogUtil.d(tag, "key --" + entry.getKey() + "  value --" + entry.getValue());
            }
            String businessNo = CacheUtil.getString(payContext, "xq_drarara_pay_businessno");
            queryPayResult(payContext, businessNo, appId, accCode, true);
        }
    };
}
