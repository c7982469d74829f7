/*
 * Starts a CMB one-net payment by registering a result receiver, caching the business number from
 * the JSON parameters, and opening the pay URL in WebViewActivity for a result. When a broadcast
 * with ReceiverActionName arrives, the receiver reads the code extra, reloads the cached business
 * number, calls queryPayResult with a flag chosen by that code, and then unregisters itself. The
 * receiver is registered before the page is opened. appId and accCode are kept in fields because
 * the receiver reads them after goToPay has returned.
 */
package net.drarara.pay.paymethod;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

import net.drarara.pay.PayResultHelper;
import net.drarara.pay.WebViewActivity;
import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.paymethod.core.AbstractPayMethod;
import net.drarara.pay.utils.CacheUtil;
import net.drarara.pay.utils.LogUtil;

public class CMBPay extends AbstractPayMethod {

    private final String logTag = this.getClass().getSimpleName() ;

    /**
     * Bundle key under which the pay URL is handed to WebViewActivity.
     */
    public static String NCPPayIntentExtraCMBURL = "xq_payway_cmb_url";
    /**
     * The sender of the result broadcast must use this exact action and the extra key below, or
     * the receiver ignores the intent or reads a null code.
     */
    public static String ReceiverActionName = "new.drarara.action.cmbpay.broadcast.result";
    public static String ReceiverExtraName = "new.drarara.action.cmbpay.broadcast.Extra.code";
    /**
     * Static, so it holds only the receiver from the latest goToPay call; each call replaces it.
     */
    public static ResultReceiver receiver;
    /**
     * Last flag passed to queryPayResult: false after code "2", true after code "1".
     */
    private boolean queryResult;
    private String appId,accCode;

    @Override
    public void goToPay(Context context, String payParamStr, String appId, String accCode) {
        this.appId = appId;
        this.accCode = accCode;
        queryResult = false;
        LogUtil.d("xq_drarara_pay",this.logTag + ",cmbpay goToPay-->payParamStr:"+payParamStr+",appid:" + appId + ",acccode:" + accCode);
        //注册一网通支付结果广播
        receiver = new ResultReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ReceiverActionName);
        // Requires the caller's context to be an Activity; any other Context makes this cast throw
        // ClassCastException.
        final Activity activity=(Activity)context;                                                                                                     
        activity.registerReceiver(receiver, filter);
        LogUtil.d("xq_drarara_pay",this.logTag+",注册一网通支付结果广播");
        JSONObject jsonObject = JSONObject.parseObject(payParamStr);
        // Stored in CacheUtil because the receiver reads the business number back from there, not
        // from this method's locals.
        CacheUtil.putString(context, "xq_drarara_pay_businessno", jsonObject.getString("businessno"));
        String url = jsonObject.getString("payurl");

        // A missing or empty URL unregisters the receiver that was just registered, so none is
        // left waiting, and then reports H5PAY_URL_NULL.
        if(url != null && !"".equals(url)){
            //调用weiview发起一网通支付
            Intent intent = new Intent(context, WebViewActivity.class) ;
            Bundle bundle = new Bundle();
            bundle.putString(NCPPayIntentExtraCMBURL, url);
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, 2);
            LogUtil.d("xq_drarara_pay",this.logTag+",=========================发起一网通支付=========================");
        }else{
            activity.unregisterReceiver(receiver);
            PayResultHelper.sendResult(context,
                    NCPPayResultStatus.H5PAY_URL_NULL, null) ;
        }
    }

    class ResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.d("xq_drarara_pay","CMBPayResultBroadcastReceiver,action--->" + action);
            // Handles only this action; intents with any other action leave the receiver
            // registered.
            if (ReceiverActionName.equals(action)) {
                String code = intent.getStringExtra(CMBPay.ReceiverExtraName);
                LogUtil.d("xq_drarara_pay",logTag+",一网通支付结果回调code:"+code);
                String businessNo;
                // Code "2" queries with false and code "1" with true; any other code, including
                // null, skips the query but still unregisters below.
                if ("2".equals(code)) {
                    //查询支付结果
                    businessNo = CacheUtil.getString(context, "xq_drarara_pay_businessno") ;
                    LogUtil.d("xq_drarara_pay",logTag+",一网通查询支付结果BUSINESS_NO:"+businessNo);
                    queryResult = false;
                    queryPayResult(context, businessNo, appId, accCode, queryResult) ;
                }else if("1".equals(code)){
                    businessNo = CacheUtil.getString(context, "xq_drarara_pay_businessno") ;
                    LogUtil.d("xq_drarara_pay",logTag+",一网通查询支付结果BUSINESS_NO:"+businessNo);
                    queryResult = true;
                    queryPayResult(context, businessNo, appId, accCode, queryResult) ;
                }
                LogUtil.d("xq_drarara_pay","CMBPayResultBroadcastReceiver,Activity="+context);
                // One-shot: unregisters through the context given to onReceive, after any query
                // has started.
                context.unregisterReceiver(this) ;
                LogUtil.d("xq_drarara_pay","CMBPayResultBroadcastReceiver,---unregisterReceiver------------");
            }
        }
    }
}
