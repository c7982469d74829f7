/*
 * Starts an external payment from a page's getPayWay call and handles the payment activity's
 * result. The page passes JSON with an order_param string, which goes to sendPay with request code
 * 7701. The outcome returns through onActivityResult. That method closes the progress dialog and
 * shows a toast for errors other than the two excluded cancellation-type codes.
 */
package com.eldavik.gmp.xsm.webview.jsBridge.jsapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;

import net.drarara.pay.DrararaPay;
import net.drarara.pay.common.NCPPayResp;
import net.drarara.pay.common.NCPPayResultStatus;

import unnamed.JsBridgeBinder;
import unnamed.Logger;

/**
 * 请求第三方平台支付 getPayWay
 */
public class PayWayJsExecutor extends JsBridgeBinder {

    public static final String METHOD_GET_PAYWAY = "getPayWay";

    private Handler handler = new Handler();

    public PayWayJsExecutor(WebView webView) {
        super(webView);
    }

    @Override
    protected String getMethodValue(Context context, String methodName, String value) {
        // Any other method name is rejected with UnsupportedOperationException.
        if (!methodName.equals(METHOD_GET_PAYWAY)) {
            throw new UnsupportedOperationException("not found method: " + methodName);
        }
        //调用支付方式
        return startPay(value);
    }

    private String startPay(String value) {
        try {
            // For input like {"order_param":"..."}, the payment is launched and "" is returned to
            // the page. A missing or empty order_param returns an error message string instead.
            // Any exception here, including unparseable JSON, is rethrown as
            // IllegalArgumentException through the bridge call.
            JSONObject obj = JSONObject.parseObject(value);
            String order = obj.getString("order_param");
            if (TextUtils.isEmpty(order)) {
                return "订单信息空，无效";
            }
            Logger.debug("&&&&&&&&&&&&&&&&&++++callThirdWay-----订单信息++++&&&&&&&&&&&&&&" + order.toString());
            // 启动支付
            DrararaPay.sendPay(getContext(), order, 7701);
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with another request code, a non-OK result code, or no result extra are ignored,
        // and the progress dialog is left as it is.
        if (requestCode != 7701 || resultCode != Activity.RESULT_OK ||
                data.getExtras().containsKey(DrararaPay.NCPPayIntentExtraResult) == false)
            return;
        closeProgressDialog();
        String payResult = data.getStringExtra(DrararaPay.NCPPayIntentExtraResult);
        Logger.debug(data.getStringExtra(DrararaPay.NCPPayIntentExtraResult));
        try {
            // 支付状态
            NCPPayResp rsp = JSONObject.parseObject(data.getStringExtra(DrararaPay.NCPPayIntentExtraResult), NCPPayResp.class);
            if (rsp != null &&
                    rsp.getErrCode() == NCPPayResultStatus.SUCCESS.errCode()) {
                JSONObject payResp = JSONObject.parseObject(rsp.getPayResult());
            } else if (rsp != null &&
                    rsp.getErrCode() != NCPPayResultStatus.PAYERROR_BYCANCEL.errCode() &&
                    rsp.getErrCode() != NCPPayResultStatus.WXPAY_PAYERROR_OTHER.errCode()) {
                showToast(rsp.getErrMsg());
            }
        } catch (Exception e) {
            showToast("支付结果解析出错");
        }
    }


    @Override
    public String getBinderName() {
        return "wanxiao_payway";
    }
}
