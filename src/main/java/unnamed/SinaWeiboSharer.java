package unnamed;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Shares to Sina Weibo; the app must be installed.
 */
public class SinaWeiboSharer extends BaseSharer {

    public SinaWeiboSharer(Activity activity) {
        super(activity);
    }

    @Override
    protected SHARE_MEDIA getPlatform() {
        // Sina Weibo is the share target for this sharer.
        return SHARE_MEDIA.SINA;
    }
}
