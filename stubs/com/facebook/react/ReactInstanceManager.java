// Stand-in for React Native: creates the React context with the packages' native modules and view managers and runs the root views' apps in it.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class ReactInstanceManager {

    public interface ReactInstanceEventListener {
        void onReactContextInitialized(ReactContext context);
    }

    /** The JS side's app registry, as the root views' apps are started in it. */
    interface AppRegistry {
        void runApplication(String appKey, Object appParameters);
    }

    // Read and written by name through reflection (unnamed.BundleUpdater).
    private @Nullable String mJSBundleFile;
    private @Nullable JSBundleLoader mBundleLoader;

    private final Application mApplication;
    private final List<ReactPackage> mPackages;
    private final List<ReactRootView> mAttachedRootViews = new ArrayList<>();
    private final List<ReactInstanceEventListener> mListeners = new ArrayList<>();
    private LifecycleState mLifecycleState;
    private @Nullable ReactContext mCurrentReactContext;
    private @Nullable Activity mCurrentActivity;
    private @Nullable DefaultHardwareBackBtnHandler mBackBtnHandler;

    private ReactInstanceManager(Builder builder) {
        mApplication = builder.mApplication;
        mPackages = builder.mPackages;
        mLifecycleState = builder.mLifecycleState;
        mJSBundleFile = builder.mJSBundleFile;
        mBundleLoader = JSBundleLoader.createFileLoader(
                mJSBundleFile != null ? mJSBundleFile : "assets://" + builder.mBundleAssetName);
    }

    public static Builder builder() {
        return new Builder();
    }

    public @Nullable ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    public LifecycleState getLifecycleState() {
        return mLifecycleState;
    }

    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        mListeners.add(listener);
    }

    public void removeReactInstanceEventListener(ReactInstanceEventListener listener) {
        mListeners.remove(listener);
    }

    /** Builds a new React context from the packages (at once here) and starts every attached root view in it. */
    public void recreateReactContextInBackground() {
        ReactApplicationContext context = new ReactApplicationContext(mApplication,
                mJSBundleFile != null ? mJSBundleFile : mBundleLoader.getSourceUrl());
        for (ReactPackage reactPackage : mPackages) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                context.getNativeModules().put(module.getName(), module);
            }
            for (ViewManager viewManager : reactPackage.createViewManagers(context)) {
                context.getViewManagers().put(viewManager.getName(), viewManager);
            }
        }
        if (mCurrentActivity != null && mLifecycleState == LifecycleState.RESUMED) {
            context.onHostResume(mCurrentActivity);
        }
        mCurrentReactContext = context;
        for (ReactRootView rootView : mAttachedRootViews) {
            runApplication(rootView);
        }
        for (ReactInstanceEventListener listener : new ArrayList<>(mListeners)) {
            listener.onReactContextInitialized(context);
        }
    }

    void attachRootView(ReactRootView rootView) {
        if (!mAttachedRootViews.contains(rootView)) {
            mAttachedRootViews.add(rootView);
        }
        if (mCurrentReactContext == null) {
            recreateReactContextInBackground();
        } else {
            runApplication(rootView);
        }
    }

    void detachRootView(ReactRootView rootView) {
        mAttachedRootViews.remove(rootView);
    }

    private void runApplication(ReactRootView rootView) {
        // The root view's Bundle goes in as the app parameters, without the root tag that React
        // Native adds, and no JS runs: the context only records the call.
        mCurrentReactContext.getJSModule(AppRegistry.class)
                .runApplication(rootView.getJSModuleName(), rootView.getAppProperties());
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        mCurrentActivity = activity;
        mBackBtnHandler = defaultBackButtonImpl;
        mLifecycleState = LifecycleState.RESUMED;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostResume(activity);
        }
    }

    public void onHostPause(Activity activity) {
        // This ignores the activity, does not pause the React context and keeps the back handler,
        // whereas React Native's onHostPause pauses the context and clears the handler.
        mLifecycleState = LifecycleState.BEFORE_RESUME;
    }

    public void onHostDestroy(Activity activity) {
        if (activity == mCurrentActivity) {
            mCurrentActivity = null;
            mBackBtnHandler = null;
            mLifecycleState = LifecycleState.BEFORE_CREATE;
            if (mCurrentReactContext != null) {
                mCurrentReactContext.onHostDestroy();
            }
        }
    }

    /**
     * Both this and onActivityResult do nothing here, whereas React Native hands new intents and
     * activity results to the React context and its listeners.
     */
    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /** Hands back to JS; no JS handler runs here, so the default back action follows, as JS does when none takes it. */
    public void onBackPressed() {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("hardwareBackPress", null);
        }
        if (mBackBtnHandler != null) {
            mBackBtnHandler.invokeDefaultOnBackPressed();
        }
    }

    public void destroy() {
        mLifecycleState = LifecycleState.BEFORE_CREATE;
        mCurrentActivity = null;
        mBackBtnHandler = null;
        mCurrentReactContext = null;
        mAttachedRootViews.clear();
    }

    public static class Builder {
        private Application mApplication;
        private final List<ReactPackage> mPackages = new ArrayList<>();
        private LifecycleState mLifecycleState = LifecycleState.BEFORE_CREATE;
        private @Nullable String mJSBundleFile;
        private @Nullable String mBundleAssetName;

        public Builder setApplication(Application application) {
            mApplication = application;
            return this;
        }

        public Builder setJSBundleFile(String jsBundleFile) {
            mJSBundleFile = jsBundleFile;
            return this;
        }

        public Builder setBundleAssetName(String bundleAssetName) {
            mBundleAssetName = bundleAssetName;
            return this;
        }

        /**
         * Ignored here, as is setUseDeveloperSupport, so no dev server is set up; React Native
         * keeps both for developer support.
         */
        public Builder setJSMainModulePath(String jsMainModulePath) {
            return this;
        }

        public Builder addPackage(ReactPackage reactPackage) {
            mPackages.add(reactPackage);
            return this;
        }

        public Builder setUseDeveloperSupport(boolean useDeveloperSupport) {
            return this;
        }

        public Builder setInitialLifecycleState(LifecycleState initialLifecycleState) {
            mLifecycleState = initialLifecycleState;
            return this;
        }

        /**
         * No checks are made here, whereas React Native's build throws when no application has
         * been set.
         */
        public ReactInstanceManager build() {
            return new ReactInstanceManager(this);
        }
    }
}
