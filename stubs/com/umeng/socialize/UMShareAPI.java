// Stand-in for Umeng share (a share and sign-in service): the share API of the app. A platform
// counts as installed when its app's package is on the device; the platform app's answer to the
// share waiting for it arrives as an activity result: RESULT_OK is a success, RESULT_CANCELED a
// cancel, any other code an error.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private ShareAction waiting;

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /**
     * The config is ignored here, whereas Umeng's API applies it.
     */
    public void setShareConfig(UMShareConfig config) {
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        String pkg = platform == SHARE_MEDIA.SINA ? "com.sina.weibo"
                : platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE ? "com.tencent.mobileqq" : "com.tencent.mm";
        try {
            activity.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    void await(ShareAction share) {
        waiting = share;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ShareAction share = waiting;
        waiting = null;
        if (share == null || share.getListener() == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            share.getListener().onResult(share.getPlatform());
        } else if (resultCode == Activity.RESULT_CANCELED) {
            share.getListener().onCancel(share.getPlatform());
        } else {
            share.getListener().onError(share.getPlatform(), new Throwable("share failed: " + resultCode));
        }
    }
}
