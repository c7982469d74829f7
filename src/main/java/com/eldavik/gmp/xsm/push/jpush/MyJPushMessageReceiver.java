/*
 * Receives the SDK's results for tag and alias operations. Each result goes to a new JPushNew
 * built on the application context, whose onOperatorResult matches the sequence number and
 * schedules any retry. The base class method is still called afterwards.
 */
package com.eldavik.gmp.xsm.push.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

public class MyJPushMessageReceiver extends JPushMessageReceiver {

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        if (null != context) {
            context = context.getApplicationContext();
            // Each result gets a new instance, so a retry runs on that instance's handler, not on
            // the one that made the original call.
            new JPushNew(context).onOperatorResult(jPushMessage);
        }
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        if (null != context) {
            context = context.getApplicationContext();
            new JPushNew(context).onOperatorResult(jPushMessage);
        }
        super.onAliasOperatorResult(context, jPushMessage);
    }
}
