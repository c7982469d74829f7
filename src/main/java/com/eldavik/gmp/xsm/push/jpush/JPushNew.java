/*
 * Drives the JPush SDK's separate setTags and setAlias calls, each tagged with a sequence number.
 * setAliasAndTags initialises the SDK, sets the launcher icon on notifications, remembers the tags
 * and sends both calls directly. The results arrive later through onOperatorResult, which
 * MyJPushMessageReceiver calls on a fresh instance. It matches the sequence number and, on error
 * 6002 or 6014, posts a retry through the handler after 60 s. init deletes the remembered tags and
 * the alias.
 */
package com.eldavik.gmp.xsm.push.jpush;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

import com.eldavik.gmp.xsm.R;
import com.eldavik.gmp.xsm.push.AbstractPush;

import java.util.Set;

import unnamed.Logger;

public class JPushNew extends AbstractPush {
    private static final String TAG = "JPushNew";
    public static final int WHAT_SET_TAGS = 1;
    public static final int WHAT_SET_ALIAS = 2;
    /**
     * The SDK echoes these numbers back in JPushMessage. That is the only way onOperatorResult
     * tells tag results from alias results.
     */
    public static int ALIAS_SEQUENCE = 1001;
    public static int TAGS_SEQUENCE = 1002;
    /**
     * This stays null until setAliasAndTags runs on this same instance; init passes it to
     * deleteTags.
     */
    private Set<String> tags;
    private long lastSetTime;
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_SET_TAGS:
                    // A retry message with a null obj is dropped, so a result that carries no tags
                    // or alias makes no call.
                    if (null != msg.obj) {
                        JPushInterface.setTags(context, TAGS_SEQUENCE, (Set<String>) msg.obj);
                    }
                    break;
                case WHAT_SET_ALIAS:
                    if (null != msg.obj) {
                        JPushInterface.setAlias(context, ALIAS_SEQUENCE, (String) msg.obj);
                    }
                    break;
            }
        }
    };

    public JPushNew(Context context) {
        super(context);
    }


    @Override
    public void setAliasAndTags(String alias, Set<String> tags) {
        JPushInterface.setDebugMode(false);
        JPushInterface.init(context);

        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(context);
        builder.statusBarDrawable = R.mipmap.ic_launcher;
        JPushInterface.setDefaultPushNotificationBuilder(builder);

        this.tags = tags;
        this.lastSetTime = System.currentTimeMillis();
        /*{@link #onOperatorResult}接受回调*/
        JPushInterface.setTags(context, TAGS_SEQUENCE, tags);
        JPushInterface.setAlias(context, ALIAS_SEQUENCE, alias);
    }

    @Override
    public void init() {
        // This deletes only the tags remembered by this instance's last setAliasAndTags. On a
        // fresh instance, tags is null here.
        JPushInterface.deleteTags(context, TAGS_SEQUENCE, tags);
        JPushInterface.deleteAlias(context, ALIAS_SEQUENCE);
    }

    @Override
    public void stop() {
        JPushInterface.clearAllNotifications(context);
    }

    @Override
    public void setBadge(int num) {
        JPushInterface.setBadgeNumber(context, num);
    }

    public void onOperatorResult(JPushMessage message) {
        // A result with any other sequence number is ignored.
        if (message.getSequence() == TAGS_SEQUENCE)
            handleOperatorResult(message, WHAT_SET_TAGS);
        else if (message.getSequence() == ALIAS_SEQUENCE)
            handleOperatorResult(message, WHAT_SET_ALIAS);
    }

    private void handleOperatorResult(JPushMessage message, int what) {
        if (message.getErrorCode() == 0) {
            Logger.log(TAG + "=====action - modify tag Success,sequence:" + message.getSequence());
        } else if (message.getErrorCode() == 6002 || message.getErrorCode() == 6014) {
            // 60秒后重试
            Message mes = new Message();
            mes.what = what;
            // The retry uses the values echoed in the result, not the tags field. For example, an
            // alias result with code 6014 re-posts WHAT_SET_ALIAS with message.getAlias() after
            // 60000 ms.
            mes.obj = what == WHAT_SET_ALIAS ? message.getAlias() : message.getTags();
            handler.sendMessageDelayed(mes, 1000 * 60);
        } else if (message.getErrorCode() == 6018) {
            Logger.log(TAG + "=====action_ tags is exceed limit need to clean");
        }
    }
}
