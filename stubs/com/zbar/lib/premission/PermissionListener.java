// Stand-in for the zbar scanner library's permission callback (part of a camera-scanner SDK).
package com.zbar.lib.premission;

import android.support.annotation.NonNull;

public interface PermissionListener {

    void permissionGranted(@NonNull String[] permission);

    void permissionDenied(@NonNull String[] permission);
}
