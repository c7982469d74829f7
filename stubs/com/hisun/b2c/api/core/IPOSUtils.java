// Stand-in for the Hisun (CMCC 和包) pay SDK's IPOSUtils (a billing service): answers the pay with a
// failure message unless a test sets it paid.
package com.hisun.b2c.api.core;

import android.content.Context;
import android.os.Handler;

public class IPOSUtils {

    public static boolean installed = true;
    public static boolean paid = false;

    public IPOSUtils(Context context) {
    }

    public boolean isAPKFileExist() {
        return installed;
    }

    public void iPay(String orderSession, int requestCode, Handler handler) {
        handler.obtainMessage(paid ? requestCode : -1, orderSession).sendToTarget();
    }
}
