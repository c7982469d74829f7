/*
 * Bank payment handler that skips any client-side step. goToPay logs its inputs, takes businessno
 * from the init JSON, caches it and at once asks queryPayResult for the order status.
 */
package net.drarara.pay.paymethod;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import net.drarara.pay.paymethod.core.AbstractPayMethod;
import net.drarara.pay.utils.CacheUtil;
import net.drarara.pay.utils.LogUtil;

/**
 * Has no client SDK step; it caches the business number and goes straight to queryPayResult.
 */
public class BankPay extends AbstractPayMethod {

    private final String tag = this.getClass().getSimpleName();
    public Context context;
    private String appId, accCode;

    @Override
    public void goToPay(Context context, String initParams, String appId, String accCode) {
        this.context = context;
        this.appId = appId;
        this.accCode = accCode;

        LogUtil.d("xq_drarara_pay", tag + ",BankPay goToPay-->payParamStr:" + initParams + ",appid:" + appId + ",acccode:" + accCode);

        JSONObject object = JSONObject.parseObject(initParams);
        String businessNo = object.getString("businessno");
        CacheUtil.putString(context, "xq_drarara_pay_businessno", businessNo);
        // Passes the parsed value directly instead of reading it back from cache as the
        // callback-driven handlers do. A missing businessno key passes null here and caches null.
        queryPayResult(context, businessNo, appId, accCode, false);
    }
}
