// Stand-in for React Native: names the JS bundle a React context loads.
package com.facebook.react.bridge;

public class JSBundleLoader {

    private final String mSourceUrl;

    private JSBundleLoader(String sourceUrl) {
        mSourceUrl = sourceUrl;
    }

    public static JSBundleLoader createFileLoader(String fileName) {
        return new JSBundleLoader(fileName);
    }

    public String getSourceUrl() {
        return mSourceUrl;
    }
}
