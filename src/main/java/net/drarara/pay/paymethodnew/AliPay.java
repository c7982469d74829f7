/*
 * Starts an Alipay PayTask payment on a new thread. It turns the SDK's result string into JSON
 * with memo, resultStatus and result fields, then hands that JSON to onPayResult on the main
 * thread.
 */
package net.drarara.pay.paymethodnew;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;

import net.drarara.pay.paymethod.AliPayResult;
import net.drarara.pay.utils.LogUtil;

/**
 * 支付宝支付
 *
 */
public class AliPay extends BasePayMethod
{
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Puts a backslash before every double quote. For example, a"b becomes a\"b, and the JSON
     * serializer then escapes that text again.
     */
    private String escapeQuotes(String text)
    {
        return text.replace("\"", "\\\"");
    }

    @Override
    public void startPay(final String payParams)
    {

        LogUtil.d(TAG, "发起支付宝参数--->" + payParams);

        LogUtil.d(TAG, "发起支付宝参数1--->" + payParams);
        new Thread()
        {
            public void run()
            {
                // PayTask needs an Activity, so the context must be one.
                PayTask alipay = new PayTask((Activity) context);

                String result = alipay.pay(payParams, true);
                LogUtil.d(TAG, "支付宝结果参数--->" + result);

                final AliPayResult aliPayResult = new AliPayResult(result);

                final JSONObject resultObject = new JSONObject();

                resultObject.put("memo", escapeQuotes(aliPayResult.getMemo()));
                resultObject.put("resultStatus", escapeQuotes(aliPayResult.getResultStatus()));
                resultObject.put("result", escapeQuotes(aliPayResult.getResult()));

                LogUtil.d(TAG, "支付宝结果参数json--->" + resultObject.toJSONString());

                // 回到主线程回调结果
                mainHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        onPayResult(resultObject.toJSONString());
                    }
                });
            }
        }.start();
    }
}
