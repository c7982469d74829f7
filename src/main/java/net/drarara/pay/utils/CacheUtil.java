/*
 * Key–value store for the SDK, kept in one private SharedPreferences file. Every setter writes
 * through putString and every getter reads through getString under a fixed key. A missing key
 * reads back as "", never null. The pay_domain key written by setPayDomain is read back by
 * getCookieDomain.
 */
package net.drarara.pay.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 支付SDK缓存：账户、token、密钥、失效时间、支付域名及业务编号，保存在同一个SharedPreferences中
 */
public class CacheUtil {

    private static final String NAME = "xq_drarara_pay_cache";

    private static SharedPreferences store(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // commit writes synchronously and blocks until the data is on disk, so a value can be read
        // right after it is set.
        store(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key) {
        // "" is the default, so callers cannot tell a key that was never set from one set to "".
        return store(context).getString(key, "");
    }

    public static void saveAccount(Context context, String accountJson) {
        putString(context, "account", accountJson);
    }

    public static String getAccountJson(Context context) {
        return getString(context, "account");
    }

    public static void setToken(Context context, String token) {
        putString(context, "token", token);
    }

    public static String getToken(Context context) {
        return getString(context, "token");
    }

    /**
     * token的签名（token经des_key签名），也用作加密密钥
     */
    public static void setKey(Context context, String key) {
        putString(context, "key", key);
    }

    public static String getKey(Context context) {
        return getString(context, "key");
    }

    public static void setAccountKey(Context context, String accountKey) {
        putString(context, "account_key", accountKey);
    }

    public static String getAccountKey(Context context) {
        return getString(context, "account_key");
    }

    public static void setPubKey(Context context, String pubKey) {
        putString(context, "pub_key", pubKey);
    }

    public static void setInvalidTime(Context context, String invalidTime) {
        putString(context, "invalid_time", invalidTime);
    }

    public static String getInvalidTime(Context context) {
        return getString(context, "invalid_time");
    }

    /**
     * 交换用户时服务器返回的支付域名，用作token cookie的域
     */
    public static void setPayDomain(Context context, String payDomain) {
        putString(context, "pay_domain", payDomain);
    }

    /**
     * Reads the same pay_domain key that setPayDomain writes.
     */
    public static String getCookieDomain(Context context) {
        return getString(context, "pay_domain");
    }
}
