/*
 * Shares to QQ. On Android 6.0 (API 23) and later the share is sent only if WRITE_EXTERNAL_STORAGE
 * is already granted; otherwise the permission is requested and the call returns without sharing
 * or calling the listener.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class QqSharer extends BaseSharer {
    public QqSharer(Activity activity) {
        super(activity);
    }

    @Override
    protected SHARE_MEDIA getPlatform() {
        return SHARE_MEDIA.QQ;
    }

    @Override
    protected void shareWebPage() {
        // Below API 23 no runtime grant is involved, so the share goes straight through.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission == PackageManager.PERMISSION_GRANTED) {
                super.shareWebPage();
            } else {
                // The permission is requested; when no rationale should be shown the user also gets
                // a toast. The share is not retried after a grant.
                boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (shouldShowRequestPermissionRationale) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
                } else {
                    showToast("需要存储权限");
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
                }
            }
        } else {
            super.shareWebPage();
        }
    }
}
