/*
 * Builds the JavaScript bridge objects for one WebView and passes Activity lifecycle callbacks on
 * to them. The constructor fills two lists, executors and jsMethods. It registers each element
 * with the WebView under its own binder name. After that, every lifecycle method walks the lists
 * in insertion order. The Context passed in must be an Activity, because both init methods cast it
 * and would throw ClassCastException otherwise. The toolbar-driven executors are created only when
 * a ToolbarViews is supplied.
 */
package com.eldavik.gmp.xsm.webview.jsBridge.jsapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.drarara.pay.webview.payjs.EcardPayJsMethod;
import net.drarara.pay.webview.payjs.JsMethodInterface;
import net.drarara.pay.webview.payjs.PayJsMethod;

import unnamed.JsBinder;
import unnamed.ToolbarViews;

public class JsApiHelper implements JsApiInterface {

    private Context context;
    private WebView webView;
    private ToolbarViews navbarConfig;

    /**
     * Filled once by initExecutors; list order is the order in which every lifecycle event reaches
     * the executors.
     */
    private List<JsBinder> executors = new ArrayList<JsBinder>();
    /**
     * Payment objects of a separate interface, kept apart because they receive fewer callbacks:
     * onNewIntent and onDestroy are never forwarded to them.
     */
    private List<JsMethodInterface> jsMethods = new ArrayList<JsMethodInterface>();

    public JsApiHelper(Context context, WebView webView, ToolbarViews navbarConfig) {
        this.context = context;
        this.webView = webView;
        this.navbarConfig = navbarConfig;
        // Executors are registered before payment methods. If two objects returned the same binder
        // name, the later addJavascriptInterface call would replace the earlier object in the
        // WebView.
        initExecutors();
        initJsMethods();
    }

    private void initExecutors() {
        executors.add(new AuthenticateJsExecutor(webView));
        executors.add(new DefaultJsExecutor(webView));
        //分享
        executors.add(new ShareJsExecutor(webView));
        //调用相机
        executors.add(new CameraJsExecutor(webView));
        //插件消息推送
        executors.add(new PluginMsgPushJsExecutor(webView));
        //定位
        executors.add(new LocaltionJsExecutor(webView));
        //支付
        executors.add(new PayWayJsExecutor(webView));
        //扫条码
        executors.add(new ScanBarcodeJsExecutor(webView));
        //网络状态
        executors.add(new NetworkStatusJsExecutor(webView));
        executors.add(new SelectImageJsExecutor(webView));
        executors.add(new SelectImage1JsExecutor(webView));
        // webview js
        executors.add(new Html5JsExecutor(webView));
        // webview js
        executors.add(new CallbackJsExecutor(webView));
        // webview js 关于
        executors.add(new AboutPhoneJsExector(webView));

        // The title, menu and navbar-colour executors all take views or config from navbarConfig.
        // Without one they are never created, so pages find no object under their binder names.
        if (null != navbarConfig) {
            //标题Text
            executors.add(new TitleJsExecutor(webView, navbarConfig.getTitleText()));
            //右边菜单
            executors.add(new MenuJsExecutor(webView, navbarConfig.getMenuIcon(), navbarConfig.getRightText(), (LinearLayout) navbarConfig.getContainer(), navbarConfig));
            //新标题栏
            executors.add(new Menu1JsExecutor(webView, navbarConfig.getMenuIcon(), navbarConfig.getRightText(), (LinearLayout) navbarConfig.getContainer(), navbarConfig));
            //设置标题栏颜色
            executors.add(new SetNavbarColorJsExecutor(webView, navbarConfig));
        }

        // Each executor gets the Activity before page scripts can reach it under the name from
        // getBinderName().
        for (JsBinder executor : executors) {
            executor.setContext((Activity) context);
            webView.addJavascriptInterface(executor, executor.getBinderName());
        }
    }

    private void initJsMethods() {
        //一卡通支付
        jsMethods.add(new EcardPayJsMethod((Activity) context, webView));
        jsMethods.add(new PayJsMethod((Activity) context, webView));
        for (JsMethodInterface jsMethod : jsMethods) {
            webView.addJavascriptInterface(jsMethod, jsMethod.getBindName());
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        for (JsBinder executor : executors) {
            executor.onNewIntent(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (JsBinder executor : executors) {
            executor.onActivityResult(requestCode, resultCode, data);
        }
        for (JsMethodInterface jsMethod : jsMethods) {
            jsMethod.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        for (JsBinder executor : executors) {
            executor.onResume();
        }

        for (JsMethodInterface jsMethod : jsMethods) {
            jsMethod.onResume();
        }
    }

    @Override
    public void onPause() {
        for (JsBinder executor : executors) {
            executor.onPause();
        }

        for (JsMethodInterface jsMethod : jsMethods) {
            jsMethod.onPause();
        }
    }

    @Override
    public void finish() {
        for (JsBinder excutor : executors) {
            excutor.finish();
        }

        for (JsMethodInterface jsMethod : jsMethods) {
            jsMethod.finish();
        }

    }

    @Override
    public void onDestroy() {
        for (JsBinder executor : executors) {
            executor.onDestroy();
        }
    }

    /**
     * Menu1JsExecutor extends MenuJsExecutor, so this instanceof test matches both menu executors.
     * Both were built with the same container, so the container is hidden once per match.
     */
    public void hideMenu() {
        for (JsBinder executor : executors) {
            if (executor instanceof MenuJsExecutor) {
                ((MenuJsExecutor) executor).hideMenu();
            }
        }
    }

}
