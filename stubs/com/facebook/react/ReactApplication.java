// Stand-in for React Native: an application that owns the React Native host.
package com.facebook.react;

public interface ReactApplication {

    ReactNativeHost getReactNativeHost();
}
