/*
 * Checks CountdownButton's timer against Robolectric's main-looper clock. At 1.5 seconds the time
 * text reads "2" and the end listener has not fired. At 3.5 seconds the end listener has fired
 * exactly once, and a click calls the jump listener once.
 */
package com.eldavik.gmp.xsm.commonlib.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.eldavik.gmp.xsm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class CountdownButtonTest {

    @Test
    public void countsDownThreeSecondsThenCallsItsListenerAndATapJumps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CountdownButton button = new CountdownButton(activity);
        AtomicInteger ended = new AtomicInteger();
        AtomicInteger jumped = new AtomicInteger();
        button.setJumpListener(jumped::incrementAndGet);
        button.setTimeEndListener(ended::incrementAndGet);

        // idleFor moves the simulated clock ahead, so the countdown's posted steps run without any
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("2", ((TextView) button.findViewById(R.id.tv_time)).getText().toString());
        assertEquals(0, ended.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, ended.get());

        button.performClick();
        assertEquals(1, jumped.get());
    }
}
