/*
 * Starts a web-page payment by parsing the JSON order, signing business_no, request_type and
 * request_content with a key read from the app's string resources, and opening WebViewActivity to
 * POST the URL-encoded form to wappay_url. A broadcast receiver is registered first to wait for
 * the page's result action; it unregisters itself and passes the result code to the callback
 * through onPayResult. setContext must have been called before startPay, because registration, key
 * lookup and launch all use the context.
 */
package net.drarara.pay.paymethodnew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import net.drarara.pay.utils.LogUtil;
import net.drarara.pay.utils.ResourceUtil;
import net.drarara.pay.utils.SignUtil;
import net.drarara.pay.webview.WebViewActivity;

public class WapPay extends BasePayMethod {

    @Override
    public void startPay(String data) {
        LogUtil.d(TAG, "wap支付参数--->" + data);
        JSONObject jsonObject = JSONObject.parseObject(data);
        String business_no = jsonObject.getString("business_no");
        String request_type = jsonObject.getString("request_type");
        String request_content = jsonObject.getString("request_content");
        String wapPayUrl = jsonObject.getString("wappay_url");

        LogUtil.d(TAG, "--WapPay请求地址：" + wapPayUrl);
        Map<String, String> params = new HashMap<>();
        params.put("business_no", business_no);
        params.put("request_type", request_type);
        params.put("request_content", request_content);
        // 支付参数签名
        String sign = SignUtil.sign(params, getPayKey(context));
        // The signature is computed over the three fields and then added alongside them, so it is
        // sent but not itself signed.
        params.put("sign", sign);
        StringBuilder postData = new StringBuilder();
        int i = 0;
        // The i counter puts & only between pairs, e.g. a=1&b=2; HashMap iteration decides the
        // field order.
        for (String key : params.keySet()) {
            if (i > 0) {
                postData.append("&");// 不是第一个参数，追加&符号
            }
            // wap需要值url编码
            postData.append(key + "=" + URLEncoder.encode(params.get(key)));
            i++;
        }
        LogUtil.d(TAG, "--WapPay请求参数：" + postData.toString());
        WapPayResultReceiver receiver = new WapPayResultReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WebViewActivity.wapPayResultAction);
        // Registered before startActivity so the result broadcast cannot arrive before a receiver
        // exists.
        context.registerReceiver(receiver, filter);
        LogUtil.d(TAG, ",注册WapPay支付结果广播");

        Intent intent = WebViewActivity.newPostIntent(context, wapPayUrl, postData.toString());
        context.startActivity(intent);
    }

    protected String getPayKey(Context context) {
        return context.getResources().getString(ResourceUtil.getStringId(context, "xq_drarara_pay_key"));
    }

    class WapPayResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.d(TAG, "WapPayResultBroadcastReceiver,action--->" + action);
            // Only the wap result action is handled, and the receiver unregisters on the first
            // one, so it reports a single result and stops listening.
            if (WebViewActivity.wapPayResultAction.equals(action)) {
                // 注销广播
                context.unregisterReceiver(this);
                String code = intent.getStringExtra(WebViewActivity.wapPayResultExtra);
                LogUtil.d(TAG, ",WapPay支付结果回调code:" + code);
                onPayResult(code);
            }
        }
    }

}
