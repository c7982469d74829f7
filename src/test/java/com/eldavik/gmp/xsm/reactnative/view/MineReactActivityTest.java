/*
 * Drives the activity from its static start method to destroy, checking what it shows and which
 * broadcasts it answers. The intent that start queued is replayed into a Robolectric-built
 * activity. The test checks the window animation and the root view's module and page, then sends a
 * local broadcast asking for a native page twice, once while the activity lives and once after it
 * is destroyed. Matching Logger messages are counted each time to see who answered, and the
 * activity's own React instance manager, read by reflection, must end without a context.
 */
package com.eldavik.gmp.xsm.reactnative.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;

import com.eldavik.gmp.xsm.R;
import com.eldavik.gmp.xsm.app.SystemApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MineReactActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Counts the Logger-tag messages for a jump to the given page with a null type. ShadowLog
     * keeps every message of the test, so the count only grows and callers compare differences.
     */
    private static long jumps(String page) {
        return ShadowLog.getLogsForTag("Logger").stream().filter(log -> log.msg.equals("跳转到：" + page + " ,type=null")).count();
    }

    @Test
    public void startShowsTheReactPageOnItsOwnInstanceAndHearsNativePageRequestsWhileItLives() {
        MineReactActivity.start(app, "Wallet", true);
        // start only records the intent on the application shadow; building the activity with that
        // intent is what runs its lifecycle.
        Intent started = shadowOf(app).getNextStartedActivity();
        ActivityController<MineReactActivity> controller = Robolectric.buildActivity(MineReactActivity.class, started).setup();
        MineReactActivity activity = controller.get();

        assertEquals(R.style.enterandentrance, activity.getWindow().getAttributes().windowAnimations);
        ReactRootView root = (ReactRootView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("GMP", root.getJSModuleName());
        // The page name passed to start arrives as the page entry of the root view's launch
        // properties.
        assertEquals("Wallet", root.getAppProperties().getString("page"));
        // its own instance: the app's has started nothing
        assertNull(SystemApplication.getInstance().getReactNativeHost().getReactInstanceManager()
                .getCurrentReactContext());

        Intent open = new Intent(MineReactActivity.ACTION_OPEN_NATIVE_PAGE).putExtra(MineReactActivity.KEY_NATIVE_PAGE_NAME, "Card");
        LocalBroadcastManager.getInstance(app).sendBroadcast(open);
        // Local broadcasts are delivered through the main looper, so it is idled before any
        // message is counted.
        ShadowLooper.idleMainLooper();
        long heard = jumps("Card");  // main screens that earlier tests left open hear it as well
        assertTrue(heard >= 1);

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // isFinishing only marks the activity, so the remaining lifecycle steps are run by hand to
        // reach destroy.
        controller.pause().stop().destroy();
        // its own instance goes with it
        assertNull(((ReactInstanceManager) ReflectionHelpers.getField(activity, "reactInstanceManager")).getCurrentReactContext());
        LocalBroadcastManager.getInstance(app).sendBroadcast(open);
        ShadowLooper.idleMainLooper();
        // Worked case: if three screens heard the first broadcast, heard is 3, and the second
        // broadcast must add exactly 2 messages, which shows this activity stopped listening.
        assertEquals(heard - 1, jumps("Card") - heard);
    }
}
