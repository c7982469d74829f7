// Stand-in for React Native: base of a native module made with the React context; its constants go to JS.
package com.facebook.react.bridge;

import java.util.Map;

import javax.annotation.Nullable;

public abstract class ReactContextBaseJavaModule implements NativeModule {

    /**
     * The context is dropped here; React Native keeps it for getReactApplicationContext.
     */
    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
    }

    public @Nullable Map<String, Object> getConstants() {
        return null;
    }
}
