/*
 * Tests the scan activity on top of a capture activity whose decoded text is set before each
 * launch. open builds and runs the activity with an optional url extra. With a decoded text the
 * activity finishes at once and returns that text as its result. With no text, a manual-input view
 * is visible only when a url was given, and clicking it opens that url in WebViewActivity.
 */
package com.eldavik.gmp.xsm.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.eldavik.gmp.xsm.R;
import com.eldavik.gmp.xsm.webview.WebViewActivity;
import com.zbar.lib.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScanJSBracodeActivityTest {

    /**
     * setup runs create, start and resume, so whatever the activity does on launch has already
     * happened when this returns.
     */
    private ScanJSBracodeActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanJSBracodeActivity.class);
        intent.putExtra("url", url);
        return Robolectric.buildActivity(ScanJSBracodeActivity.class, intent).setup().get();
    }

    @Test
    public void returnsTheScannedText() {
        // The decoded text is set before launching because the activity answers with it during
        // setup.
        CaptureActivity.setDecodedText("6901234567892");
        ScanJSBracodeActivity activity = open(null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("6901234567892", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void manualInputOpensTheGivenUrlInTheBrowser() {
        CaptureActivity.setDecodedText(null);
        ScanJSBracodeActivity activity = open("https://service.example/card");
        View manualInput = activity.findViewById(R.id.manual_input);
        assertEquals(View.VISIBLE, manualInput.getVisibility());
        // The click must start the browser screen with the url from the launch intent and also
        // finish the scan screen.
        manualInput.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://service.example/card", started.getStringExtra(WebViewActivity.WEB_PATH_KEY));
        assertTrue(activity.isFinishing());

        // A second launch without a url hides the manual-input view.
        assertEquals(View.GONE, open(null).findViewById(R.id.manual_input).getVisibility());
    }
}
