/*
 * Runs a wallet payment through a web page and relays its outcome to the callback. startPay reads
 * needalert, alertmsg and redirecturl, and either asks the user first (needalert "Y") or opens the
 * URL at once. openUrl registers a one-shot local receiver and then opens WebViewActivity. The
 * static sendResult turns an activity result code and intent into the local broadcast that this
 * receiver forwards to onPayResult.
 */
package net.drarara.pay.paymethodnew;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;

import com.alibaba.fastjson.JSONObject;

import net.drarara.pay.PayResultHelper;
import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.utils.CacheUtil;
import net.drarara.pay.utils.LogUtil;
import net.drarara.pay.webview.WebViewActivity;

public class WmxyWalletPay extends BasePayMethod {

    /**
     * sendResult and the receiver in openUrl must agree on this action and extra key for a result
     * to reach the callback.
     */
    public static final String WALLETPAY_RESULT_ACTION = "walletPayResultAction";
    public static final String WALLETPAY_RESULT_DADTA = "walletPayResultData";
    private static final String logTag = "WmxyWalletPay";

    public static void sendResult(Context context, int resultCode, Intent intent) {
        LogUtil.d(logTag, "钱包支付结果：resultCode=" + resultCode);
        Intent broadcast = new Intent(WALLETPAY_RESULT_ACTION);
        // RESULT_OK forwards the intent's "data" extra unchanged. Any other code, such as
        // RESULT_CANCELED from a back press, builds {"code":"CANCEL","orderNo":...} from the
        // business number cached under xq_drarara_pay_businessno. The intent is read only on
        // RESULT_OK, so it may be null otherwise.
        if (Activity.RESULT_OK == resultCode) {
            broadcast.putExtra(WmxyWalletPay.WALLETPAY_RESULT_DADTA, intent.getStringExtra("data"));
        } else {
            JSONObject data = new JSONObject();
            data.put("code", "CANCEL");
            data.put("orderNo", CacheUtil.getString(context, "xq_drarara_pay_businessno"));
            broadcast.putExtra(WmxyWalletPay.WALLETPAY_RESULT_DADTA, data.toJSONString());
        }
        // LocalBroadcastManager delivers only inside this process, to receivers registered with
        // the same manager.
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcast);
    }


    private void openUrl(final String url) {

        // 注册支付结果广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction(WALLETPAY_RESULT_ACTION);
        // Registered before the page opens; it unregisters on its first broadcast, so one payment
        // yields one callback.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 注销广播
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                String code = intent.getStringExtra(WmxyWalletPay.WALLETPAY_RESULT_DADTA);
                LogUtil.d(logTag, "钱包支付结果：" + code);
                onPayResult(code);
            }
        }, filter);

        LogUtil.d(logTag, "打开url：" + url);
        // The cast requires setContext to have been given an Activity; any other Context throws
        // ClassCastException here.
        WebViewActivity.open((Activity) getContext(), "", url, 4);
    }

    @Override
    public void startPay(String data) {

        LogUtil.d(logTag, "发起钱包支付参数--->" + data);
        JSONObject jsonObject = JSONObject.parseObject(data);
        final String needAlert = jsonObject.getString("needalert");
        String alertMsg = jsonObject.getString("alertmsg");
        final String redirectUrl = jsonObject.getString("redirecturl");
        // Any value other than exactly "Y", including a missing key, skips the dialog.
        if ("Y".equals(needAlert)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(alertMsg);
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openUrl(redirectUrl);
                }
            });
            // Declining or dismissing the dialog reports PAYERROR_BYCANCEL through PayResultHelper
            // instead of this object's callback, and no receiver is registered on that path.
            builder.setNeutralButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PayResultHelper.sendResult(getContext(), NCPPayResultStatus.PAYERROR_BYCANCEL, null);
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    PayResultHelper.sendResult(getContext(), NCPPayResultStatus.PAYERROR_BYCANCEL, null);
                }
            });
            builder.show();
        } else {
            openUrl(redirectUrl);
        }
    }
}
