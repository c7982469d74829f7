// Stand-in for React Native: an activity that shows the React Native app named by getMainComponentName() in a ReactRootView.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import javax.annotation.Nullable;

/**
 * Unlike React Native's ReactActivity, this one forwards no activity results, new intents, key
 * events or permission results to the instance manager, and it does not implement
 * PermissionAwareActivity.
 */
public abstract class ReactActivity extends Activity implements DefaultHardwareBackBtnHandler {

    private @Nullable ReactRootView mReactRootView;

    protected @Nullable String getMainComponentName() {
        return null;
    }

    protected ReactNativeHost getReactNativeHost() {
        return ((ReactApplication) getApplication()).getReactNativeHost();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String mainComponentName = getMainComponentName();
        if (mainComponentName != null) {
            mReactRootView = new ReactRootView(this);
            mReactRootView.startReactApplication(getReactNativeHost().getReactInstanceManager(), mainComponentName, null);
            setContentView(mReactRootView);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getReactNativeHost().hasInstance()) {
            getReactNativeHost().getReactInstanceManager().onHostResume(this, this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (getReactNativeHost().hasInstance()) {
            getReactNativeHost().getReactInstanceManager().onHostPause(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
            mReactRootView = null;
        }
        if (getReactNativeHost().hasInstance()) {
            getReactNativeHost().getReactInstanceManager().onHostDestroy(this);
        }
    }

    @Override
    public void onBackPressed() {
        if (getReactNativeHost().hasInstance()) {
            getReactNativeHost().getReactInstanceManager().onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }
}
