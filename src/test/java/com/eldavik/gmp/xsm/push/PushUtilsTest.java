/*
 * Tests PushUtils' tag and alias binding, badge and user-label fetching under Robolectric, reading
 * outcomes from ShadowLog through JPushReceiverTest.logged. Before each test the cached push
 * client is dropped, so it binds to the current application. Timed retries are driven by idling
 * the main looper for virtual seconds rather than by real waiting.
 */
package com.eldavik.gmp.xsm.push;

import static com.eldavik.gmp.xsm.push.jpush.JPushReceiverTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.eldavik.gmp.xsm.StartAppTest;
import com.eldavik.gmp.xsm.push.entity.UserLabelResponseData;
import com.eldavik.gmp.xsm.push.jpush.JPushReceiverTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import example.service.AppServer;
import unnamed.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class PushUtilsTest {

    /**
     * Log text written once tags succeed with sequence 1002.
     */
    private static final String TAGS_DONE = "modify tag Success,sequence:1002";
    /**
     * The alias result uses the same wording and is told apart only by sequence 1001.
     */
    private static final String ALIAS_DONE = "modify tag Success,sequence:1001";

    private final Application app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

    @Before
    public void newProcess() throws Exception {
        JPushReceiverTest.forgetPushClient();
    }

    private void idle(int seconds) {
        // idleFor advances the looper's clock and runs everything due by then, so delayed retries
        // fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void tagsAndAliasAreRetriedAMinuteAfterATimeout() {
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Without an active network both calls fail with code 6002, logged for tag sequence 1002
        // and alias sequence 1001.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The duplicate school_1 is dropped: the bound tags later read [school_1, grade_3].
        PushUtils.initUserTags(app, "u42", Arrays.asList("school_1", "grade_3", "school_1"));
        idle(0);
        assertTrue(logged("JPush", "tags 1002: 6002"));
        assertTrue(logged("JPush", "alias 1001: 6002"));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // After 59 seconds no retry has run; the 60th second triggers the retry of both tags and
        // alias, now that the network is back.
        idle(59);
        assertFalse(logged("Logger", TAGS_DONE));
        idle(1);
        assertTrue(logged("Logger", TAGS_DONE));
        assertTrue(logged("Logger", ALIAS_DONE));
        assertTrue(logged("JPush", "device alias u42, tags [school_1, grade_3]"));

        // logout unbinds the device
        PushUtils.getPush(app).init();
        // The unbind runs once the looper is idled; the device then reports a null alias and empty
        // tags.
        idle(0);
        assertTrue(logged("JPush", "device alias null, tags []"));
    }

    @Test
    public void theBadgeShowsTheCountGiven() {
        PushUtils.getPush(app).setBadge(3);
        assertTrue(logged("JPush", "badge number 3"));
    }

    @Test
    public void tooManyTagsAreNotRetried() {
        List<String> labels = new ArrayList<String>();
        // i runs from 0 to 1000 inclusive, so 1001 tags are sent; the tags call is refused as over
        // the limit while the alias still succeeds.
        for (int i = 0; i <= 1000; i++) {
            labels.add("label" + i);
        }
        PushUtils.initUserTags(app, "u7", labels);
        idle(0);
        assertTrue(logged("Logger", "tags is exceed limit need to clean"));
        assertTrue(logged("Logger", ALIAS_DONE));
        // Clearing the log before waiting past the minute means the absence check sees only later
        // lines, showing no retry was scheduled for the refused tags.
        ShadowLog.clear();
        idle(61);
        assertFalse(logged("JPush", "tags 1002"));
    }

    @Test
    public void userLabelsAreAskedOfTheServerAndReadFromItsAnswer() throws Exception {
        UserLabelResponseData answer = new UserLabelResponseData();
        // Parses a sample envelope directly to show that the labels sit under data.data.
        answer.toObjectFromJson("{\"result\":true,\"code\":0,\"message\":\"\",\"data\":{\"data\":[\"school_1\",\"grade_3\"]}}");
        assertEquals(Arrays.asList("school_1", "grade_3"), answer.getResultData().getData());

        AppServer server = new AppServer();
        System.setProperty("xsm.server", server.start(0));
        try {
            server.setLabels(42, Arrays.asList("school_1"));
            // The stored login supplies student 42, whose labels the server was given just above.
            AppPrefs.setLoginData("{\"studentId\":42}");
            PushUtils.requestUserLabels();
            // The labels request completes later, so waitFor polls until the success line appears
            // in the Logger output.
            StartAppTest.waitFor(() -> ShadowLog.getLogsForTag("Logger").stream().anyMatch(log -> log.msg.contains("获取用户标签成功")));
            // A reply that failed to parse would log pojo==null; its absence shows the reply was
            // read.
            assertTrue(ShadowLog.getLogsForTag("Logger").stream().noneMatch(log -> log.msg.contains("pojo==null")));
        } finally {
            server.stop();
            System.clearProperty("xsm.server");
        }
    }
}
