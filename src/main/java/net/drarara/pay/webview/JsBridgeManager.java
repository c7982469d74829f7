/*
 * Builds the JavaScript bridge objects that a WebView page can call, registers them on the
 * WebView, and passes the host activity's lifecycle events on to them. The constructor fills two
 * lists: standard executors, which get the activity through setContext, and payment methods, which
 * take it in their constructors. Each entry is registered with addJavascriptInterface under the
 * name it reports. Every later method loops the executors first and then the payment methods.
 * Permission results are the only event that goes to the executors alone.
 */
package net.drarara.pay.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.drarara.pay.view.NumberKeyboardView;
import net.drarara.pay.webview.jsapi.CameraJsExecutor;
import net.drarara.pay.webview.jsapi.CommonResultJsExecutor;
import net.drarara.pay.webview.jsapi.JsExecutable;
import net.drarara.pay.webview.jsapi.KeyboardJsExecutor;
import net.drarara.pay.webview.jsapi.Menu1JsExecutor;
import net.drarara.pay.webview.jsapi.MenuJsExecutor;
import net.drarara.pay.webview.jsapi.TitleJsExecutor;
import net.drarara.pay.webview.jsapi.VirtualCardPayResultJsExecutor;
import net.drarara.pay.webview.jsapi.WalletPayResultJsExecutor;
import net.drarara.pay.webview.payjs.EcardPayJsMethod;
import net.drarara.pay.webview.payjs.JsMethodInterface;
import net.drarara.pay.webview.payjs.PayJsMethod;

/**
 * js交互接口，委托类
 */
public class JsBridgeManager {

    // js标准接口
    private List<JsExecutable> jsExecutors = new ArrayList<>();
    // js支付接口
    private List<JsMethodInterface> jsMethods = new ArrayList<>();
    /**
     * Supplies the menu icon, text and layout to the two menu executors. When it is null, neither
     * menu executor is created or registered.
     */
    private MenuHost menuProvider;

    /**
     * The WebView exposes the registered objects only to pages loaded after this call, so it must
     * run before the first load. WebViewActivity keeps that order by calling it from onCreate
     * before loadUrl or postUrl.
     */
    @SuppressLint("JavascriptInterface")
    public JsBridgeManager(Activity activity, WebView webView, TextView titleView, NumberKeyboardView keyboardView, MenuHost menuProvider) {
        this.menuProvider = menuProvider;

        // js标准接口
        jsExecutors.add(new TitleJsExecutor(webView, titleView));
        jsExecutors.add(new CameraJsExecutor(webView));
        jsExecutors.add(new KeyboardJsExecutor(webView, keyboardView));

        jsExecutors.add(new WalletPayResultJsExecutor(webView));
        jsExecutors.add(new VirtualCardPayResultJsExecutor(webView));
        jsExecutors.add(new CommonResultJsExecutor(webView));

        // Both menu executors read the same three views from the host, so they share one icon,
        // text and layout.
        if (this.menuProvider != null) {
            jsExecutors.add(new MenuJsExecutor(webView, this.menuProvider.getMenuIcon(), this.menuProvider.getMenuTextView(), this.menuProvider.getMenuLayout(), this.menuProvider));
            jsExecutors.add(new Menu1JsExecutor(webView, this.menuProvider.getMenuIcon(), this.menuProvider.getMenuTextView(), this.menuProvider.getMenuLayout(), this.menuProvider));
        }

        // 注册
        for (JsExecutable executable : jsExecutors) {
            // The context is set before registration so an executor already holds the activity
            // when page script first calls it.
            executable.setContext(activity);
            // Registration reuses a name if two objects report the same one, and a later object
            // with that name replaces an earlier one. The payment methods are registered after all
            // executors, so they would win such a clash.
            webView.addJavascriptInterface(executable, executable.getBinderName());
        }

        // js支付接口
        jsMethods.add(new EcardPayJsMethod(activity, webView));
        jsMethods.add(new PayJsMethod(activity, webView));

        // 注册
        for (JsMethodInterface jmi : jsMethods) {
            // Payment methods report their name through getBindName, not getBinderName.
            webView.addJavascriptInterface(jmi, jmi.getBindName());
        }
    }

    public void onResume() {
        for (JsExecutable executable : jsExecutors) {
            executable.onResume();
        }

        for (JsMethodInterface jmi : jsMethods) {
            jmi.onResume();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (JsExecutable executable : jsExecutors) {
            executable.onActivityResult(requestCode, resultCode, data);
        }

        for (JsMethodInterface jmi : jsMethods) {
            jmi.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Only the standard executors receive permission results. The payment methods are skipped
     * here.
     */
    public void dispatchRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (JsExecutable executable : jsExecutors) {
            executable.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onNewIntent(Intent intent) {
        for (JsExecutable executable : jsExecutors) {
            executable.onNewIntent(intent);
        }

        for (JsMethodInterface jmi : jsMethods) {
            jmi.onNewIntent(intent);
        }
    }

    public void onPause() {
        for (JsExecutable executable : jsExecutors) {
            executable.onPause();
        }

        for (JsMethodInterface jmi : jsMethods) {
            jmi.onPause();
        }
    }

    /**
     * Called from WebViewActivity.finish() before the activity's own finish, so the bridges see it
     * while the activity is still running.
     */
    public void finish() {
        for (JsExecutable executable : jsExecutors) {
            executable.finish();
        }

        for (JsMethodInterface jmi : jsMethods) {
            jmi.finish();
        }
    }

    public void onDestroy() {
        for (JsExecutable executable : jsExecutors) {
            executable.onDestroy();
        }

        for (JsMethodInterface jmi : jsMethods) {
            jmi.onDestroy();
        }
    }
}
