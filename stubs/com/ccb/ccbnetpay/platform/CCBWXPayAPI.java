// Stand-in for the CCB pay SDK's WeChat-pay entry (a billing service): set-up only; nothing is paid here.
package com.ccb.ccbnetpay.platform;

import android.content.Context;

public class CCBWXPayAPI {

    private static final CCBWXPayAPI INSTANCE = new CCBWXPayAPI();

    public static CCBWXPayAPI getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId) {
    }
}
