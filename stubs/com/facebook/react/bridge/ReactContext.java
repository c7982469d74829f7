// Stand-in for React Native: the React context; it holds the native modules and view managers, and records what native code sends to JS.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.uimanager.ViewManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class ReactContext extends ContextWrapper {

    private final String mSourceURL;
    private final Map<String, NativeModule> mNativeModules = new LinkedHashMap<>();
    private final Map<String, ViewManager> mViewManagers = new LinkedHashMap<>();
    private final List<String> mJSCalls = new ArrayList<>();
    private @Nullable Activity mCurrentActivity;

    public ReactContext(Context base, String sourceURL) {
        super(base);
        mSourceURL = sourceURL;
    }

    /** A JS module: each call on it is recorded as "Module.method[args]" (no JS runs here). */
    @SuppressWarnings("unchecked")
    public <T> T getJSModule(Class<T> jsInterface) {
        return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            getJSCalls().add(jsInterface.getSimpleName() + "." + method.getName() + Arrays.toString(args));
            return null;
        });
    }

    public List<String> getJSCalls() {
        return mJSCalls;
    }

    /**
     * React Native's context has no such getter; its modules are reached through its catalyst
     * instance.
     */
    public Map<String, NativeModule> getNativeModules() {
        return mNativeModules;
    }

    public Map<String, ViewManager> getViewManagers() {
        return mViewManagers;
    }

    public String getSourceURL() {
        return mSourceURL;
    }

    public @Nullable Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    /**
     * Only the activity is stored; React Native's context also tells its lifecycle listeners,
     * which cannot be added here.
     */
    public void onHostResume(Activity activity) {
        mCurrentActivity = activity;
    }

    public void onHostDestroy() {
        mCurrentActivity = null;
    }

    public void runOnUiQueueThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
