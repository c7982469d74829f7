/*
 * Shares web pages to a WeChat chat through BaseSharer, keeping its installed-app check.
 */
package unnamed;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class WeixinSharer extends BaseSharer {
    public WeixinSharer(Activity activity) {
        super(activity);
    }

    @Override
    protected SHARE_MEDIA getPlatform() {
        return SHARE_MEDIA.WEIXIN;
    }
}
