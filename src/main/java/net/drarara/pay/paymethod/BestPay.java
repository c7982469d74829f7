/*
 * Starts a Bestpay payment and waits for its outcome through a broadcast. goToPay registers a
 * PayResultReceiver on the Activity for ReceiverActionName, caches ORDERSEQ as the business number
 * and hands PaymentTask a key=value query string built from the init JSON. When the matching
 * broadcast arrives, the receiver unregisters itself and reads the integer extra. It reports 0 as
 * a cancellation and sends every other value to queryPayResult for a server check.
 */
package net.drarara.pay.paymethod;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alibaba.fastjson.JSONObject;
import com.bestpay.app.PaymentTask;

import net.drarara.pay.PayResultHelper;
import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.paymethod.core.AbstractPayMethod;
import net.drarara.pay.utils.CacheUtil;
import net.drarara.pay.utils.LogUtil;

public class BestPay extends AbstractPayMethod {
    private final String tag = this.getClass().getSimpleName();
    private String appId, accCode;
    private Context payContext;
    // 翼支付结果广播接收器
    public static PayResultReceiver receiver;
    // 广播 Action
    public static String ReceiverActionName = "new.drarara.action.bestpay.broadcast.result";
    public static String ReceiverExtraName = "new.drarara.action.bestpay.broadcast.Extra.code";

    @Override
    public void goToPay(Context context, String initParams, String appId, String accCode) {
        this.payContext = context;
        this.appId = appId;
        this.accCode = accCode;
        LogUtil.d("xq_drarara_pay", tag + ",bestpay goToPay-->payParamStr:" + initParams + ",appid:" + appId + ",acccode:" + accCode);

        // 动态注册广播接受
        receiver = new PayResultReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ReceiverActionName);
        ((Activity) context).registerReceiver(receiver, intentFilter);
        LogUtil.d("xq_drarara_pay", tag + ",注册翼支付结果广播");

        PaymentTask paymentTask = new PaymentTask((Activity) context);
        StringBuffer buffer = new StringBuffer();

        JSONObject object = JSONObject.parseObject(initParams);

        String businessNo = object.getString("ORDERSEQ");
        CacheUtil.putString(context, "xq_drarara_pay_businessno", businessNo);

        // Every key of the init JSON, ORDERSEQ included, is written as key=value& using the
        // value's string form.
        for (Object key : object.keySet()) {
            buffer.append(key).append("=").append(object.get(key)).append("&");
        }
        //调用支付接口
        String payParams = buffer.deleteCharAt(buffer.length() - 1).toString();
        paymentTask.pay(payParams);

        LogUtil.d("xq_drarara_pay", tag + ",请求参数：" + payParams);
        LogUtil.d("xq_drarara_pay", tag + ",=========================发起翼支付=========================");
    }

    /**
     * Non-static inner class, so it reads the outer instance's payContext, appId and accCode from
     * the goToPay call that created it.
     */
    class PayResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            LogUtil.d("xq_drarara_pay", "BestPayResultBroadcastReceiver,action--->" + action);

            if (ReceiverActionName.equals(action)) {
                // 收到支付结果后注销广播
                LogUtil.d("xq_drarara_pay", "BestPayResultBroadcastReceiver,Activity=" + context);
                // Unregistering first means a repeated broadcast no longer reaches this receiver,
                // so one payment is handled once.
                context.unregisterReceiver(this);
                LogUtil.d("xq_drarara_pay", "BestPayResultBroadcastReceiver,---unregisterReceiver------------");

                // -99999 进行了防御性措施，避免状态值意外为0
                int code = intent.getIntExtra(ReceiverExtraName, -99999);
                LogUtil.d("xq_drarara_pay", tag + ",翼支付结果回调code:" + code);

                // Only exactly 0 counts as a cancellation. Any other value goes to the server
                // check, including -99999 when the extra is absent.
                if (code == 0) { //支付取消
                    // 返回错误码
                    PayResultHelper.sendResult(payContext, NCPPayResultStatus.PAYERROR_BYCANCEL, null);
                } else {
                    // 去检查订单支付状态
                    String businessNo = CacheUtil.getString(context, "xq_drarara_pay_businessno");
                    // The cache is read with the broadcast's context, but the result is reported
                    // against payContext, the context goToPay stored.
                    queryPayResult(payContext, businessNo, appId, accCode, true);
                }
            }
        }
    }
}
