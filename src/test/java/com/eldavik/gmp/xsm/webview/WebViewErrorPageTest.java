/*
 * Checks WebViewErrorPage on a bare Activity. Setting a message shows the page with that text in
 * tv_msg. The refresh button carries the web_page_refresh string and calls the listener given to
 * setOnRefreshClickListener. hideErrorPage turns isErrorPageShown back to false.
 */
package com.eldavik.gmp.xsm.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.eldavik.gmp.xsm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class WebViewErrorPageTest {

    @Test
    public void showsItsMessageAndRefreshesUntilHidden() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewErrorPage page = new WebViewErrorPage(activity);
        // A lambda can capture only effectively final locals, so an AtomicBoolean records whether
        // the listener ran.
        AtomicBoolean refreshed = new AtomicBoolean();
        page.setOnRefreshClickListener(v -> refreshed.set(true));

        page.setErrorMessage("网络不可用");
        assertTrue(page.isErrorPageShown());
        assertEquals("网络不可用", ((TextView) page.findViewById(R.id.tv_msg)).getText().toString());
        TextView refresh = page.findViewById(R.id.btn_refresh);
        assertEquals(activity.getString(R.string.web_page_refresh), refresh.getText().toString());
        refresh.performClick();
        assertTrue(refreshed.get());

        page.hideErrorPage();
        assertFalse(page.isErrorPageShown());
    }
}
