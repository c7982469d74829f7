/*
 * Handles the wallet top-up result call. parValue goes back as RESULT_OK data under the extra
 * "data", the context is finished, and parCallBack is then called with an empty string. Other
 * method names are ignored, and "" is returned in every case.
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
 * 校园钱包充值完成支付接口
 *
 */
public class WalletPayResultJsExecutor extends AbstractJsExecutor{

    private static final String TAG = "WalletPayResultJsExecutor";

    /**
     * Displays obj as dialog text, but only while the context exists and is not finishing.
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

    public WalletPayResultJsExecutor(WebView webView) {
        super(webView);
    }

    private static final String METHOD_WALLET_PAY_RESULT = "NCPWalletResult";
    @Override
    public String getBinderName() {
        return "ncpPaySdk_NCPWalletResult";
    }

    @Override
    protected String getMethodValue(Context context, String methodName, String paramsJson) {
        if (METHOD_WALLET_PAY_RESULT.equals(methodName)) {

            LogUtil.d(TAG, paramsJson);
            // Both parCallBack and parValue are read as plain text from the page's JSON object.
            JSONObject paramsObj = JSONObject.parseObject(paramsJson);
            String parCallBack = paramsObj.getString("parCallBack");
            String parValue = paramsObj.getString("parValue");

            Intent data = new Intent();
            data.putExtra("data", parValue);
            // setResult comes before finish, so the "data" extra is the result delivered when the
            // context closes.
            getContext().setResult(Activity.RESULT_OK, data);
            getContext().finish();

            // The page callback receives only an empty string.
            executeJsMethod(parCallBack, "");

        }
        // The same empty answer is returned whether or not the name matched.
        return "";
    }
}
