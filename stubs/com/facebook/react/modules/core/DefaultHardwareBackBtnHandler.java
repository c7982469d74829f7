// Stand-in for React Native: runs the default back action when JS doesn't take the back press.
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {

    void invokeDefaultOnBackPressed();
}
