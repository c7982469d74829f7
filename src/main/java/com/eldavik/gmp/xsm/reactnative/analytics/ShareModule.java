package com.eldavik.gmp.xsm.reactnative.analytics;

import android.app.Activity;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import unnamed.ShareInitializer;

/**
 * The share module of the JS app; sets up the share SDK for the main screen.
 */
public class ShareModule extends ReactContextBaseJavaModule {

    public ShareModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // The name under which JS code finds this module.
        return "ShareModule";
    }

    /**
     * This is static and not a React method, so JS cannot call it. Native code passes in the
     * activity.
     */
    public static void initSocialSDK(Activity activity) {
        ShareInitializer.init(activity);
    }
}
