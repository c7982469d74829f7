/*
 * Activity with no UI that WeChat opens with a payment result. It rebuilds the PayResp from the
 * intent extras, broadcasts it in two forms in one intent, and closes.
 */
package com.eldavik.gmp.xsm.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelpay.PayResp;

import net.drarara.pay.paymethod.WXPay;

/**
 * 微信支付结果页：微信带着支付结果打开它，它把结果广播给两代支付方式的 WXPay
 */
public class WXPayEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayResp resp = new PayResp();
        // The response is read only from the extras, so its errCode is whatever WeChat put in that
        // bundle.
        resp.fromBundle(getIntent().getExtras());
        Intent intent = new Intent(WXPay.ReceiverActionName);
        // The older WXPay reads the errCode as text, while the newer one reads the whole response
        // bundle.
        intent.putExtra(WXPay.ReceiverExtraName, String.valueOf(resp.errCode));
        intent.putExtra(net.drarara.pay.paymethodnew.WXPay.wx_pay_result_data, resp.toBundle());
        sendBroadcast(intent);
        // Finishes at once, so the user returns to the screen that started the payment.
        finish();
    }
}
