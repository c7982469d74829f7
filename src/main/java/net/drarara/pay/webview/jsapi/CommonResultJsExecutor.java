/*
 * Receives the final payment result from the page, broadcasts it to listeners of WebViewActivity's
 * pay-result action, sets the raw result as the host Activity's result, closes that Activity and
 * then calls the page's callback with an empty argument.
 */
package net.drarara.pay.webview.jsapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;

import net.drarara.pay.utils.LogUtil;
import net.drarara.pay.webview.WebViewActivity;

public class CommonResultJsExecutor extends AbstractJsExecutor {

    private static final String METHOD_COMMON_PAY_RESULT = "NCPCommonEcardPayResult";
    private static final String TAG = "CommonResultJsExecutor";

    /**
     * Created without a looper argument, so it uses the looper of the thread that constructs the
     * executor; it shows msg.obj in a dialog unless the Activity is unset or finishing, and
     * returning false lets Handler.handleMessage run too.
     */
    protected Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (getContext() == null || getContext().isFinishing()) return false;
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(String.valueOf(msg.obj));
            builder.show();

            return false;
        }
    });

    public CommonResultJsExecutor(WebView webview) {
        super(webview);
    }

    /**
     * status is "2" for success and "1" for failure; the finish() here is the empty base hook, so
     * the Activity is closed only by getMethodValue.
     */
    public void callbackResult(Context context, String status) {
        // 发送广播通知支付结果
        LogUtil.d("xq_drarara_pay", "CommonResultJsExecutor,WapPay支付结果回调");
        Intent broadcastIntent = new Intent();
        broadcastIntent.putExtra(WebViewActivity.wapPayResultExtra, status);
        broadcastIntent.setAction(WebViewActivity.wapPayResultAction);
        context.sendBroadcast(broadcastIntent);
        finish();
    }

    @Override
    public String getBinderName() {
        return "ncpPaySdk_" + METHOD_COMMON_PAY_RESULT;
    }

    @Override
    protected String getMethodValue(Context context, String method, String params) {
        if (METHOD_COMMON_PAY_RESULT.equals(method)) {
            LogUtil.d(TAG, params);
            JSONObject jsonObject = JSONObject.parseObject(params);
            // paywayclass is only logged and does not affect the result.
            String payWayClass = jsonObject.getString("paywayclass");
            LogUtil.d(TAG, "payWayClass=" + payWayClass);
            String callbackMethodName = jsonObject.getString("parCallBack");
            String values = jsonObject.getString("parValue");
            JSONObject valueObj = JSONObject.parseObject(values);
            String code = valueObj.getString("code");
            // The code is compared ignoring case: "success" gives status "2", while "FAIL" or a
            // missing code gives "1".
            boolean success = "SUCCESS".equalsIgnoreCase(code);
            String statusCode = success ? "2" : "1"; //1:失败;2:成功
            callbackResult(context, statusCode);
            Intent intent = new Intent();
            intent.putExtra("data", values);
            // RESULT_OK is set whatever the payment outcome; the data extra carries the raw
            // parValue JSON so the caller can read the code itself.
            getContext().setResult(Activity.RESULT_OK, intent);
            getContext().finish();
            // executeJsMethod posts to the WebView, so the callback runs after finish() has been
            // requested.
            executeJsMethod(callbackMethodName, "");
        }
        // Any other method name returns an empty string instead of throwing.
        return "";
    }
}
