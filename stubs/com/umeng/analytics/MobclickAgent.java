// Stand-in for Umeng analytics (an analytics service): sessions are not reported here.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public enum EScenarioType {
        E_DUM_NORMAL
    }

    public static void setSessionContinueMillis(long interval) {
    }

    public static void setScenarioType(Context context, EScenarioType type) {
    }

    public static void openActivityDurationTrack(boolean open) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /**
     * Empty: events are dropped as well, where Umeng's agent records them.
     */
    public static void onEvent(Context context, String eventId, String label) {
    }
}
