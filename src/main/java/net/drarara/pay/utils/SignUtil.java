/*
 * Computes MD5 signatures over sorted request parameters or over a whole string.
 */
package net.drarara.pay.utils;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 签名：请求参数按参数名排序拼成 k1=v1&k2=v2（不含sign与空值），再与密钥一起做MD5（大写十六进制）；
 * 服务器返回的结果以同样方式对整个结果串签名，放在响应头sign中
 */
public class SignUtil {

    public static String sign(Map<String, String> params, String key) {
        StringBuilder builder = new StringBuilder();
        // A TreeMap sorts the keys in natural String order, independent of the map passed in.
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            // Example: {b=2, a=1, c="", sign=x} skips sign and c, which gives "a=1&b=2".
            if ("sign".equals(entry.getKey()) || entry.getValue() == null || entry.getValue().length() == 0) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append("&");
            }
            builder.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return sign(builder.toString(), key);
    }

    public static String sign(String content, String key) {
        try {
            // Continuing the example, "a=1&b=2&key=K" is hashed as UTF-8 bytes.
            byte[] digest = MessageDigest.getInstance("MD5").digest((content + "&key=" + key).getBytes(CryptoUtil.CHARSET));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff and the %02X format gives two uppercase hex digits per byte,
                // so the result is always 32 characters.
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Checked exceptions (no MD5 or no UTF-8) are rethrown unchecked, so callers need no
            // try block.
            throw new IllegalStateException(e);
        }
    }
}
