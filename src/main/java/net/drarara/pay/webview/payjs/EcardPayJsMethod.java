/*
 * Bridge for card top-up. getSdkInfo answers with the SDK version and service URL. pay takes
 * order_param and type from the page's JSON and starts the payment through DrararaPay.sendPay with
 * request code EcardPay_Pay. onActivityResult turns a RESULT_OK reply for that code into an
 * errCode/errStr/result object for the callback saved by pay. Callback names live in fields, so a
 * newer pay call's callback receives any later result.
 */
package net.drarara.pay.webview.payjs;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.drarara.pay.DrararaPay;
import net.drarara.pay.common.NCPPayResp;
import net.drarara.pay.common.NCPPayResultStatus;

/**
 * 一卡通充值js接入提供的方法类
 */
public class EcardPayJsMethod extends BaseJsInterface {

    private String infoCallback;
    private String payCallback;

    public EcardPayJsMethod(Activity activity, WebView webView) {
        super(activity, webView);
    }

    @Override
    public String getBindName() {
        return "wanxiao_ecard_pay";
    }

    @JavascriptInterface
    public void getSdkInfo(String callback) {
        // The name is stored even though the reply is sent at once.
        this.infoCallback = callback;
        log("进入获取sdk信息方法: H5传入回调方法名 " + infoCallback);
        String version = DrararaPay.getVersion();
        String serviceUrl = DrararaPay.getUrl(getActivity());
        // The reply looks like {"version":…,"service_url":…}.
        infoCallback(version, serviceUrl);
    }

    private void infoCallback(String version, String url) {
        JSONObject data = new JSONObject();
        data.put("version", version);
        data.put("service_url", url);
        log("获取sdk信息回调结果：" + data.toJSONString());
        this.executeJsMethod(this.infoCallback, data.toJSONString());
    }

    @JavascriptInterface
    public void pay(String param, String callback) {
        this.payCallback = callback;
        log("进入一卡通充值方法: H5传入回调方法名：" + payCallback);
        log("H5传入参数：" + param);
        // param is expected to be an object such as {"type":…,"order_param":{…}}. order_param is
        // turned back into text for sendPay.
        JSONObject jsonObject = JSONObject.parseObject(param);
        JSONObject orderInfoObject = jsonObject.getJSONObject("order_param");
        String type = jsonObject.getString("type");
        String orderInfo = orderInfoObject.toJSONString();
        // The empty check only logs; sendPay runs either way.
        if(TextUtils.isEmpty(orderInfo)){
            log("订单信息为空");
        }else{
            log("订单信息" + orderInfo);
        }
        DrararaPay.sendPay(this.getActivity(), orderInfo, type, JsMethodRequestCode.EcardPay_Pay);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes or non-OK results are ignored, and the page gets no callback.
        if (requestCode == JsMethodRequestCode.EcardPay_Pay && resultCode == Activity.RESULT_OK) {
            log("支付返回-------------");
            String result = data.getStringExtra(DrararaPay.NCPPayIntentExtraResult);
            log("支付返回结果：" + result);
            NCPPayResp resp = JSON.parseObject(result, NCPPayResp.class);
            if (resp != null) {
                // On success, resp.result is parsed from JSON text into an object and errCode is
                // reported as 0. On any other code, the SDK's errCode and errStr pass through with
                // no result.
                if (resp.errCode == NCPPayResultStatus.SUCCESS.errCode()) {
                    JSONObject json = JSONObject.parseObject(resp.result);
                    payCallback(0, resp.errStr, json);
                } else {
                    payCallback(resp.errCode, resp.errStr, null);
                }
            } else {
                // An unparseable reply is only logged, so the page callback is never called.
                log("支付结果解析失败-------------");
            }
        }
    }

    /**
     * Builds {"errCode":…,"errStr":…,"result":…}. fastjson drops null values by default, so on
     * failure the "result" key is left out.
     */
    private void payCallback(int errCode, String errStr, JSONObject data) {
        JSONObject result = new JSONObject();
        result.put("errCode", errCode);
        result.put("errStr", errStr);
        result.put("result", data);
        log("一卡通充值回调：" + result.toJSONString());
        this.executeJsMethod(payCallback, result.toJSONString());
    }


}
