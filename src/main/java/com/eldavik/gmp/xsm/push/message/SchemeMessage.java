/*
 * Push message of type TYPE_CODE_7 holding a single target URI, skipSchema, which SchemeMsgHandler
 * opens in the in-app web view or through a system intent.
 */
package com.eldavik.gmp.xsm.push.message;

import com.eldavik.gmp.xsm.push.AbstractMessage;
import com.eldavik.gmp.xsm.push.PushUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 其他类型Scheme消息
 */

public class SchemeMessage extends AbstractMessage {
    /** 跳转Scheme */
    private String skipSchema;

    @Override
    public boolean matches(String type) {
        return PushUtils.TYPE_CODE_7.equals(type);
    }

    /**
     * An absent or JSON-null skipSchema keeps the field null, which the handler treats as nothing
     * to open.
     */
    @Override
    public void parseBody(JSONObject body) throws JSONException {
        if (!body.isNull("skipSchema"))
            skipSchema = body.getString("skipSchema");
    }

    public String getSkipSchema() {
        return skipSchema;
    }

    public void setSkipSchema(String skipSchema) {
        this.skipSchema = skipSchema;
    }
}
