/*
 * Drives the JPush SDK's combined setAliasAndTags call behind AbstractPush. Tag and alias requests
 * are posted as messages to a handler, which calls setAliasAndTags with only one of the two filled
 * in and a separate callback for each kind. When a callback gets code 6002, it re-posts the same
 * kind of request 60 s later, so retries repeat each minute while 6002 keeps coming back.
 * setAliasAndTags first initialises the SDK and the notification icon. init sends an empty set and
 * an empty alias. stop clears the shown notifications, and setBadge passes the count on.
 */
package com.eldavik.gmp.xsm.push.jpush;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.eldavik.gmp.xsm.R;
import com.eldavik.gmp.xsm.push.AbstractPush;

import java.util.LinkedHashSet;
import java.util.Set;

import unnamed.Logger;

public class JPush extends AbstractPush {

    private static final String TAG = "JPush";
    /**
     * These are the message what codes that tell the handler whether msg.obj is a String alias or
     * a Set of tags.
     */
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;

    /**
     * Wall-clock time in ms when the handler last sent a tag request.
     */
    private long lastTagSetTime;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds JPush. That thread
     * needs a Looper, and every SDK call below runs on it.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    // Only the alias is passed, with null tags. This keeps the alias result on
                    // aliasCallback and apart from the tag result.
                    JPushInterface.setAliasAndTags(context,
                            (String) msg.obj,
                            null,
                            aliasCallback);
                    break;

                case MSG_SET_TAGS:
                    lastTagSetTime = System.currentTimeMillis();
                    JPushInterface.setAliasAndTags(context,
                            null,
                            (Set<String>) msg.obj,
                            tagsCallback);
                    break;

                default:
                    Logger.log(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };

    private final TagAliasCallback aliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    Logger.log(TAG, "Set tag and alias success");
                    break;

                case 6002:
                    Logger.log(TAG, "Failed to set alias and tags due to timeout. Try again after 60s.");
                    // The retry re-posts the alias that the SDK echoed back, after 1000 * 60 =
                    // 60000 ms. Any other non-zero code is only logged.
                    handler.sendMessageDelayed(
                            handler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;

                default:
                    Logger.log(TAG, "Failed with errorCode = " + code);
            }
        }
    };

    private final TagAliasCallback tagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    Logger.log(TAG, "Set tag and alias success");
                    System.out.println("-----设置标签信息成功----");
                    Logger.log("---设置标签信息成功alias---" + alias);
                    Logger.log("---设置标签信息成功tags---" + tags);
                    Logger.log("---设置标签信息成功RegistrationID---" + JPushInterface.getRegistrationID(getContext()));
                    break;

                case 6002:
                    Logger.log(TAG, "Failed to set alias and tags due to timeout. Try again after 60s.");
                    // The retry re-posts the tags the SDK echoed back, after 60000 ms, and the
                    // handler then updates lastTagSetTime again.
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_SET_TAGS, tags),
                            1000 * 60);
                    break;

                default:
                    Logger.log(TAG, "Failed with errorCode = " + code);
            }
        }
    };

    public JPush(Context context) {
        super(context);
    }

    @Override
    public void setAliasAndTags(String alias, Set<String> tags) {
        JPushInterface.setDebugMode(true);
        // The SDK is initialised and the default notification builder is set before any tag or
        // alias request goes out.
        JPushInterface.init(context);

        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(context);
        builder.statusBarDrawable = R.drawable.icon_notification;
        JPushInterface.setDefaultPushNotificationBuilder(builder);

        // Both messages go to the same handler queue, so the tag request is sent before the alias
        // request.
        handler.sendMessage(handler.obtainMessage(MSG_SET_TAGS, tags));
        handler.sendMessage(handler.obtainMessage(MSG_SET_ALIAS, alias));
    }

    @Override
    public void init() {
        // 清空标签和别名
        handler.sendMessage(handler.obtainMessage(MSG_SET_TAGS, new LinkedHashSet<String>()));
        handler.sendMessage(handler.obtainMessage(MSG_SET_ALIAS, ""));
    }

    @Override
    public void stop() {
        JPushInterface.clearAllNotifications(context);
    }

    @Override
    public void setBadge(int num) {
        JPushInterface.setBadgeNumber(context, num);
    }
}
