// Stand-in for the CCB pay SDK's CcbMorePay (a billing service): reports a failed (cancelled) pay
// unless a test sets the bank's answer.
package com.ccb.ccbnetpay;

import android.app.Activity;

import com.ccb.ccbnetpay.message.CcbPayResultListener;

import java.util.Map;

public class CcbMorePay {

    private static final CcbMorePay INSTANCE = new CcbMorePay();

    /** The bank's answer on success; null answers "failed". */
    public static Map<String, String> answer;

    public static CcbMorePay getInstance() {
        return INSTANCE;
    }

    public void pay(Activity activity, String params, CcbPayResultListener listener) {
        if (answer == null) {
            listener.onFailed("用户取消支付");
        } else {
            listener.onSuccess(answer);
        }
    }
}
