/*
 * Handles plugin push messages (TYPE_CODE_4) by branching on openType: "0" opens WebViewActivity
 * on url with param appended as a query string, and "1" loads url as a class name and starts it as
 * an activity with param as an extra. Any other openType, including null, does nothing after the
 * log lines.
 */
package com.eldavik.gmp.xsm.push.support;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.eldavik.gmp.xsm.push.AbstractMsgHandler;
import com.eldavik.gmp.xsm.push.IMsgBody;
import com.eldavik.gmp.xsm.push.PushUtils;
import com.eldavik.gmp.xsm.push.message.PluginMessage;
import com.eldavik.gmp.xsm.webview.WebViewActivity;

import unnamed.ToastUtil;

/**
 * @describe H5或Native插件消息处理
 */

public class PluginMsgHandler extends AbstractMsgHandler {
    public static final String LOG_TAG = "PustTest";

    @Override
    public void handle(Context context, IMsgBody msgBody) {
        PluginMessage message = (PluginMessage) msgBody;
        Log.v("PushTest", getClass().getSimpleName() + "_type:" + message.getType());
        Log.v("PushTest", TextUtils.isEmpty(message.getOpenType()) ? "empty" : message.getOpenType());
        Log.v("PushTest", TextUtils.isEmpty(message.getUrl()) ? "empty" : message.getUrl());
        Log.v("PushTest", TextUtils.isEmpty(message.getParam()) ? "empty" : message.getParam());

        if ("0".equals(message.getOpenType())) {//H5
            String url = message.getUrl();
            String param = message.getParam();
            // For url "a/b" and param "x" this builds "a/b?param=x", which WebViewActivity
            // receives as its webpath extra along with the short title.
            String webPath = url + "?param=" + param;
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("title", message.getShortTitle());
            intent.putExtra("webpath", webPath);
            context.startActivity(intent);

        } else if ("1".equals(message.getOpenType())) {//Android插件
            try {
                // url must be a fully qualified activity class name here; a failed lookup or start
                // is caught below and reported with a toast.
                Class cls = Class.forName(message.getUrl());
                Intent intent = new Intent(context, cls);
                intent.putExtra("param", message.getParam());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // REORDER_TO_FRONT brings an existing instance of that activity forward instead of
                // stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(context, "打开插件失败");
            }
        }
    }

    @Override
    public boolean supports(String type) {
        return PushUtils.TYPE_CODE_4.equals(type); // 插件跳转
    }
}
