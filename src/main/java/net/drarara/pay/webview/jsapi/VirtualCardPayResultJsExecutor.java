/*
 * Handles the virtual-card payment result call. Its parValue is returned to whoever started the
 * page's context as RESULT_OK data under the extra "data". The context is then finished and the
 * page callback gets an empty string. Any other method name does nothing, and every call returns
 * "".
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

/**
 * 虚拟卡充值完成支付接口
 *
 */
public class VirtualCardPayResultJsExecutor extends AbstractJsExecutor {

    private static final String TAG = "VirtualCardPayResultJsExecutor";

    /**
     * Shows a message's obj as dialog text. It is skipped when the context is null or already
     * finishing, because a dialog needs a live window.
     */
    protected Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (getContext() != null && !getContext().isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage(String.valueOf(msg.obj));
                builder.show();
            }
            return false;
        }
    });

    public VirtualCardPayResultJsExecutor(WebView webView) {
        super(webView);
    }

    private static final String METHOD_VIRTUAL_CARD_PAY_RESULT = "NCPVirtualEcardPayResult";
    @Override
    public String getBinderName() {
        return "ncpPaySdk_NCPVirtualEcardPayResult";
    }

    @Override
    protected String getMethodValue(Context context, String methodName, String paramsJson) {
        if (METHOD_VIRTUAL_CARD_PAY_RESULT.equals(methodName)) {

            LogUtil.d(TAG, paramsJson);
            // The payload is an object with parCallBack, naming the page function to call
            // afterwards, and parValue, the result text handed back.
            JSONObject paramsObj = JSONObject.parseObject(paramsJson);
            String parCallBack = paramsObj.getString("parCallBack");
            String parValue = paramsObj.getString("parValue");

            Intent data = new Intent();
            data.putExtra("data", parValue);
            // The result must be set before finish so that it travels with the finished context
            // back to its caller.
            getContext().setResult(Activity.RESULT_OK, data);
            getContext().finish();

            // The callback carries no data, only an empty string.
            executeJsMethod(parCallBack, "");

        }
        // Matching and non-matching names both return an empty string.
        return "";
    }
}
