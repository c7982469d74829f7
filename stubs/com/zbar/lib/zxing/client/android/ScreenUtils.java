// Stand-in for the zbar scanner library's screen helper (part of a camera-scanner SDK): the screen size in pixels.
package com.zbar.lib.zxing.client.android;

import android.content.Context;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
