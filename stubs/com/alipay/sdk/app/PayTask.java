// Stand-in for the Alipay SDK's PayTask (a billing service): answers cancelled (6001) unless a test sets another answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** The answer pay() gives, in the SDK's "resultStatus={..};memo={..};result={..}" form. */
    public static String answer = "resultStatus={6001};memo={用户取消};result={}";

    public PayTask(Activity activity) {
    }

    /**
     * The order text is ignored here; the Alipay SDK runs a real payment for it.
     */
    public String pay(String orderInfo, boolean showLoading) {
        return answer;
    }
}
