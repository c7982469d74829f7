/*
 * Bridge for general payment. getSdkInfo answers with the version and service URL. checkUsable
 * asks DraraRaPayActivity whether a gateway_type can be used and returns that answer serialized as
 * JSON. pay opens DraraRaPayActivity with the page's raw param under request code pay_pay.
 * onActivityResult relays the "data" extra of a RESULT_OK reply, unchanged, to the callback saved
 * by the latest pay.
 */
package net.drarara.pay.webview.payjs;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.drarara.pay.DraraRaPayActivity;
import net.drarara.pay.DrararaPay;

public class PayJsMethod extends BaseJsInterface {


    /**
     * Replaced on every pay call, so only the most recent caller is answered.
     */
    private String payCallback;

    public PayJsMethod(Activity activity, WebView webView) {
        super(activity, webView);
    }

    @Override
    public String getBindName() {
        return "wanxiao_pay";
    }

    @JavascriptInterface
    public void getSdkInfo(String callback) {
        log("进入获取sdk信息方法: H5传入回调方法名 " + callback);
        String version = DrararaPay.getVersion();
        String serviceUrl = DrararaPay.getUrl(getActivity());

        JSONObject data = new JSONObject();
        data.put("version", version);
        data.put("service_url", serviceUrl);
        log("获取sdk信息回调结果：" + data.toJSONString());
        // Unlike pay, the callback name is used directly and not kept in a field.
        this.executeJsMethod(callback, data.toJSONString());
    }

    @JavascriptInterface
    public void checkUsable(String param, String callback) {
        log("进入校验支付方式是否可用方法: H5传入回调方法名 " + callback);
        log("H5传入参数：" + param);
        JSONObject paramObj = JSONObject.parseObject(param);
        // param is expected to look like {"gateway_type":…}.
        String gatewayType = paramObj.getString("gateway_type");
        String result = JSON.toJSONString(DraraRaPayActivity.checkUsable(getActivity(), gatewayType));
        log("校验支付方式是否可用结果：" + result);
        this.executeJsMethod(callback, result);
    }

    @JavascriptInterface
    public void pay(String param, String callback) {
        this.payCallback = callback;
        log("进入支付方法: H5传入回调方法名：" + payCallback);
        log("H5传入参数：" + param);
        // param is forwarded as the page sent it, without parsing.
        DraraRaPayActivity.open(this.getActivity(), param, JsMethodRequestCode.pay_pay);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes or cancelled payments get no callback.
        if (requestCode == JsMethodRequestCode.pay_pay && resultCode == Activity.RESULT_OK) {
            log("支付返回-------------");
            String result = data.getStringExtra("data");
            log("支付返回结果：" + result);
            // The result text goes to the page exactly as the payment screen returned it.
            this.executeJsMethod(payCallback, result);
        }
    }
}
