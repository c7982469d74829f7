/*
 * Sets the native title from page script. setTitle stores parCallBack, queues parValue to a
 * handler, and the handler parses it as a JSON object, shows its "title" field and answers the
 * callback with "true". The callback name sits in a field until the handler runs, so two quick
 * calls both answer under the newer name.
 */
package net.drarara.pay.webview.jsapi;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

/**
 * 设置标题实现api
 *
 */
public class TitleJsExecutor extends AbstractJsExecutor {

    public static final String METHOD_SET_TITLE = "setTitle";
    private TextView tv_title;
    private String mCallbackMethodName;

    public TitleJsExecutor(WebView webView, TextView tv_title) {
        super(webView);
        this.tv_title = tv_title;
    }

    @Override
    public String getBinderName() {
        return "ncpPaySdk_title";
    }

    @Override
    protected String getMethodValue(Context context, String methodName, String paramsJson) {

        if (METHOD_SET_TITLE.equals(methodName)) {
            JSONObject paramsObj = JSONObject.parseObject(paramsJson);
            mCallbackMethodName = paramsObj.getString("parCallBack");
            String jsonTitle = paramsObj.getString("parValue");
            Message msg = new Message();
            msg.obj = jsonTitle;
            // what stays 0, which is fine because the callback does not check it.
            handler.sendMessage(msg);
        } else {
            throw new UnsupportedOperationException("not found method: " + methodName);
        }

        return "true";
    }

    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Without a title view, nothing is shown and no callback is sent.
            if (tv_title != null) {
                // For example, parValue {"title":"Pay"} sets the text to Pay. A missing key yields
                // a null title.
                String title = JSONObject.parseObject(String.valueOf(msg.obj)).getString("title");
                tv_title.setText(title);
                executeJsMethod(mCallbackMethodName, "true");
            }
            return false;
        }
    });

}
