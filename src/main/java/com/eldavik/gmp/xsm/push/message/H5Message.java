/*
 * Push message whose body carries one web address in skipH5; it claims the TYPE_CODE_6 type and is
 * paired with H5MsgHandler, which opens that address.
 */
package com.eldavik.gmp.xsm.push.message;

import com.eldavik.gmp.xsm.push.AbstractMessage;
import com.eldavik.gmp.xsm.push.PushUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTML消息
 */

public class H5Message extends AbstractMessage {

    /** 跳转网页 */
    private String skipH5;

    @Override
    public boolean matches(String type) {
        return PushUtils.TYPE_CODE_6.equals(type);
    }

    /**
     * A missing or JSON-null skipH5 leaves the field unchanged, so it stays null.
     */
    @Override
    public void parseBody(JSONObject body) throws JSONException {
        if (!body.isNull("skipH5"))
            skipH5 = body.getString("skipH5");
    }

    public String getSkipH5() {
        return skipH5;
    }

    public void setSkipH5(String skipH5) {
        this.skipH5 = skipH5;
    }
}
