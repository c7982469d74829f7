// Stand-in for the zbar scanner library's permission helper (part of a camera-scanner SDK): checks
// and asks through the app's own permission helper.
package com.zbar.lib.premission;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import unnamed.ArrayCallback;

public class PermissionsUtil {

    public static boolean hasPermission(Context context, String... permissions) {
        return com.eldavik.gmp.xsm.commonlib.permissions.utils.PermissionsUtil.hasPermissions(context, permissions);
    }

    public static void requestPermission(Context context, final PermissionListener listener, String... permissions) {
        com.eldavik.gmp.xsm.commonlib.permissions.utils.PermissionsUtil.requestPermissions((Activity) context, new ArrayCallback() {
            @Override
            public void onGranted(@NonNull String[] granted) {
                listener.permissionGranted(granted);
            }

            @Override
            public void onDenied(@NonNull String[] denied) {
                listener.permissionDenied(denied);
            }
        }, permissions);
    }
}
