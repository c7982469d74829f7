/*
 * Builds the Sharer for each supported platform so callers never name the concrete classes; every
 * call returns a new instance bound to the given Activity.
 */
package unnamed;

import android.app.Activity;

public class SharerFactory {

    public static Sharer createQq(Activity activity) {
        return new QqSharer(activity);
    }

    /**
     * The Qzone sharer inherits QQ's storage-permission gate.
     */
    public static Sharer createQzone(Activity activity) {
        return new QzoneSharer(activity);
    }

    public static Sharer createWeixinCircle(Activity activity) {
        return new WeixinCircleSharer(activity);
    }

    public static Sharer createWeixin(Activity activity) {
        return new WeixinSharer(activity);
    }

    public static Sharer createSinaWeibo(Activity activity) {
        return new SinaWeiboSharer(activity);
    }
}
