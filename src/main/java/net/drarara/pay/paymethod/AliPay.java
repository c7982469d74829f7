/*
 * Launches an Alipay payment and turns its outcome into a status. goToPay reads alipayparam and
 * businessno from the init JSON, caches the business number and runs the blocking PayTask.pay on a
 * new thread. The raw result returns to handler as message 1. A 9000 code reads the cached number
 * back and has queryPayResult confirm the order with the server; 8000, 6001 and every other code
 * are reported directly through PayResultHelper.
 */
package net.drarara.pay.paymethod;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;

import net.drarara.pay.PayResultHelper;
import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.paymethod.core.AbstractPayMethod;
import net.drarara.pay.utils.CacheUtil;
import net.drarara.pay.utils.LogUtil;

/**
 * 封装支付宝支付
 */
public class AliPay extends AbstractPayMethod {

    // 当前类名标签
    private final String tag = this.getClass().getSimpleName();
    /**
     * Set by goToPay and read later by handler after the worker thread posts its result. It must
     * be an Activity, because the worker casts it for PayTask.
     */
    public Context context;
    private String appId, accCode;

    @Override
    public void goToPay(Context context, String initParams, String appId, String accCode) {
        this.context = context;
        this.appId = appId;
        this.accCode = accCode;

        JSONObject jsonObject = JSONObject.parseObject(initParams);

        final String orderInfo = jsonObject.getString("alipayparam");

        LogUtil.d("xq_drarara_pay", this.tag + ",发起支付宝参数--->" + orderInfo);

        String businessNo = jsonObject.getString("businessno");
        CacheUtil.putString(context, "xq_drarara_pay_businessno", businessNo);

        // PayTask.pay blocks until the Alipay flow ends, which is why it runs on its own thread
        // instead of the caller's.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask((Activity) context);
                String result = alipay.pay(orderInfo, true);

                // The result goes to handler instead of being handled here, so status reporting
                // runs on the handler's thread rather than on the worker thread.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that constructs this
     * AliPay, so that thread must have one.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    AliPayResult payResult = new AliPayResult((String) msg.obj);

                    // 9000 时仍需向服务端查询订单支付状态
                    String resultCode = payResult.getResultStatus();

                    LogUtil.d("xq_drarara_pay", tag + ",支付宝支付结果code=" + resultCode + ",支付宝支付memo=" + payResult.getMemo() + ",支付宝支付result=" + payResult.getResult());

                    if (TextUtils.equals(resultCode, "9000")) {
                        LogUtil.d("xq_drarara_pay", tag + ",支付宝支付成功");

                        // 去检查订单支付状态
                        String businessNo = CacheUtil.getString(context, "xq_drarara_pay_businessno");
                        queryPayResult(context, businessNo, appId, accCode, false);
                    } else {
                        // 其它状态值返回对应错误码，默认为支付失败
                        NCPPayResultStatus status = NCPPayResultStatus.ALIPAY_ERROR;
                        if (TextUtils.equals(resultCode, "8000")) {
                            LogUtil.d("xq_drarara_pay", tag + ",支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）");
                            status = NCPPayResultStatus.ALIPAY_INPROCESS;
                        } else if (TextUtils.equals(resultCode, "6001") ) {
                            LogUtil.d("xq_drarara_pay", tag + ",用户取消支付宝支付");
                            status = NCPPayResultStatus.PAYERROR_BYCANCEL;
                        } else {
                            LogUtil.d("xq_drarara_pay", tag + ",支付宝支付失败");
                        }

                        // 返回错误码
                        PayResultHelper.sendResult(context, status, null);
                    }

                    break;
                }
            }
        }
    };
}
