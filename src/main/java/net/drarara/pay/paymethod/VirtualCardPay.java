/*
 * Runs a virtual-card payment. goToPay reads needalert, alertmsg and redirecturl, may ask the user
 * to confirm, and then calls openPayUrl. openPayUrl registers a one-shot local broadcast receiver
 * and opens the URL in WebViewActivity. The static broadcastPayResult turns an activity result
 * into a JSON string and sends it as a local broadcast with VIRTUAL_CARD_PAY_RESULT_ACTION. The
 * receiver maps CANCEL and BALANCE_NOT_ENOUGH to their statuses and sends every other code to
 * queryPayResult with the cached business number.
 */
package net.drarara.pay.paymethod;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import net.drarara.pay.PayResultHelper;
import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.paymethod.core.AbstractPayMethod;
import net.drarara.pay.utils.CacheUtil;
import net.drarara.pay.utils.LogUtil;
import net.drarara.pay.webview.WebViewActivity;

public class VirtualCardPay extends AbstractPayMethod {
    private static final String TAG = "VirtualCardPay";
    /**
     * Must be an Activity, since openPayUrl casts it when opening WebViewActivity; the dialog
     * listeners and receiver use it after goToPay returns.
     */
    public Context mContext;
    public static final String VIRTUAL_CARD_PAY_RESULT_ACTION = "virtualCardPayResultAction";
    public static final String VIRTUAL_CARD_RESULT_DATA = "virtualCardPayResultData";
    private String appId, accCode;

    /**
     * 广播虚拟卡支付的结果
     *
     * @param context
     * @param result  支付结果 Activity.RESULT_OK为成功，否则为取消
     * @param data    保存支付的详情
     */
    public static void broadcastPayResult(Context context, int result, Intent data) {
        LogUtil.d(TAG, "虚拟卡支付结果：resultCode=" + result);
        Intent intent = new Intent(VIRTUAL_CARD_PAY_RESULT_ACTION);
        // On RESULT_OK the "data" string extra is passed on unchanged, so data must be non-null.
        // Any other result, such as RESULT_CANCELED, becomes {"code":"CANCEL","orderNo":<cached
        // business number>} and reaches the receiver as a cancel.
        if(Activity.RESULT_OK == result) {
            intent.putExtra(VIRTUAL_CARD_RESULT_DATA, data
                    .getStringExtra("data"));
        } else {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", "CANCEL");
            jsonObject.put("orderNo", CacheUtil.getString(context, "xq_drarara_pay_businessno"));
            intent.putExtra(VIRTUAL_CARD_RESULT_DATA, jsonObject.toJSONString());
        }
        // A local broadcast reaches only receivers registered through LocalBroadcastManager in
        // this process, such as the one openPayUrl registers.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 打开支付跳转的URL
     *
     * @param url 跳转的url
     */
    private void openPayUrl(final String url) {
        // A null or empty URL reports VIRTUALCARD_PAY_URL_NULL without registering a receiver or
        // opening anything.
        if (TextUtils.isEmpty(url)) {
            PayResultHelper.sendResult(mContext, NCPPayResultStatus.VIRTUALCARD_PAY_URL_NULL, null);
        } else {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(VIRTUAL_CARD_PAY_RESULT_ACTION);
            LocalBroadcastManager.getInstance(mContext).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Unregisters before handling, so each registration handles exactly one result
                    // whatever its code.
                    LocalBroadcastManager.getInstance(mContext).unregisterReceiver(this);
                    String resultData = intent.getStringExtra(VIRTUAL_CARD_RESULT_DATA);
                    LogUtil.d(TAG, "虚拟卡支付结果：" + resultData);
                    JSONObject jsonObject = JSONObject.parseObject(resultData);
                    String code = jsonObject.getString("code");
                    String orderNo = jsonObject.getString("orderNo");
                    // A null code matches neither comparison and falls through to the query.
                    if("CANCEL".equals(code)) {
                        PayResultHelper.sendResult(mContext, NCPPayResultStatus.PAYERROR_BYCANCEL, null);
                    } else if("BALANCE_NOT_ENOUGH".equals(code)) {
                        PayResultHelper.sendDetailedResult(mContext, NCPPayResultStatus.BALANCE_NOT_ENOUGH, "", null);
                    } else {
                        queryPayResult(mContext, CacheUtil.getString(context, "xq_drarara_pay_businessno"), appId, accCode,
                                false);
                    }
                }
            }, intentFilter);
            LogUtil.d(TAG, "打开url：" + url);
            // The receiver is registered above before the page opens; 5 is the request code for
            // the result.
            WebViewActivity.open((Activity) mContext, "", url, 5);
        }
    }

    @Override
    public void goToPay(Context context, String payParamStr, String appId, String accCode) {
        mContext = context;
        this.appId = appId;
        this.accCode = accCode;
        LogUtil.d(TAG, "发起虚拟卡支付参数--->" + payParamStr);
        JSONObject jsonObject = JSONObject.parseObject(payParamStr);
        String needAlert = jsonObject.getString("needalert");
        String alertMsg = jsonObject.getString("alertmsg");
        final String redirectUrl = jsonObject.getString("redirecturl");
        // 需要弹框
        if("Y".equals(needAlert)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage(alertMsg);
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openPayUrl(redirectUrl);
                }
            });
            // Choosing "否" reports PAYERROR_BYCANCEL and never opens the URL.
            builder.setNeutralButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PayResultHelper.sendResult(mContext, NCPPayResultStatus.PAYERROR_BYCANCEL, null);
                }
            });
            builder.show();
        } else {// 不需要弹框
            openPayUrl(redirectUrl);
        }
    }
}
