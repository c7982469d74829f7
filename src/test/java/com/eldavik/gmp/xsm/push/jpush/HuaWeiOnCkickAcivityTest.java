/*
 * Opens HuaWeiOnCkickAcivity with a push message encoded as JSON in its intent data, and checks
 * where the screen sends the user and that it reports the open. The cached push client is dropped
 * before each test. Started activities and log lines are read from Robolectric shadows.
 */
package com.eldavik.gmp.xsm.push.jpush;

import static com.eldavik.gmp.xsm.push.jpush.JPushReceiverTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.eldavik.gmp.xsm.MainActivity;
import com.eldavik.gmp.xsm.push.PushUtils;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HuaWeiOnCkickAcivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() throws Exception {
        JPushReceiverTest.forgetPushClient();
    }

    /** Opens the screen as the phone maker's push channel does: the message as JSON in the intent's data. */
    private HuaWeiOnCkickAcivity open(String msgId, String extras) {
        // n_extras is spliced in raw, so callers must pass it as a JSON literal.
        String message = "{\"msg_id\":\"" + msgId + "\",\"rom_type\":2,\"n_title\":\"Campus news\",\"n_content\":\"open me\","
                + "\"n_extras\":" + extras + "}";
        // The whole JSON string becomes the intent's data URI.
        Intent intent = new Intent().setComponent(new ComponentName(app, HuaWeiOnCkickAcivity.class)).setData(Uri.parse(message));
        // Only create is driven, so the assertions rely on the screen acting during onCreate.
        return Robolectric.buildActivity(HuaWeiOnCkickAcivity.class, intent).create().get();
    }

    @Test
    public void makerChannelTapDispatchesTheMessageAndReportsTheOpen() {
        HuaWeiOnCkickAcivity screen = open("m1", "{\"type\":\"6\",\"skipH5\":\"https://h5.example/news\"}");
        // Type 6 extras start an activity with the skipH5 address as its data, and the screen
        // finishes afterwards.
        assertEquals("https://h5.example/news", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(screen.isFinishing());
        assertTrue(logged("JPush", "notification opened: m1 rom 2"));
    }

    @Test
    public void makerChannelTapWithoutExtrasStartsTheApp() {
        HuaWeiOnCkickAcivity screen = open("m2", "{}");
        // Empty extras start MainActivity; the open is still reported with the message id and rom
        // type.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertTrue(logged("JPush", "notification opened: m2 rom 2"));

        // the tapped screen itself on top of the app's task is not the app's page
        ActivityManager.RunningTaskInfo running = new ActivityManager.RunningTaskInfo();
        running.topActivity = new ComponentName(app, HuaWeiOnCkickAcivity.class);
        // Even with this screen recorded as the top of the running task, the tap still starts
        // MainActivity instead of bringing that task forward.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(running));
        assertTrue(open("m3", "{}").isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
