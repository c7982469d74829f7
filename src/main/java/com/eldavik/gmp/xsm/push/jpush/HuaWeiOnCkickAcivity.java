/*
 * Opens when a Huawei notification is clicked and handles the push message in the intent's data
 * URI. The URI's string form is parsed as JSON to get the message id, ROM type, title, content and
 * extras. If the extras are empty or "{}", launchApp brings the app forward. Otherwise the title,
 * content and extras go to the PushUtils dispatcher. The open is then reported to JPush with the
 * message id and ROM type, and the screen finishes.
 */
package com.eldavik.gmp.xsm.push.jpush;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.eldavik.gmp.xsm.MainActivity;
import com.eldavik.gmp.xsm.push.PushUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger;

public class HuaWeiOnCkickAcivity extends Activity {

    private static final String TAG = "HuaWeiOnCkickAcivity";

    //msg内容关键字
    private static final String MSG_ID_KEY = "msg_id";
    private static final String ROM_TYPE_KEY = "rom_type";
    private static final String N_TITLE_KEY = "n_title";
    private static final String N_CONTENT_KEY = "n_content";
    private static final String N_EXTRAS_KEY = "n_extras";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.log("HuaWeiOnCkickAcivity - 华为用户点击打开了极光通知");

        // Only an intent that carries a data URI is handled; the whole URI string is treated as
        // the JSON message.
        if (null != getIntent().getData()) {

            String content = getIntent().getData().toString();
            Logger.log("HuaWeiOnCkickAcivity", "msg content is " + content);

            try {
                //解析json内容
                JSONObject jsonObject = new JSONObject(content);
                String msgId = jsonObject.optString(MSG_ID_KEY);
                // optInt gives 0 when the key is absent. The value is narrowed to a byte for the
                // reportNotificationOpened call below.
                byte romType = (byte) jsonObject.optInt(ROM_TYPE_KEY);
                String n_title = jsonObject.optString(N_TITLE_KEY);
                String n_content = jsonObject.optString(N_CONTENT_KEY);
                String n_extras = jsonObject.optString(N_EXTRAS_KEY);
                // Extras that are empty or exactly "{}" give the dispatcher nothing to route, so
                // the app is only brought forward. Any other extras string is dispatched as is.
                if (TextUtils.isEmpty(n_extras) || "{}".equals(n_extras)) {
                    //默认行为，回到首页
                    try {
                        // This runs with the application context. Any exception is caught,
                        // including ClassNotFoundException from launchApp, so finish still runs.
                        launchApp(getApplicationContext());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();
                } else {
                    PushUtils.getPush(this).dispatch(n_title, n_content, n_extras);
                    finish();
                }
                // This runs after finish(), which only schedules the close. The open is therefore
                // reported in both branches, with romType 0 if the key was missing.
                JPushInterface.reportNotificationOpened(this, msgId, romType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 启动应用的设置
     */
    private void launchApp(Context context) throws ClassNotFoundException {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at up to 20 running tasks; the first whose top activity is in this package, and is
        // not this click screen, is resumed.
        List<ActivityManager.RunningTaskInfo> tasksInfo = manager.getRunningTasks(20);
        for (int i = 0; i < tasksInfo.size(); i++) {
            if (context.getPackageName().equals(tasksInfo.get(i).topActivity.getPackageName())
                    && !getClass().getName().equals(tasksInfo.get(i).topActivity.getClassName())) {
                System.out.println("后台  " + tasksInfo.get(i).topActivity.getClassName());
                String topActivity = tasksInfo.get(i).topActivity.getClassName();
                Intent launchIntent = new Intent();
                launchIntent.setAction(Intent.ACTION_MAIN);
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                // Class.forName loads the top activity's class from its name. A
                // ClassNotFoundException propagates to onCreate, which catches it.
                ComponentName cn = new ComponentName(context, Class.forName(topActivity));
                launchIntent.setComponent(cn);
                // NEW_TASK is needed because the context may be the application context, which is
                // not an Activity. REORDER_TO_FRONT moves the existing instance forward instead of
                // stacking a new one.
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
        // NEW_TASK is again required because startActivity is called on a non-Activity context.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mainIntent);
    }

}
