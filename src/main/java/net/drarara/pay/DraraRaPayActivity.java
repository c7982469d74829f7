/*
 * Runs one payment on the screen for the gateway type named in its JSON param and hands the raw
 * result back to the screen that opened it. onCreate looks up a PayMethod class by gateway_type
 * prefix in assets/pay.properties and rewrites the package from .paymethod. to .paymethodnew.
 * before creating it by reflection. It then starts the payment with pay_params. Every outcome goes
 * through returnResult, which finishes the activity. Results of screens the pay methods open from
 * here come back to onActivityResult, which routes them by request code to the matching pay method
 * class.
 */
package net.drarara.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.util.Properties;

import net.drarara.pay.common.NCPPayResp;
import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.paymethodnew.PayCallback;
import net.drarara.pay.paymethodnew.PayMethod;
import net.drarara.pay.paymethodnew.WXPay;
import net.drarara.pay.utils.LogUtil;

/**
 * 页面支付：按 gateway_type 用 paymethodnew 的支付方式发起支付，把原始结果放在 data 中返回
 */
public class DraraRaPayActivity extends Activity {

    private static final String logTag = "DraraRaPayActivity";
    private static final String EXTRA_PARAM = "param";

    /**
     * The caller receives the result in its own onActivityResult under requestCode. param must be
     * a JSON object holding gateway_type and pay_params, because onCreate reads both keys.
     */
    public static void open(Activity activity, String param, int requestCode) {
        Intent intent = new Intent(activity, DraraRaPayActivity.class);
        intent.putExtra(EXTRA_PARAM, param);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 校验支付方式是否可用
     */
    public static NCPPayResp checkUsable(Activity activity, String gatewayType) {
        NCPPayResultStatus status;
        try {
            // A new PayMethod is built, and the properties file is read again, on every call. Any
            // failure maps to PAYPAY_UNSUPPORT: no prefix match, a missing class, or a failed cast
            // or constructor. The response carries null data.
            status = createPayMethod(activity, gatewayType).getStatus();
        } catch (Exception e) {
            LogUtil.d(logTag, "不支持该支付方式：" + gatewayType);
            status = NCPPayResultStatus.PAYPAY_UNSUPPORT;
        }
        return new NCPPayResp(status.errCode(), status.errMsg(), status.errStr(), null);
    }

    /**
     * assets/pay.properties 中 gateway_type 前缀对应的支付方式，取其 paymethodnew 中的同名类
     */
    private static PayMethod createPayMethod(Activity activity, String gatewayType) throws Exception {
        Properties properties = new Properties();
        InputStream inputStream = activity.getAssets().open("pay.properties");
        properties.load(inputStream);
        inputStream.close();
        // The order of property names is not defined. If two keys are both prefixes of one gateway
        // type, which of them wins is unspecified. For example, key "a" matches type "a_b".
        for (String type : properties.stringPropertyNames()) {
            // A null gatewayType matches no key, so it always ends in the ClassNotFoundException
            // below.
            if (gatewayType != null && gatewayType.startsWith(type)) {
                String clazz = properties.getProperty(type).replace(".paymethod.", ".paymethodnew.");
                // newInstance needs an accessible no-argument constructor. The activity set as
                // context is the one whose onActivityResult later receives that method's results.
                PayMethod payMethod = (PayMethod) Class.forName(clazz).newInstance();
                payMethod.setContext(activity);
                return payMethod;
            }
        }
        throw new ClassNotFoundException(gatewayType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The param extra is parsed as a JSON object. gateway_type selects the method, and
        // pay_params is passed on unparsed as a string.
        JSONObject param = JSONObject.parseObject(getIntent().getStringExtra(EXTRA_PARAM));
        String gatewayType = param.getString("gateway_type");
        PayMethod payMethod;
        try {
            payMethod = createPayMethod(this, gatewayType);
        } catch (Exception e) {
            LogUtil.d(logTag, "不支持该支付方式：" + gatewayType);
            // The lookup is repeated through checkUsable, so the returned JSON carries the status
            // that second lookup yields. That status is PAYPAY_UNSUPPORT when it fails again.
            returnResult(JSONObject.toJSONString(checkUsable(this, gatewayType)));
            return;
        }
        // The callback is set before startPay, so a result delivered during startPay is not lost.
        payMethod.setCallback(new PayCallback() {
            @Override
            public void onPayResult(String data) {
                returnResult(data);
            }
        });
        payMethod.startPay(param.getString("pay_params"));
    }

    private void returnResult(String data) {
        LogUtil.d(logTag, "支付结果：" + data);
        // The result code is always RESULT_OK. Success or failure can only be read from the data
        // string.
        setResult(RESULT_OK, new Intent().putExtra("data", data));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1000 is rebroadcast to BestPay's result action, with the bare resultCode as
        // its extra and the returned Intent dropped. Codes 4 and 5 pass the full result to
        // WmxyWalletPay and VirtualCardPay.
        if (requestCode == 1000) {
            // 翼支付
            Intent intent = new Intent(net.drarara.pay.paymethodnew.BestPay.best_pay_result_action);
            intent.putExtra(net.drarara.pay.paymethodnew.BestPay.best_pay_result_data, resultCode);
            sendBroadcast(intent);
        } else if (requestCode == 4) {
            net.drarara.pay.paymethodnew.WmxyWalletPay.sendResult(this, resultCode, data);
        } else if (requestCode == 5) {
            net.drarara.pay.paymethodnew.VirtualCardPay.onPayResult(this, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is held in a static field, so it is cleared here. The isUnregister flag
        // keeps it from being unregistered a second time.
        if (WXPay.sReceiver != null && !WXPay.isUnregister) {
            unregisterReceiver(WXPay.sReceiver);
            WXPay.sReceiver = null;
        }
        super.onDestroy();
    }
}
