// Stand-in for the WeChat SDK's PayResp (a billing service): the pay answer and its bundle form.
package com.tencent.mm.sdk.modelpay;

import android.os.Bundle;

public class PayResp {

    public static final int TYPE = 5;

    public int errCode;
    public String errStr;
    public String prepayId;
    public String returnKey;

    public int getType() {
        return TYPE;
    }

    /**
     * Only these keys are written; the WeChat SDK's version also writes the command type,
     * transaction and open id.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("_wxapi_baseresp_errcode", errCode);
        bundle.putString("_wxapi_baseresp_errstr", errStr);
        bundle.putString("_wxapi_payresp_prepayid", prepayId);
        bundle.putString("_wxapi_payresp_returnkey", returnKey);
        return bundle;
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt("_wxapi_baseresp_errcode");
        errStr = bundle.getString("_wxapi_baseresp_errstr");
        prepayId = bundle.getString("_wxapi_payresp_prepayid");
        returnKey = bundle.getString("_wxapi_payresp_returnkey");
    }
}
