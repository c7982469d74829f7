// Stand-in for React Native: a native module that JS finds by its name.
package com.facebook.react.bridge;

public interface NativeModule {

    String getName();
}
