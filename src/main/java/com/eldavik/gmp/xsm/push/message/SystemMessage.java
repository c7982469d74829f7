/*
 * Push message that claims three types, TYPE_CODE_2, TYPE_CODE_3 and TYPE_CODE_5, the same set
 * SystemMsgHandler supports; it reads nothing from the body.
 */
package com.eldavik.gmp.xsm.push.message;

import com.eldavik.gmp.xsm.push.AbstractMessage;
import com.eldavik.gmp.xsm.push.PushUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 系统消息
 */

public class SystemMessage extends AbstractMessage{
    @Override
    public boolean matches(String type) {
        return PushUtils.TYPE_CODE_2.equals(type)
                || PushUtils.TYPE_CODE_3.equals(type)
                || PushUtils.TYPE_CODE_5.equals(type);
    }

    @Override
    public void parseBody(JSONObject body) throws JSONException {

    }
}
