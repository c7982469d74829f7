package com.eldavik.gmp.xsm.push.message;

import com.eldavik.gmp.xsm.push.AbstractMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 系统消息
 */

public class SystemMessage extends AbstractMessage{
    @Override
    public boolean matches(String type) {
        return "2".equals(type)
                || "3".equals(type)
                || "5".equals(type);
    }

    @Override
    public void parseBody(JSONObject body) throws JSONException {

    }
}
