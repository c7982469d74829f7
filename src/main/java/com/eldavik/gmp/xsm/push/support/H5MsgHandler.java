/*
 * Opens the web address of an H5Message, for push type TYPE_CODE_6, by starting an intent that
 * carries only skipH5 as its data URI.
 */
package com.eldavik.gmp.xsm.push.support;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.eldavik.gmp.xsm.push.AbstractMsgHandler;
import com.eldavik.gmp.xsm.push.IMsgBody;
import com.eldavik.gmp.xsm.push.PushUtils;
import com.eldavik.gmp.xsm.push.message.H5Message;

public class H5MsgHandler extends AbstractMsgHandler {

    @Override
    public void handle(Context context, IMsgBody msgBody) {
        H5Message message = (H5Message)msgBody;
        Intent intent = new Intent();
        // NEW_TASK is needed because the context passed in need not be an Activity, and Android
        // requires it when starting an activity from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(message.getSkipH5()));
        context.startActivity(intent);
    }

    @Override
    public boolean supports(String type) {
        return PushUtils.TYPE_CODE_6.equals(type); // 跳转H5
    }
}
