// Stand-in for React Native: a map sent from native code to JS.
package com.facebook.react.bridge;

public interface WritableMap {

    void putString(String key, String value);
}
