package net.drarara.pay.webview.jsapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import unnamed.JsBridgeBinder;

/**
 * 抽象的web执行类
 */
public abstract class AbstractJsExecutor implements JsExecutable {

    /**
     * The WebView is fixed at construction, and executeJsMethod needs it to be non-null.
     */
    private WebView webview;
    private Activity context; //使用activity来执行相应的交互操作，如拨打电话、发送短信、调用相机等操作

    public AbstractJsExecutor(WebView webview){
        this.webview = webview;
    }

    @Override
    @JavascriptInterface
    public String executeBindMethod(String method, String params) {

        // Only null or empty names are rejected here. Unknown names are left to each subclass's
        // getMethodValue.
        if (TextUtils.isEmpty(method)) {
            throw new IllegalArgumentException("method invoked not found: " + method);
        }

        // Passes the Activity last given to setContext, which stays null until setContext is
        // called.
        return getMethodValue(context, method, params);
    }

    /**
     * 细分json结果
     * @param context 当前activity
     * @param method 调用的方法名
     * @param params 方法参数（json）
     * @return 返回给js的结果
     */
    protected abstract String getMethodValue(Context context, String method, String params);


    /**
     * 执行web中定义的js方法
     *
     * @param jsMethod js方法名
     * @param parameters 参数
     */
    @Override
    public void executeJsMethod(final String jsMethod, final String parameters) {
        if (webview != null) {
            // The call is posted to the WebView's queue so loadUrl runs on the UI thread, even
            // though bridge methods are invoked on a background thread.
            webview.post(new Runnable() {

                @Override
                public void run() {
                    // The parameters sit inside single quotes, so they go through
                    // JsBridgeBinder.toJsString first. jsMethod is inserted as is, giving the form
                    // javascript:cb('…').
                    webview.loadUrl(String.format("javascript:%s('%s')", jsMethod, JsBridgeBinder.toJsString(parameters)));
                }
            });
        } else {
            throw new IllegalStateException("没有设置webview对象，无法执行js方法");
        }
    }

    @Override
    public WebView getWebView() {
        return webview;
    }

    @Override
    public void setContext(Activity context) {
        this.context = context;
    }
    @Override
    public Activity getContext() {
        return context;
    }

    /**
     * Lifecycle hooks do nothing by default, so subclasses override only the ones they need.
     */
    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void finish() {
    }

    /**
     * 处理activity的回调函数
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 返回的数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
    /**
     * Callback for the result from requesting permissions.
     *
     * @param requestCode  The request code passed when requesting the permissions.
     * @param permissions  The requested permissions.
     * @param grantResults The grant results for the corresponding permissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){

    }
}
