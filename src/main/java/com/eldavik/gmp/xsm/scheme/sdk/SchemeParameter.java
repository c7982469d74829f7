/*
 * Carries a scheme type, a host and a key-value map describing a link. SchemeSDK reads the type to
 * choose between broadcasting and starting a local activity, and reads the map to build intent
 * extras. The URL getters rebuild a string from these fields on every call.
 */
package com.eldavik.gmp.xsm.scheme.sdk;

import android.util.Log;

import com.eldavik.gmp.xsm.scheme.sdk.Const.SchemeType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

/**
 * 协议参数对象。
 *
 */
public class SchemeParameter implements Serializable {

    private static final long serialVersionUID = -4398547277253950656L;

    public static final String ATTR_PAGE = "page";
    public static final String ATTR_TYPE = "type";
    public static final String ATTR_TAB = "tab";
    /**
     * sendScheme adds this key itself, so a map that already holds it makes addParameter throw.
     */
    public static final String ATTR_ACCESS_KEY = "access_key";//Manifest中配置的API_KEY
    /**
     * 默认参数
     */
    public static final String ATTR_TYPE_NORMAL = "normal";//普通页面
    public static final String ATTR_TYPE_POPUP = "popup";//弹出页面

    /**
     * These defaults make getUrl pass the host check in SchemeSDK.open unless setHost changes
     * them.
     */
    private SchemeType schemeType = SchemeType.WANXIAO;
    private String host = Const.DEFAULT_HOST;
    private HashMap<String, Object> parameters = new HashMap<String, Object>();

    public HashMap<String, Object> getParameters() {
        return parameters;
    }

    public SchemeParameter setParameters(HashMap<String, Object> parameters) {
        // Stores the caller's map by reference, so later addParameter calls and the default "type"
        // entry also change that map.
        this.parameters = parameters;
        return this;
    }

    public SchemeParameter setHost(String host) {
        this.host = host;
        return this;
    }

    public SchemeParameter setSchemeType(SchemeType schemetype) {
        this.schemeType = schemetype;
        return this;
    }

    /**
     * A duplicate key throws instead of overwriting. Passing the same object to sendScheme twice
     * therefore throws on the second access_key.
     */
    public SchemeParameter addParameter(String key, Object value) {
        if (parameters.containsKey(key)) {
            throw new IllegalArgumentException("设置了重复的参数：" + key);
        }
        parameters.put(key, value);
        return this;
    }

    public SchemeType getSchemeType() {
        return schemeType;
    }

    public String getUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(schemeType.getScheme()).append("://").append(host);
        return sb.toString();
    }

    public String getUrlWithParameter() {
        StringBuilder sb = new StringBuilder();
        sb.append(schemeType.getScheme()).append("://").append(host);
        sb.append("?");
        if (parameters.size() > 0) {
            int index = 0;
            Iterator<Entry<String, Object>> it = parameters.entrySet().iterator();
            while (it.hasNext()) {
                Entry<String, Object> entry = it.next();
                // Non-String values are skipped without advancing index, so no stray "&" is
                // written for them.
                if (entry.getValue() instanceof String) {
                    if (index > 0) {
                        sb.append("&");
                    }
                    sb.append(entry.getKey()).append("=").append(entry.getValue());
                    index++;
                }
            }

            //当没有指定类型的时候，使用默认类型跳转。
            if (!parameters.containsKey(ATTR_TYPE)) {
                // Added after the string is built, so the default type appears in the map, and
                // only in URLs built by later calls.
                parameters.put(ATTR_TYPE, ATTR_TYPE_NORMAL);
            }

            return sb.toString();
        } else {
            // With an empty map, the "?" already appended is discarded and null is returned.
            Log.w("SchemeParameter", "未发现参数，返回空url");
        }
        return null;
    }
}
