/*
 * Starts a BestPay payment through the SDK's PaymentTask and waits for the outcome on a broadcast.
 * The action and extra names come from the older paymethod.BestPay class. A receiver is registered
 * on the context before the task starts. On the first matching broadcast it unregisters itself and
 * passes the integer result code to onPayResult as a string.
 */
package net.drarara.pay.paymethodnew;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bestpay.app.PaymentTask;

import net.drarara.pay.utils.LogUtil;

/**
 * 翼支付
 */
public class BestPay extends BasePayMethod
{

    /**
     * These are read from the older class so that both implementations listen for the same
     * broadcast action and extra.
     */
    public static String best_pay_result_action = net.drarara.pay.paymethod.BestPay
            .ReceiverActionName;
    public static String best_pay_result_data = net.drarara.pay.paymethod.BestPay
            .ReceiverExtraName;

    @Override
    public void startPay(final String payParams)
    {

        LogUtil.d(TAG, "翼支付支付参数--->" + payParams);

        BestPayResultReceiver receiver = new BestPayResultReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction(best_pay_result_action);

        // This is a context broadcast receiver, not a local one, and it must be registered before
        // pay() so the result is not missed.
        context.registerReceiver(receiver, filter); // 注册Broadcast Receiver

        LogUtil.d(TAG, "注册翼支付结果广播");

        PaymentTask paymentTask = new PaymentTask((Activity) context);

        paymentTask.pay(payParams);
    }


    class BestPayResultReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {

            String action = intent.getAction();
            LogUtil.d(TAG, "BestPayResultBroadcastReceiver,action--->" + action);

            if (best_pay_result_action.equals(action))
            {

                LogUtil.d(TAG, "BestPayResultBroadcastReceiver,Activity=" + context);
                // Unregistering here makes the receiver one-shot for each startPay call.
                context.unregisterReceiver(this);// 不需要再次接到广播

                LogUtil.d(TAG, "BestPayResultBroadcastReceiver,---unregisterReceiver" +
                        "------------");


                // When the extra is absent, the default -999 is used, so onPayResult receives
                // "-999".
                int result_code = intent.getIntExtra(best_pay_result_data, -999);
                LogUtil.d(TAG, "翼支付结果回调code:" + result_code);
                onPayResult(String.valueOf(result_code));

            }
        }
    }
}
