// Stand-in for React Native: an array received from JS.
package com.facebook.react.bridge;

public interface ReadableArray {

    String getString(int index);
}
