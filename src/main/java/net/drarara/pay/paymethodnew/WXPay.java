/*
 * Starts a WeChat payment through the open SDK and relays the response that arrives on a
 * broadcast. getStatus returns WXPAY_UNINSTALL when the WeChat app is not installed. startPay
 * builds a PayReq from the JSON parameters, registers a receiver held in sReceiver, registers the
 * app id and sends the request. The receiver unregisters itself on the first matching broadcast
 * and rebuilds a PayResp from the bundle extra. It then passes returnKey, errStr, errCode and type
 * as JSON to onPayResult.
 */
package net.drarara.pay.paymethodnew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.utils.LogUtil;

/**
 * 微信支付
 *
 */
public class WXPay extends BasePayMethod
{
    /**
     * Set to true in onReceive. Nothing in this class sets it back to false.
     */
    public static boolean isUnregister = false;

    /**
     * Holds the receiver from the most recent startPay call, and each call replaces it.
     */
    public static WXPayResultReceiver sReceiver = null;

    public static final String wx_pay_result_action = net.drarara.pay.paymethod.WXPay
            .ReceiverActionName;
    /**
     * This is the key of the Bundle extra that carries the serialized PayResp.
     */
    public static final String wx_pay_result_data = "new.drarara.action.wxpay" +
            ".broadcast.Extra.data";


    @Override
    public NCPPayResultStatus getStatus()
    {
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);

        if (api.isWXAppInstalled()) return super.getStatus();
        else return NCPPayResultStatus.WXPAY_UNINSTALL;
    }

    @Override
    public void startPay(final String payParams)
    {

        LogUtil.d(TAG, "微信支付参数--->" + payParams);

        // The keys appid, partnerid, prepayid, package, noncestr, timestamp and sign are copied
        // into the request, and a missing key becomes null.
        JSONObject jsonObject = JSONObject.parseObject
                (payParams);

        PayReq req = new PayReq();
        req.appId = jsonObject.getString("appid");
        req.partnerId = jsonObject.getString("partnerid");
        req.prepayId = jsonObject.getString("prepayid");
        req.packageValue = jsonObject.getString("package");
        req.nonceStr = jsonObject.getString("noncestr");
        req.timeStamp = jsonObject.getString("timestamp");
        req.sign = jsonObject.getString("sign");


        LogUtil.d(TAG, "weixin appId :" + req.appId);

        // The receiver is registered before sendReq so that a quick response cannot arrive
        // unhandled.
        sReceiver = new WXPayResultReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(wx_pay_result_action);
        context.registerReceiver(sReceiver, filter); // 注册Broadcast Receiver

        LogUtil.d(TAG, ",注册微信APP支付结果广播");

        //通过WXAPIFactory工厂，获取IWXAPI的实例
        final IWXAPI api = WXAPIFactory.createWXAPI(context,
                null);

        //将该app注册到微信
        api.registerApp(req.appId);

        api.sendReq(req);
        LogUtil.d(TAG, ",=========================调起微信=========================");
    }

    /**
     * This is an inner class, so onPayResult goes back to the WXPay instance that created it.
     */
    public class WXPayResultReceiver extends BroadcastReceiver
    {

        WXPayResultReceiver()
        {
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            LogUtil.d(TAG, "WXResultBroadcastReceiver,action--->" + action);

            if (wx_pay_result_action.equals(action))
            {
                context.unregisterReceiver(this);// 不需要再次接到广播
                isUnregister = true;


                Bundle bundleData = intent.getBundleExtra(wx_pay_result_data);
                LogUtil.d(TAG, "微信支付结果--->" + bundleData.toString());

                PayResp response = new PayResp();
                // fromBundle restores the response fields written by the sender under the same
                // extra key.
                response.fromBundle(intent.getBundleExtra(wx_pay_result_data));


                JSONObject datajson = new JSONObject();
                // A null or empty returnKey or errStr is written as "", so both keys are present
                // in the JSON. For example, an errStr of null becomes "errStr":"".
                datajson.put("returnKey", TextUtils.isEmpty(response.returnKey) ? "" : response
                        .returnKey);
                datajson.put("errStr", TextUtils.isEmpty(response.errStr) ? "" : response.errStr);
                datajson.put("errCode", response.errCode);
                datajson.put("type", response.getType());

                onPayResult(datajson.toJSONString());

            }
        }
    }
}
