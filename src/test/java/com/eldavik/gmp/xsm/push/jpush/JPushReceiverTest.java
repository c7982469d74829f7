/*
 * Sends the push library's broadcasts to the app under Robolectric and checks which activity each
 * one starts. A tapped notification is dispatched by the type field of its extras JSON, and a tap
 * without extras starts the app or brings it forward. Registration-id, message and
 * notification-received broadcasts start nothing. forgetPushClient and logged are shared helpers
 * that the other push tests import.
 */
package com.eldavik.gmp.xsm.push.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.eldavik.gmp.xsm.MainActivity;
import com.eldavik.gmp.xsm.push.PushUtils;
import com.eldavik.gmp.xsm.webview.WebViewActivity;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() throws Exception {
        forgetPushClient();
    }

    /** PushUtils keeps its push client (and its context) for the process; each test has a new application. */
    public static void forgetPushClient() throws Exception {
        // Field.set with a null target works only for a static field, so push must be static on
        // PushUtils.
        Field push = PushUtils.class.getDeclaredField("push");
        push.setAccessible(true);
        push.set(null, null);
    }

    /** Sends the push service's broadcast and returns the activity it started, if any. */
    private Intent broadcast(String action, String extraKey, String extra) {
        // setPackage limits delivery to the app's own receivers.
        Intent intent = new Intent(action).setPackage(app.getPackageName());
        intent.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "Campus news");
        intent.putExtra(JPushInterface.EXTRA_ALERT, "open me");
        if (extra != null) {
            intent.putExtra(extraKey, extra);
        }
        app.sendBroadcast(intent);
        // Idling the main looper lets the receiver run before the started activity is read;
        // getNextStartedActivity returns null when nothing was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent tap(String extra) {
        return broadcast(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA, extra);
    }

    @Test
    public void tappedNotificationOpensWhatItsTypeNames() {
        Intent plugin = tap("{\"type\":\"4\",\"title\":\"Library hours\",\"openType\":\"0\","
                + "\"url\":\"https://h5.example/lib\",\"param\":\"id=7\"}");
        assertEquals(WebViewActivity.class.getName(), plugin.getComponent().getClassName());
        // Type 4 with openType 0 opens a web page with param appended as ?param=, and the
        // 13-character title is cut to five characters plus "...".
        assertEquals("https://h5.example/lib?param=id=7", plugin.getStringExtra("webpath"));
        assertEquals("Libra...", plugin.getStringExtra("title"));

        Intent nativePlugin = tap("{\"type\":\"4\",\"openType\":\"1\",\"url\":\""
                + HuaWeiOnCkickAcivity.class.getName() + "\",\"param\":\"p1\"}");
        // openType 1 treats url as an activity class name and passes param along as an extra.
        assertEquals(HuaWeiOnCkickAcivity.class.getName(), nativePlugin.getComponent().getClassName());
        assertEquals("p1", nativePlugin.getStringExtra("param"));

        assertEquals("https://h5.example/news", tap("{\"type\":\"6\",\"skipH5\":\"https://h5.example/news\"}").getDataString());

        // Type 7 sends http addresses to WebViewActivity; the xsm scheme instead becomes an
        // implicit intent with the address as data and no component.
        Intent link = tap("{\"type\":\"7\",\"skipSchema\":\"http://h5.example/a\"}");
        assertEquals(WebViewActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("http://h5.example/a", link.getStringExtra("webpath"));
        Intent scheme = tap("{\"type\":\"7\",\"skipSchema\":\"xsm://pay?id=1\"}");
        assertNull(scheme.getComponent());
        assertEquals("xsm://pay?id=1", scheme.getDataString());

        // system messages are only logged
        assertNull(tap("{\"type\":\"5\"}"));
        // Type 5 starts nothing and is only logged under the PushTest tag.
        assertTrue(logged("PushTest", "SystemMsgHandler_type:5"));
    }

    @Test
    public void tapWithoutExtrasStartsTheAppOrBringsItForward() {
        Intent start = tap(null);
        assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
        // The start comes from a receiver context, which needs FLAG_ACTIVITY_NEW_TASK, and the
        // test requires no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, start.getFlags());

        ActivityManager.RunningTaskInfo running = new ActivityManager.RunningTaskInfo();
        running.topActivity = new ComponentName(app, HuaWeiOnCkickAcivity.class);
        running.baseActivity = running.topActivity;
        // With a task whose base and top are the app's screen, an empty-extras tap reorders that
        // top screen to the front instead of starting MainActivity.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(running));
        Intent forward = tap("{}");
        assertEquals(HuaWeiOnCkickAcivity.class.getName(), forward.getComponent().getClassName());
        assertTrue((forward.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
    }

    @Test
    public void unknownTypesAndPluginsOpenNothingAndSaySo() {
        // An unknown type starts nothing but shows a toast; a plugin naming a missing class shows
        // a different toast.
        assertNull(tap("{\"type\":\"9\"}"));
        assertEquals("没有找到指定消息类型的处理类。", ShadowToast.getTextOfLatestToast());

        assertNull(tap("{\"type\":\"4\",\"openType\":\"1\",\"url\":\"com.eldavik.gmp.xsm.NoSuchPage\"}"));
        assertEquals("打开插件失败", ShadowToast.getTextOfLatestToast());

        // the other broadcasts: the registration id is logged, messages and notifications are left alone
        assertNull(broadcast(JPushInterface.ACTION_REGISTRATION_ID, JPushInterface.EXTRA_REGISTRATION_ID, "reg-1"));
        // The registration id appears in the Logger output.
        assertTrue(logged("Logger", "接收Regstration Id : reg-1"));
        assertNull(broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_EXTRA, "{\"type\":\"6\"}"));
        assertNull(broadcast(JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.EXTRA_EXTRA, "{\"type\":\"6\"}"));
    }

    /**
     * Matches by substring within one tag's lines, so callers can check a fragment of a longer
     * message; lines accumulate during a test, so an earlier line can satisfy a later check.
     */
    public static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
