/*
 * Starts a WAP payment. It registers WapResultReceiver, then signs business_no, request_type and
 * request_content with a key from string resources. The signed parameters are encoded as a form
 * body and posted to wappay_url in WebViewActivity. The business number is cached so the receiver
 * can reload it when WebViewActivity.wapPayResultAction arrives; codes "2" and "1" call
 * queryPayResult with false and true, and the receiver then unregisters itself. An empty URL
 * unregisters at once and reports H5PAY_URL_NULL.
 */
package net.drarara.pay.paymethod;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import net.drarara.pay.PayResultHelper;
import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.paymethod.core.AbstractPayMethod;
import net.drarara.pay.utils.CacheUtil;
import net.drarara.pay.utils.LogUtil;
import net.drarara.pay.utils.ResourceUtil;
import net.drarara.pay.utils.SignUtil;
import net.drarara.pay.webview.WebViewActivity;

public class WapPay extends AbstractPayMethod {

    private final String logTag = this.getClass().getSimpleName() ;

    public static WapResultReceiver receiver;
    private boolean queryResult;
    private String appId, accCode;

    /**
     * Looks up the string resource named xq_drarara_pay_key by name through ResourceUtil; being
     * protected, a subclass can supply another key.
     */
    protected String getPayKey(Context context){
        return context.getResources().getString(ResourceUtil.getStringId(context, "xq_drarara_pay_key")) ;
    }

    @Override
    public void goToPay(Context context, String payParamStr, String appId, String accCode) {
        this.appId = appId;
        this.accCode = accCode;
        queryResult = false;
        LogUtil.d(this.logTag, ",WapPay goToPay-->payParamStr:" + payParamStr + ",appid:" + appId + ",acccode:" + accCode);
        //注册WapPay支付结果广播
        receiver = new WapResultReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WebViewActivity.wapPayResultAction);
        final Activity activity = (Activity) context;
        // Requires an Activity context; the cast throws ClassCastException for any other Context.
        activity.registerReceiver(receiver, filter);
        LogUtil.d("xq_drarara_pay", this.logTag + ",注册WapPay支付结果广播");
        JSONObject jsonObject = JSONObject.parseObject(payParamStr);
        String businessNo = jsonObject.getString("business_no");
        String request_type = jsonObject.getString("request_type");
        String request_content = jsonObject.getString("request_content");
        String url = jsonObject.getString("wappay_url");
        LogUtil.d(this.logTag, "--WapPay请求地址：" + url);

        Map<String, String> map = new HashMap<String, String>();
        map.put("business_no", businessNo);
        map.put("request_type", request_type);
        map.put("request_content", request_content);
        // The signature covers only the three parameters, because sign is added to the map after
        // it is computed.
        String sign = SignUtil.sign(map, getPayKey(context));
        map.put("sign", sign);

        StringBuilder stringBuilder = new StringBuilder();
        // Counts appended pairs so that "&" goes only between pairs, never before the first.
        int i = 0;
        // HashMap iteration order is unspecified, so the pair order in the body can vary; e.g.
        // "request_type=T&business_no=B1&request_content=C&sign=S".
        for (String key : map.keySet()) {
            if (i > 0) {
                stringBuilder.append("&");
            }
            // URLEncoder.encode(String) uses the platform default charset and throws on null, so
            // all four values must be present.
            stringBuilder.append(key + "=" + URLEncoder.encode(map.get(key)));
            i++;
        }

        LogUtil.d(this.logTag, "--WapPay请求参数：" + stringBuilder.toString());

        // The business number is cached even when the URL check below fails.
        CacheUtil.putString(context, "xq_drarara_pay_businessno", businessNo);
        if (!TextUtils.isEmpty(url)) {
            // 调用webview发起wap支付
            activity.startActivityForResult(WebViewActivity.newPostIntent(context,
                            url, stringBuilder.toString()), 2);
            LogUtil.d(this.logTag, ",===========发起wap支付============");
        } else {
            activity.unregisterReceiver(receiver);
            PayResultHelper.sendResult(context,
                    NCPPayResultStatus.H5PAY_URL_NULL, null);
        }
    }

    class WapResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.d(logTag, "WapPayResultBroadcastReceiver,action--->" + action);
            if (WebViewActivity.wapPayResultAction.equals(action)) {
                String code = intent.getStringExtra(WebViewActivity.wapPayResultExtra);
                LogUtil.d(logTag, ",WapPay支付结果回调code:" + code);
                String businessNo;
                // Code "2" queries with false and "1" with true; any other code skips the query
                // but still unregisters.
                if ("2".equals(code)) {
                    //查询支付结果
                    businessNo = CacheUtil.getString(context, "xq_drarara_pay_businessno");
                    LogUtil.d(logTag, ",WapPay查询支付结果BUSINESS_NO:" + businessNo);
                    queryResult = false;
                    queryPayResult(context, businessNo, appId, accCode, queryResult);
                } else if ("1".equals(code)) {
                    businessNo = CacheUtil.getString(context, "xq_drarara_pay_businessno");
                    LogUtil.d(logTag, ",WapPay查询支付结果BUSINESS_NO:" + businessNo);
                    queryResult = true;
                    queryPayResult(context, businessNo, appId, accCode, queryResult);
                }
                LogUtil.d(logTag, "WapPayResultBroadcastReceiver,Activity=" + context);
                // One-shot: unregisters through the context given to onReceive after handling this
                // action.
                context.unregisterReceiver(this);
                LogUtil.d(logTag, "WapPayResultBroadcastReceiver,---unregisterReceiver----");
            }
        }
    }
}
