/*
 * Push message of type TYPE_CODE_4 whose body says how to open a target (openType), where it is
 * (url) and what to pass to it (param); PluginMsgHandler reads these three values to start a web
 * page or a native screen.
 */
package com.eldavik.gmp.xsm.push.message;

import com.eldavik.gmp.xsm.push.AbstractMessage;
import com.eldavik.gmp.xsm.push.PushUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 插件消息
 */
public class PluginMessage extends AbstractMessage {

    /**
     * 0:H5
     * 1:native
     */
    private String openType;

    /**
     * 跳转地址
     */
    private String url;

    private String param;

    /**
     * Each key is copied only when it is present and non-null, so absent keys leave their field
     * null.
     */
    @Override
    public void parseBody(JSONObject body) throws JSONException {
        if (!body.isNull("openType"))
            openType = body.getString("openType");
        if (!body.isNull("url"))
            url = body.getString("url");
        if (!body.isNull("param"))
            param = body.getString("param");
    }

    public String getOpenType() {
        return openType;
    }

    public String getUrl() {
        return url;
    }

    public String getParam() {
        return param;
    }

    @Override
    public boolean matches(String type) {
        return PushUtils.TYPE_CODE_4.equals(type);
    }

}
