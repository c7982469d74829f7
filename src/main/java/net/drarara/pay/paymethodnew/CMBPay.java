/*
 * Starts a CMB payment by opening the parameter string as a URL in WebViewActivity and waiting for
 * a result broadcast. The action, extra and URL-extra names come from the older paymethod.CMBPay
 * class, so both implementations share them. The receiver is registered before the activity starts
 * and handles one matching broadcast.
 */
package net.drarara.pay.paymethodnew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import net.drarara.pay.WebViewActivity;
import net.drarara.pay.utils.LogUtil;

/**
 * 招商一网通支付
 *
 */
public class CMBPay extends BasePayMethod
{

    public static String cmb_pay_result_action = net.drarara.pay.paymethod.CMBPay
            .ReceiverActionName;
    public static String cmb_pay_result_data = net.drarara.pay.paymethod.CMBPay.ReceiverExtraName;

    public static String cmb_url = net.drarara.pay.paymethod
            .CMBPay.NCPPayIntentExtraCMBURL;

    @Override
    public void startPay(final String payParams)
    {

        LogUtil.d(TAG, "招商一网通支付参数--->" + payParams);

        CMBPayResultReceiver receiver = new CMBPayResultReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction(cmb_pay_result_action);

        // Registering before startActivity ensures the result broadcast cannot arrive with no
        // receiver in place.
        context.registerReceiver(receiver, filter); // 注册Broadcast Receiver

        LogUtil.d(TAG, "注册一网通支付结果广播");
        Intent intent = new Intent(context, WebViewActivity.class);
        // The whole parameter string is passed as the page URL under the shared URL extra key.
        intent.putExtra(cmb_url, payParams);
        context.startActivity(intent);

    }


    class CMBPayResultReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {

            String action = intent.getAction();
            LogUtil.d(TAG, "CMBPayResultBroadcastReceiver,action--->" + action);

            if (cmb_pay_result_action.equals(action))
            {
                // Unregistering on the first matching action makes each startPay call report at
                // most once through this receiver.
                context.unregisterReceiver(this);// 不需要再次接到广播

                // getStringExtra yields null when the extra is absent, and that value goes to
                // onPayResult unchanged.
                String result_code = intent.getStringExtra(cmb_pay_result_data);
                LogUtil.d(TAG, "一网通支付结果回调code:" + result_code);

                onPayResult(result_code);
            }
        }
    }
}
