/*
 * Sends wanxiao links to the app as a browser would and checks which screen each page value opens.
 * follow builds the link from an ncpDefaultUrl fallback, an optional page and JSON data. It then
 * checks that the manifest routes the VIEW intent to SchemeTransferActivity, runs that activity
 * and returns the next started intent. The helper's static SDK is cleared before every test. The
 * cases cover payway, webBrowser and scanCheckUrl pages, pages that fall back to the default URL,
 * a fallback on another host, and a browser page without a url.
 */
package com.eldavik.gmp.xsm.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.eldavik.gmp.xsm.pay.PaywayTransferActivity;
import com.eldavik.gmp.xsm.scan.ScanJSBracodeActivity;
import com.eldavik.gmp.xsm.webview.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SchemeTransferActivityTest {

    private static final String FALLBACK = "http://campus.example/home";
    /**
     * A field, so a test can change the fallback before calling follow; JUnit makes a new instance
     * for each test, so a change does not carry over.
     */
    private String fallback = FALLBACK;

    /** SchemeHelper keeps its SDK, made on the first test's application: each test has a new one. */
    @Before
    public void newSdk() throws Exception {
        Field sdk = SchemeHelper.class.getDeclaredField("sdk");
        sdk.setAccessible(true);
        // The first argument is null because a static field needs no instance; the second writes
        // null into it.
        sdk.set(null, null);
    }

    /** Sends the link as a browser does (a '#' in data left raw); returns the screen it opened, or null. */
    private Intent follow(String page, String data) {
        Application app = RuntimeEnvironment.getApplication();
        String link = "wanxiao://campus.example?ncpDefaultUrl=" + Uri.encode(fallback)
                + (page == null ? "" : "&page=" + page) + (data == null ? "" : "&data=" + Uri.encode(data).replace("%23", "#"));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving against the manifest makes the test fail if the activity stops matching
        // browsable VIEW intents for this link.
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(SchemeTransferActivity.class.getName(), info.activityInfo.name);
        Robolectric.buildActivity(SchemeTransferActivity.class, intent).setup();
        // getNextStartedActivity gives null when nothing was started, which the last two tests
        // rely on.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aPaywayLinkOpensThePayTransferWithItsOrder() {
        Intent started = follow("payway", "{\"orderInfo\":{\"order_no\":\"S1\"},\"targetUrl\":\"http://campus.example/done\",\"type\":\"bankpay\"}");
        assertEquals(PaywayTransferActivity.class.getName(), started.getComponent().getClassName());
        // Only the orderInfo object is passed on, as its JSON text; targetUrl and type go into
        // their own extras.
        assertEquals("{\"order_no\":\"S1\"}", started.getStringExtra(PaywayTransferActivity.ORDER_INFO));
        assertEquals("http://campus.example/done", started.getStringExtra(PaywayTransferActivity.TARGET_URL));
        assertEquals("bankpay", started.getStringExtra(PaywayTransferActivity.TYPE));
    }

    @Test
    public void browserAndScanLinksOpenTheirScreens() {
        Intent browser = follow("webBrowser", "{\"url\":\"http://campus.example/a#/b\",\"title\":\"A\"}");
        assertEquals(WebViewActivity.class.getName(), browser.getComponent().getClassName());
        // The '#' part of the page URL survives even though the link carried it raw.
        assertEquals("http://campus.example/a#/b", browser.getStringExtra(WebViewActivity.WEB_PATH_KEY));
        assertEquals("A", browser.getStringExtra(WebViewActivity.TITLE_EXTRA));

        Intent scan = follow("scanCheckUrl", "{\"url\":\"http://campus.example/check\"}");
        assertEquals(ScanJSBracodeActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("http://campus.example/check", scan.getStringExtra("url"));
    }

    @Test
    public void pagesWithoutATransferEndOnTheDefaultUrl() {
        // A null page leaves the page parameter out of the link altogether; each case must still
        // end on the fallback.
        for (String page : new String[]{"share", "bindingSchoolCard", "unknown", null}) {
            Intent started = follow(page, "{}");
            assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(FALLBACK, started.getStringExtra(WebViewActivity.WEB_PATH_KEY));
        }
    }

    @Test
    public void pagesOfOtherSitesAreNotOpenedInTheApp() {
        // With the fallback on another host, neither the fallback nor a page URL on that host is
        // opened.
        fallback = "https://other.example/home";
        assertNull(follow("unknown", "{}"));
        assertNull(follow("webBrowser", "{\"url\":\"https://other.example/a\"}"));
    }

    @Test
    public void aBrowserLinkWithoutUrlOpensNothing() {
        assertNull(follow("webBrowser", "{\"title\":\"A\"}"));
    }
}
