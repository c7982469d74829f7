/*
 * Shares web pages to WeChat Moments through BaseSharer, keeping its installed-app check.
 */
package unnamed;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class WeixinCircleSharer extends BaseSharer {

    public WeixinCircleSharer(Activity activity) {
        super(activity);
    }

    @Override
    protected SHARE_MEDIA getPlatform() {
        return SHARE_MEDIA.WEIXIN_CIRCLE;
    }
}
