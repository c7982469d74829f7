/*
 * Gates all SDK logging on one static switch, so d and e print through android.util.Log only when
 * enabled, with the caller's tag folded into the message text.
 */
package net.drarara.pay.utils;

import android.util.Log;

/**
 * Log打印工具类
 */
public class LogUtil {

    /**
     * Logging is off until setDebug(true); every message then uses the single tag xq_drarara_pay.
     */
    private static boolean debugEnabled = false;

    public static void d(String content) {
        if (debugEnabled) {
            Log.d("xq_drarara_pay", content);
        }

    }

    public static void d(String tag, String content) {
        if (debugEnabled) {
            Log.d("xq_drarara_pay", tag + ":" + content);
        }
    }

    public static void e(String tag, String content) {
        if (debugEnabled) {
            Log.e("xq_drarara_pay", tag + ":" + content);
        }
    }

    /**
     * Process-wide; it affects every caller from then on.
     */
    public static void setDebug(boolean debug) {
        debugEnabled = debug;
    }
}
