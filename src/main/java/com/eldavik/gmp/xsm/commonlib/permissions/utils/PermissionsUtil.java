/*
 * Checks whether permissions are granted and, on Android 6 and later, asks for them by adding a
 * RequestFragment with no view to the activity. When the system creates the fragment, it makes the
 * request. On the answer it collects the refused names, removes itself and reports once: onGranted
 * with all names, or onDenied with only the refused ones.
 */
package com.eldavik.gmp.xsm.commonlib.permissions.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import unnamed.ArrayCallback;

/**
 * Checks permissions, and asks for them through a fragment without a view that the activity hosts
 * until the answer comes.
 */
public class PermissionsUtil {

    private static final String TAG = "PermissionsUtil";

    /**
     * True only when every name is granted; an empty list gives true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, ArrayCallback callback, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Before Android 6 the permissions are given at install; one missing now is not declared.
            callback.onDenied(permissions);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        fragment.permissions = permissions;
        // commitAllowingStateLoss lets the request start even after the activity has saved its
        // state; the fragment's onCreate then sends the request.
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    public static class RequestFragment extends Fragment {
        private ArrayCallback callback;
        private String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Retaining keeps this instance, and with it callback and permissions, across a
            // configuration change while the system dialog is open.
            setRetainInstance(true);
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            List<String> denied = new ArrayList<>();
            // names and results are parallel arrays of equal length; an empty answer yields no
            // denials and so goes to onGranted.
            for (int i = 0; i < names.length; i++) {
                if (results[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(names[i]);
                }
            }
            // The fragment removes itself once the answer arrives, so each request leaves no
            // fragment behind.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (denied.isEmpty()) {
                callback.onGranted(names);
            } else {
                callback.onDenied(denied.toArray(new String[0]));
            }
        }
    }
}
