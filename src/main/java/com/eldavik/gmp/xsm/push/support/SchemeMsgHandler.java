/*
 * Opens the URI of a SchemeMessage (TYPE_CODE_7): values starting with "http" go to the in-app
 * WebViewActivity as its webpath extra, and anything else is handed to the system as the data of
 * an intent with no action. An empty or null skipSchema opens nothing.
 */
package com.eldavik.gmp.xsm.push.support;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.eldavik.gmp.xsm.push.AbstractMsgHandler;
import com.eldavik.gmp.xsm.push.IMsgBody;
import com.eldavik.gmp.xsm.push.PushUtils;
import com.eldavik.gmp.xsm.push.message.SchemeMessage;
import com.eldavik.gmp.xsm.webview.WebViewActivity;

/**
 * @describe 其他跳转URI
 */
public class SchemeMsgHandler extends AbstractMsgHandler {
    @Override
    public void handle(Context context, IMsgBody msgBody) {
        SchemeMessage message = (SchemeMessage) msgBody;
        String skipSchema = message.getSkipSchema();
        try {
            if (!TextUtils.isEmpty(skipSchema)) {
                if (skipSchema.startsWith("http")) { //如果是http://打头的链接，先跳转到内嵌浏览器
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("webpath", skipSchema);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(skipSchema));
                    context.startActivity(intent);
                }
            }
        }catch (Exception e){
            // Exceptions from starting the activity, such as no activity matching the intent, are
            // printed and otherwise ignored.
            e.printStackTrace();
        }

    }

    @Override
    public boolean supports(String type) {
        return PushUtils.TYPE_CODE_7.equals(type); // 跳转指定uri
    }
}
