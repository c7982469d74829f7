/*
 * Receives JPush broadcasts and branches on the intent action. The registration id is logged. The
 * message-received, notification-received, rich-push and connection-change actions do nothing.
 * When a notification is opened, the title, alert, extras and message id are read from the extras
 * bundle. With empty or "{}" extras, launchApp brings the app forward; otherwise the three strings
 * go to the PushUtils dispatcher.
 */
package com.eldavik.gmp.xsm.push.jpush;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.eldavik.gmp.xsm.MainActivity;
import com.eldavik.gmp.xsm.push.PushUtils;

import java.util.List;

import unnamed.Logger;

public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Logger.log("PushTest - 收到极光通知");
        Bundle bundle = intent.getExtras();
        Logger.log("[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundle);
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Logger.log("接收Regstration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // 不处理
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            // 不处理
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Logger.log("PushTest - 用户点击打开了极光通知");

            // These are the standard JPush extra keys. Only title, message and extra are used
            // after logging; messageId is only logged.
            String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
            String message = bundle.getString(JPushInterface.EXTRA_ALERT);
            String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
            String messageId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
            Log.v("PushTest", "title-------" + title);
            Log.v("PushTest", "message-------" + message);
            Log.v("PushTest", "extra------" + extra);
            Log.v("PushTest", "messageId------" + messageId);

            // This follows the same rule as the Huawei click screen: empty or "{}" extras mean go
            // home, and anything else is dispatched.
            if (TextUtils.isEmpty(extra) || "{}".equals(extra)) {
                //默认行为，回到首页
                try {
                    // Exceptions from launchApp, such as ClassNotFoundException, are only printed,
                    // so onReceive returns normally.
                    launchApp(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                PushUtils.getPush(context).dispatch(title, message, extra);
            }
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            // 不处理
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // 不处理
        }
    }

    /**
     * 启动应用的设置
     */
    private void launchApp(Context context) throws ClassNotFoundException {
        // Scans up to 20 running tasks and resumes the top activity of the first one whose top
        // activity belongs to this package. If none match, it starts MainActivity.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasksInfo = manager.getRunningTasks(20);
        for (int i = 0; i < tasksInfo.size(); i++) {
            // Any activity of this package matches here, unlike the Huawei click screen's version,
            // which skips itself.
            if (context.getPackageName().equals(tasksInfo.get(i).topActivity.getPackageName())) {
                Logger.log("后台  " + tasksInfo.get(i).topActivity.getClassName());
                String topActivity = tasksInfo.get(i).topActivity.getClassName();
                Intent launchIntent = new Intent();
                launchIntent.setAction(Intent.ACTION_MAIN);
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                ComponentName cn = new ComponentName(context, Class.forName(topActivity));
                launchIntent.setComponent(cn);
                // A receiver's context is not an Activity, so NEW_TASK is required.
                // REORDER_TO_FRONT brings the existing instance forward.
                int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT;
                launchIntent.addFlags(flags);
                context.startActivity(launchIntent);
                return;
            }
        }
        // 应用未在运行，启动首页
        Intent mainIntent = new Intent(context, MainActivity.class);
        mainIntent.setAction(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // NEW_TASK is needed for the same reason: the receiver's context is not an Activity.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mainIntent);
    }

}
