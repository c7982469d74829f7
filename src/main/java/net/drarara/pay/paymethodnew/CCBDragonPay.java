/*
 * Starts a payment through the CcbMorePay SDK and turns its listener callbacks into a result
 * string for onPayResult. On success, every entry of the response map is copied into a JSON
 * object. On failure, an empty string is passed and the failure message is only logged.
 */
package net.drarara.pay.paymethodnew;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.ccb.ccbnetpay.CcbMorePay;
import com.ccb.ccbnetpay.message.CcbPayResultListener;

import java.util.Map;

import net.drarara.pay.utils.LogUtil;

/**
 * 建行龙支付
 *
 */
public class CCBDragonPay extends BasePayMethod
{

    /**
     * 龙支付返回结果广播标记
     */
    public static final String action_ccb_pay_result = "action_ccb_pay_result";

    /**
     * 龙支付返回结果广播参数名
     */
    public static final String arg_ccb_pay_data = "arg_ccb_pay_data";

    /**
     * 中国建设银行 网络支付插件  取消支付后提醒
     */
    public static final String action_sdk_cancel_finish_action = "sdk_cancel_finish_action";
    public static final String arg_sdk_cancel_remind = "sdkremind";


    /**
     * One listener instance is shared by every startPay call on this object, so each callback goes
     * back to the same onPayResult.
     */
    CcbPayResultListener resultListener = new CcbPayResultListener()
    {
        @Override
        public void onFailed(String message)
        {
            LogUtil.d(TAG, "建行龙支付失败 --" + message);
            onPayResult("");
        }

        @Override
        public void onSuccess(Map<String, String> responseBank)
        {
            LogUtil.d(TAG, "建行龙支付成功 --" + responseBank);
            for (Map.Entry<String, String> entry : responseBank.entrySet())
            {
                LogUtil.d(TAG, "key --" + entry.getKey() + "  value --" + entry.getValue());
            }
            // Values stay strings. For example, a map {a=1, b=2} becomes {"a":"1","b":"2"}.
            JSONObject json = new JSONObject();
            if (responseBank != null)
            {
                for (String key : responseBank.keySet())
                {
                    json.put(key, responseBank.get(key));
                }
            }
            onPayResult(json.toJSONString());
        }
    };

    @Override
    public void startPay(final String payParams)
    {
        // 调起sdk 发起支付
        LogUtil.d(TAG, "调起建行龙支付，参数：" + payParams);
        // The SDK is given the context cast to an Activity, so the context must be one.
        CcbMorePay.getInstance()
                  .pay((Activity) context, payParams,
                       resultListener);
        LogUtil.d(TAG, "调起建行支付界面，结束");
    }
}
