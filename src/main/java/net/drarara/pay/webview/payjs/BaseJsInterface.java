/*
 * Base for objects exposed to page script. It keeps the activity and WebView, and lets subclasses
 * call a named page function with one string argument through executeJsMethod. The lifecycle and
 * result hooks are empty, so subclasses override only the ones they need.
 */
package net.drarara.pay.webview.payjs;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import net.drarara.pay.utils.LogUtil;

import unnamed.JsBridgeBinder;

/**
 * 支付插入到js中的功能提供实现类
 */
public abstract class BaseJsInterface implements JsMethodInterface {
    protected final String TAG = this.getClass().getSimpleName();

    private Activity mActivity;
    private WebView mWebView;
    /**
     * Tied to the main looper because JavascriptInterface methods run off the UI thread, while
     * WebView calls belong on the UI thread.
     */
    private Handler mHandler = new Handler( Looper.getMainLooper());

    public BaseJsInterface(Activity mActivity, WebView mWebView) {
        this.mActivity = mActivity;
        this.mWebView = mWebView;
    }

    protected void executeJsMethod(String jsMethod, String parameters) {
        // The null check runs on the calling thread, before anything is posted.
        if (mWebView ==null) throw new IllegalStateException("没有设置webview对象，无法执行js方法");
        mHandler.post(new Runnable() {
            @Override
            public void run(){
                // For example, jsMethod cb with parameters abc becomes
                // loadUrl("javascript:cb('…')"), where the argument is abc passed through
                // JsBridgeBinder.toJsString and placed inside single quotes.
                mWebView.loadUrl(String.format("javascript:%s('%s')" , jsMethod , JsBridgeBinder.toJsString(parameters)));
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
