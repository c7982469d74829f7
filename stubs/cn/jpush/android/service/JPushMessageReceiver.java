// Stand-in for the JPush SDK's result receiver (push service): the app's subclass, registered in the manifest for
// ACTION_RECEIVE_MESSAGE, gets the outcome of each tag and alias call.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_TAG_OPERATION = "cn.jpush.android.TAG_OPERATION";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        JPushMessage message = (JPushMessage) intent.getSerializableExtra(EXTRA_MESSAGE);
        if (intent.getBooleanExtra(EXTRA_TAG_OPERATION, false)) {
            onTagOperatorResult(context, message);
        } else {
            onAliasOperatorResult(context, message);
        }
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
    }
}
