/*
 * Handles the system push types TYPE_CODE_2, TYPE_CODE_3 and TYPE_CODE_5, the same set
 * SystemMessage claims, by only logging the message type; nothing is opened.
 */
package com.eldavik.gmp.xsm.push.support;

import android.content.Context;
import android.util.Log;

import com.eldavik.gmp.xsm.push.AbstractMsgHandler;
import com.eldavik.gmp.xsm.push.IMsgBody;
import com.eldavik.gmp.xsm.push.PushUtils;
import com.eldavik.gmp.xsm.push.message.SystemMessage;

/**
 * @describe 系统消息处理
 */

public class SystemMsgHandler extends AbstractMsgHandler {

    @Override
    public void handle(Context context, IMsgBody msgBody) {
        // The cast throws ClassCastException if a body of another class is passed in.
        SystemMessage message = (SystemMessage) msgBody;
        Log.v("PushTest", getClass().getSimpleName() + "_type:" + message.getType());
    }

    @Override
    public boolean supports(String type) {
        return PushUtils.TYPE_CODE_2.equals(type)
                || PushUtils.TYPE_CODE_3.equals(type)
                || PushUtils.TYPE_CODE_5.equals(type);
    }
}
