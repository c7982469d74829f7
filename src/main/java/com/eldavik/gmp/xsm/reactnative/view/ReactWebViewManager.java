/*
 * View manager that exposes WebViewWrapper to JavaScript as "NativeWebView", with a url prop, one
 * load command and an onTitleChange direct event. Each new view immediately loads the user's
 * stored find-page URL, or a fixed fallback when that is empty, and reports every title change
 * back to JavaScript by its own view id. getCommandsMap and
 * getExportedCustomDirectEventTypeConstants are what let JavaScript address the load command by
 * name and attach the onTitleChange handler.
 */
package com.eldavik.gmp.xsm.reactnative.view;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.eldavik.gmp.xsm.webview.WebViewWrapper;

import java.util.Map;

import unnamed.Logger;
import unnamed.AppPrefs;

/**
 *
 * <B>类描述：</B>
 * WebView管理类，作用是将view和module关联，作为一个ReactPackage注册到react-native的ReactInstanceManager中<BR>
 */

public class ReactWebViewManager extends SimpleViewManager<WebViewWrapper> {

    /**
     * getName returns this, and JavaScript looks the component up by this name.
     */
    public static final String REACT_CLASS = "NativeWebView";
    // 标题变化事件名
    public static final String EVENT_TITLE_CHANGED = "onTitleChange";
    //页面跳转命令及对应的命令编号
    private static final String LOAD_URL = "load";
    /**
     * The number JavaScript sends to receiveCommand, found through the name in getCommandsMap.
     */
    private static final int LOAD_URL_ID = 1;
    /**
     * Overwritten by each createViewInstance; every title listener emits through the context
     * stored last.
     */
    private ThemedReactContext mReactContext;

    /**
     * The manager keeps only the most recently created view; commands and title events go to the
     * view they belong to, even when several exist.
     */
    private WebViewWrapper mWebViewWrapper;

    @Override
    protected WebViewWrapper createViewInstance(final ThemedReactContext reactContext) {
        mReactContext = reactContext;
        // Created with the current activity rather than the themed context.
        mWebViewWrapper = new WebViewWrapper(reactContext.getCurrentActivity());
        String findPageUrl = AppPrefs.getUserInfo().getFoundUrl();
        Logger.debug("findPageURL=" + findPageUrl);
        // A null or empty stored URL falls back to a fixed address.
        if (TextUtils.isEmpty(findPageUrl)) {
            findPageUrl = "http://portal.example/find.html";
        }
        mWebViewWrapper.loadUrl(findPageUrl, false);
        // Captured so each listener reports with its own view's id rather than the field, which
        // the next view replaces.
        final WebViewWrapper webViewWrapper = mWebViewWrapper;
        // 接收web页面的标题
        mWebViewWrapper.addOnTitleChangedListener(title -> {
            WritableMap titleName = Arguments.createMap();
            titleName.putString("title", title);
            // Dispatched by view id; the event name must equal the key exported in
            // getExportedCustomDirectEventTypeConstants.
            mReactContext.getJSModule(RCTEventEmitter.class)
                    .receiveEvent(webViewWrapper.getId(), "onTitleChange", titleName);
        });
        return mWebViewWrapper;
    }

    @ReactProp(name = "url")
    public void setUrl(WebViewWrapper webview, @Nullable String url) {
        Logger.debug("setUrl=" + url);
        // Runs each time JavaScript sets or changes the url prop; a null value is passed through
        // as given.
        webview.loadUrl(url);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Nullable
    @Override
    public Map getExportedCustomDirectEventTypeConstants() // 这块是将event映射到jsx

    {
        MapBuilder.Builder builder = MapBuilder.builder();
        // Maps the native event to a JSX prop of the same name, so onTitleChange receives the map
        // holding "title".
        builder.put(EVENT_TITLE_CHANGED, MapBuilder.of("registrationName", EVENT_TITLE_CHANGED));
        return builder.build();
    }

    @javax.annotation.Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of(LOAD_URL, LOAD_URL_ID);
    }

    @Override
    public void receiveCommand(WebViewWrapper root, int commandId, @javax.annotation.Nullable ReadableArray args) {
        if (commandId == LOAD_URL_ID) {//路由注入到页面
            // Takes the URL from the first command argument.
            Logger.debug("receiveCommand id=" + commandId + "arg=" + args.getString(0));
            root.loadUrl(args.getString(0));
        }
        // The base handler runs for every command, including load.
        super.receiveCommand(root, commandId, args);
    }

}
