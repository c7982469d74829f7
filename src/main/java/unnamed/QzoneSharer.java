/*
 * QQ sharer aimed at Qzone; it keeps QqSharer's storage-permission gate but skips the
 * installed-app check.
 */
package unnamed;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class QzoneSharer extends QqSharer {

    public QzoneSharer(Activity activity) {
        super(activity);
    }

    @Override
    protected SHARE_MEDIA getPlatform() {
        return SHARE_MEDIA.QZONE;
    }

    @Override
    protected boolean requiresAppInstalled() {
        return false;
    }
}
