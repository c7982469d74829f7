package net.drarara.pay.webview.payjs;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import net.drarara.pay.utils.LogUtil;

/**
 * 支付插入到js中的功能提供实现类
 */
public abstract class BaseJsInterface implements JsMethodInterface {
    protected final String TAG = this.getClass().getSimpleName();

    private Activity mActivity;
    private WebView mWebView;
    private Handler mHandler = new Handler( Looper.getMainLooper());

    public BaseJsInterface(Activity mActivity, WebView mWebView) {
        this.mActivity = mActivity;
        this.mWebView = mWebView;
    }

    protected void executeJsMethod(String jsMethod, String parameters) {
        if (mWebView ==null) throw new IllegalStateException("没有设置webview对象，无法执行js方法");
        mHandler.post(new Runnable() {
            @Override
            public void run(){
                // 参数写入js字符串：转义反斜杠、单引号和换行，%写作%25，以免javascript: URL解码时被改掉
                mWebView.loadUrl(String.format("javascript:%s('%s')" , jsMethod , String.valueOf(parameters).replace("\\", "\\\\").replace("'", "\\'")
                        .replace("\n", "\\n").replace("\r", "\\r").replace("%", "%25")));
            }
        });

    }

    public Activity getActivity() {
        return mActivity;
    }

    public WebView getWebView() {
        return mWebView;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    protected void log(String msg){
        LogUtil.d(TAG,msg);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void finish() {

    }
}
