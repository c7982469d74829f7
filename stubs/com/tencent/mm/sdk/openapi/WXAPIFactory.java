// Stand-in for the WeChat SDK's WXAPIFactory (a billing service): "WeChat" answers a pay request
// by starting the app's <package>.wxapi.WXPayEntryActivity with a PayResp, cancelled (-2) unless a
// test sets another errCode.
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    public static int errCode = -2;

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            public boolean isWXAppInstalled() {
                // Always true here, whereas the WeChat SDK checks the device for the app.
                return true;
            }

            public boolean registerApp(String appId) {
                return true;
            }

            public boolean sendReq(PayReq req) {
                PayResp resp = new PayResp();
                resp.errCode = errCode;
                resp.prepayId = req.prepayId;
                resp.returnKey = "";
                Intent intent = new Intent().setComponent(new ComponentName(context.getPackageName(),
                        context.getPackageName() + ".wxapi.WXPayEntryActivity"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(resp.toBundle());
                context.startActivity(intent);
                return true;
            }
        };
    }
}
