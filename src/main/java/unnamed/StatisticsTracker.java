package unnamed;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Counts user actions in the analytics service.
 */
public class StatisticsTracker {

    /**
     * Counts a share to the given platform.
     */
    public static void trackShare(Context context, String platform) {
        // Event id "share" with the platform as label, so counts split by platform.
        MobclickAgent.onEvent(context, "share", platform);
    }
}
