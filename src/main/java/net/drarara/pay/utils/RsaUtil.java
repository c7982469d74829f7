/*
 * Turns bytes into single-line Base64 text (NO_WRAP omits line breaks). It only encodes.
 */
package net.drarara.pay.utils;

import android.util.Base64;

/**
 * 把加密后的密码转成上送用的文本（Base64）
 */
public class RsaUtil {

    public static String encrypt(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
