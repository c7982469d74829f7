/*
 * Starts a WeChat app payment. It first checks that appId is non-empty and that WeChat is
 * installed. It then caches the business number, builds a PayReq from the JSON fields, registers
 * the app id, registers WXResultReceiver and sends the request. The receiver waits for a broadcast
 * with ReceiverActionName, unregisters itself, and maps the code extra: "0" calls queryPayResult
 * with the cached business number, "-2" reports PAYERROR_BYCANCEL, and anything else reports
 * WXPAY_PAYERROR_OTHER.
 */
package net.drarara.pay.paymethod;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.drarara.pay.PayResultHelper;
import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.paymethod.core.AbstractPayMethod;
import net.drarara.pay.utils.CacheUtil;
import net.drarara.pay.utils.LogUtil;

public class WXPay extends AbstractPayMethod {
    private final String logTag = this.getClass().getSimpleName();
    
    public static String ReceiverActionName = "new.drarara.action.wxpay.broadcast.result";
    public static String ReceiverExtraName = "new.drarara.action.wxpay.broadcast.Extra.code";
    /**
     * Static, so it holds only the receiver from the latest goToPay call.
     */
    public static WXResultReceiver receiver;
    private String appId,accCode;
    /**
     * Kept so that results are reported on the context that started the payment, not on the
     * context passed to onReceive.
     */
    private Context payContext;

    private IWXAPI api;

    @Override
    public void goToPay(Context context, String payParamStr, String appId, String accCode) {
        LogUtil.d("--调起微信："+payParamStr);
        this.payContext = context;
        this.appId = appId;
        this.accCode = accCode;
        LogUtil.d("xq_drarara_pay",this.logTag + ",appid:" + appId + ",acccode:" + accCode);
        // Checks the appId argument, not the "appid" JSON field that the request actually uses.
        if(appId == null || "".equals(appId)){
            PayResultHelper.sendResult(context,
                    NCPPayResultStatus.WXPAY_APPID_NULL, null);
            return;
        }
        // Created with a null app id; the id is registered below from the payment JSON.
        api = WXAPIFactory.createWXAPI(context, null);
        boolean iswx=api.isWXAppInstalled();
        if(!iswx){
            PayResultHelper.sendResult(context,
                    NCPPayResultStatus.WXPAY_UNINSTALL, null);
            return;
        }
        JSONObject jsonObject = JSONObject.parseObject(payParamStr);
        CacheUtil.putString(context, "xq_drarara_pay_businessno", jsonObject.getString("businessno"));
        PayReq request = new PayReq();
        // Each PayReq field comes from a lowercase JSON key; a missing key leaves that field null.
        request.appId = jsonObject.getString("appid");
        request.partnerId = jsonObject.getString("partnerid");
        request.prepayId = jsonObject.getString("prepayid");
        request.packageValue = jsonObject.getString("package");
        request.nonceStr = jsonObject.getString("noncestr");
        request.timeStamp = jsonObject.getString("timestamp");
        request.sign = jsonObject.getString("sign");
        // Registers request.appId from the JSON, which may differ from the appId argument checked
        // above.
        api.registerApp(request.appId);

        //注册微信支付结果广播
        receiver = new WXResultReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ReceiverActionName);
        // Registered only after all early returns, so failed checks leave no receiver behind, and
        // before sendReq, so a result has a listener.
        context.registerReceiver(receiver, filter);
        LogUtil.d("xq_drarara_pay",this.logTag+",注册微信APP支付结果广播");

        api.sendReq(request);
        LogUtil.d("xq_drarara_pay",this.logTag+",=========================调起微信=========================");
    }

    public class WXResultReceiver extends BroadcastReceiver {
        WXResultReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.d("xq_drarara_pay","WXResultBroadcastReceiver,action--->" + action);
            if (ReceiverActionName.equals(action)) {
                LogUtil.d("xq_drarara_pay","WXResultBroadcastReceiver,Activity="+context);
                //unregisterReceiver
                context.unregisterReceiver(this) ;
                LogUtil.d("xq_drarara_pay","WXResultBroadcastReceiver,---unregisterReceiver------------");

                String code = intent.getStringExtra(WXPay.ReceiverExtraName) ;
                // A null code fails both comparisons and is reported as WXPAY_PAYERROR_OTHER.
                if("0".equals(code)){//支付成功
                    //查询支付结果
                    LogUtil.d("xq_drarara_pay","WXResultBroadcastReceiver,收到微信支付结果广播,微信返回code=0,支付成功");
                    String businessNo = CacheUtil.getString(context, "xq_drarara_pay_businessno") ;
                    queryPayResult(payContext, businessNo, appId, accCode, false) ;
                }else{
                    NCPPayResultStatus status = null;
                    if("-2".equals(code)){//取消支付
                        LogUtil.d("xq_drarara_pay","WXResultBroadcastReceiver,收到微信支付结果广播,微信返回code=-2,用户取消支付");
                        status = NCPPayResultStatus.PAYERROR_BYCANCEL ;
                    }else{
                        LogUtil.d("xq_drarara_pay","WXResultBroadcastReceiver,收到微信支付结果广播,微信返回code="+code+",支付失败");
                        status = NCPPayResultStatus.WXPAY_PAYERROR_OTHER ;
                    }
                    PayResultHelper.sendResult(payContext, status, null);
                }
            }
        }
    }
}
