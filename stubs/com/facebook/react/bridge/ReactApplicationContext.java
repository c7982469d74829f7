// Stand-in for React Native: the React context of the application.
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {

    public ReactApplicationContext(Context context, String sourceURL) {
        super(context.getApplicationContext(), sourceURL);
    }
}
