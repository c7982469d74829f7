/*
 * Sets up Umeng sharing by registering the WeChat and QQ app credentials and applying a share
 * config with auth required on user-info requests. onActivityResult must be forwarded from the
 * host Activity so that UMShareAPI receives results from the platform apps it launched.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;

public class ShareInitializer {

    public static void init(Context context) {
        UMShareAPI.get(context);
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");

        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(context).setShareConfig(config);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }
}
