// Stand-in for the Umeng common SDK (analytics service set-up): nothing is reported here.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
    }

    public static void setLogEnabled(boolean enabled) {
    }

    // Reached by name through reflection (unnamed.UmengHelper).
    private static void setWraperType(String wrapperType, String wrapperVersion) {
    }
}
