/*
 * Exercises how WebViewActivity loads and frames a page, under Robolectric. The helper start calls
 * the app's own startWithNoParam and builds the activity from the intent that call fired. It keeps
 * the controller so that a test can later push a configuration change into that same activity.
 * Tests drive the shadow web view's chrome client, scroll position, history or the JavaScript
 * interfaces the activity registers. They then read back the loaded address, headers, cookie,
 * title bar, status-bar flags, dialogs and orientation. Several tests call start twice; each call
 * replaces controller, and ShadowDialog reports the latest dialog across both.
 */
package com.eldavik.gmp.xsm.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldavik.gmp.xsm.R;
import com.eldavik.gmp.xsm.widget.TitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.time.Duration;

import unnamed.AppPrefs;
import unnamed.JsBinder;

@RunWith(RobolectricTestRunner.class)
public class WebViewPageTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the controller from the most recent start call; the video test uses it to change the
     * configuration of the activity it started.
     */
    private ActivityController<WebViewActivity> controller;

    /** Starts the browser as the app does and returns the activity it opened. */
    private WebViewActivity start(String title, String url, boolean noParam) {
        WebViewActivity.startWithNoParam(app, title, url, noParam);
        // getNextStartedActivity returns the intent startWithNoParam fired on the application, so
        // the activity is built as the app opens it, flags included.
        controller = Robolectric.buildActivity(WebViewActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        return controller.get();
    }

    private WXWebView webView(WebViewActivity activity) {
        return activity.findViewById(R.id.webViewExpert);
    }

    @Test
    public void opensThePageWithTheAppParametersHeadersAndSidCookie() {
        // The token set here is expected both as a token query parameter and, encoded, in the sid
        // cookie.
        AppPrefs.setToken("abc");
        WebViewActivity activity = start("Bills", "https://m.campus.example/bills?x=1#top", false);
        Intent intent = activity.getIntent();
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS, intent.getFlags());
        assertEquals("Bills", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());

        String loaded = shadowOf(webView(activity)).getLastLoadedUrl();
        // With noParam false, the app parameters are added after the existing query with & and the
        // fragment stays last, so bills?x=1#top loads as
        // bills?x=1&…token=abc…systemType=Android…#top.
        assertTrue(loaded, loaded.startsWith("https://m.campus.example/bills?x=1&"));
        assertTrue(loaded, loaded.contains("token=abc") && loaded.contains("systemType=Android") && loaded.endsWith("#top"));
        assertEquals("Android", shadowOf(webView(activity)).getLastAdditionalHttpHeaders().get("systemType"));
        // "abc" maps to "CA6", sent in Base64
        assertEquals("sid=Q0E2", CookieManager.getInstance().getCookie("https://m.campus.example/bills"));
        // opaque white bar above the page
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_spance).getVisibility());

        // With noParam true the address loads unchanged, and a null title shows as an empty
        // string.
        WebViewActivity plain = start(null, "https://m.campus.example/plain", true);
        assertEquals("https://m.campus.example/plain", shadowOf(webView(plain)).getLastLoadedUrl());
        assertEquals("", ((TextView) plain.findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void nonWebAddressesGoToTheSystemAndEmptyOnesNowhere() {
        WebViewActivity page = start(null, "https://m.campus.example/a", false);
        // Called from an open page, a tel: address is expected to leave the browser as an intent
        // carrying it as data, while an empty address starts nothing.
        WebViewActivity.start(page, "Call", "tel:10086");
        assertEquals("tel:10086", shadowOf(page).getNextStartedActivity().getDataString());
        WebViewActivity.start(page, "None", "");
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void titleBarShowsProgressPageTitleBackAndClose() {
        WebViewActivity activity = start(null, "https://m.campus.example/a", false);
        WXWebView webView = webView(activity);
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        ProgressBar progress = activity.findViewById(R.id.progressBar);
        TitleView titleView = activity.findViewById(R.id.titleView);

        // A progress value below 100 shows the bar with that value; 100 hides the bar with GONE.
        chrome.onProgressChanged(webView, 40);
        assertEquals(40, progress.getProgress());
        assertEquals(View.VISIBLE, progress.getVisibility());
        chrome.onProgressChanged(webView, 100);
        assertEquals(View.GONE, progress.getVisibility());

        chrome.onReceivedTitle(webView, "Timetable");
        assertEquals("Timetable", titleView.getTitleTextView().getText().toString());
        // A received title equal to the loaded address without its scheme, m.campus.example/a
        // here, leaves the title empty.
        chrome.onReceivedTitle(webView, "m.campus.example/a");
        assertEquals("", titleView.getTitleTextView().getText().toString());

        // With two history entries, the first back press calls goBack once and keeps the activity
        // open; the second back press finishes it.
        shadowOf(webView).pushEntryToHistory("https://m.campus.example/a");
        shadowOf(webView).pushEntryToHistory("https://m.campus.example/b");
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // A fresh activity checks that the left button of the title bar also finishes the page.
        WebViewActivity other = start(null, "https://m.campus.example/a", false);
        ((TitleView) other.findViewById(R.id.titleView)).getLeftLayout().performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void transparentBarFadesInAsThePageScrolls() {
        // NCPNavBarAlpha=0 starts the header fully transparent: background alpha 0, title alpha 0,
        // the spacer view gone and the white close icon.
        WebViewActivity activity = start(null, "https://m.campus.example/a?NCPNavBarAlpha=0", false);
        WXWebView webView = webView(activity);
        LinearLayout header = activity.findViewById(R.id.ll_header);
        TitleView titleView = activity.findViewById(R.id.titleView);
        assertEquals(0, header.getBackground().getAlpha());
        assertEquals(0f, titleView.getTitleTextView().getAlpha(), 0f);
        assertEquals(View.GONE, activity.findViewById(R.id.view_spance).getVisibility());
        assertEquals(R.drawable.common_icon_close_white,
                shadowOf(titleView.getLeftImageView().getDrawable()).getCreatedFromResId());

        // Alpha follows the scroll offset. At 102 px the background alpha is 102 and the title
        // alpha is 102/255 = 0.4. At 400 px it reaches 255 and the close icon switches to the
        // black one.
        webView.scrollTo(0, 102);
        assertEquals(102, header.getBackground().getAlpha());
        assertEquals(0.4f, titleView.getTitleTextView().getAlpha(), 0.001f);
        webView.scrollTo(0, 400);
        assertEquals(255, header.getBackground().getAlpha());
        assertEquals(R.drawable.common_icon_close_black,
                shadowOf(titleView.getLeftImageView().getDrawable()).getCreatedFromResId());
    }

    @Test
    public void lightBarModeTurnsTheStatusIconsWhite() {
        WebViewActivity activity = start(null, "https://m.campus.example/a?NCPNavBarAlpha=0", false);
        View decor = activity.getWindow().getDecorView();
        // In this transparent mode the status bar starts with the light-status-bar flag set.
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // Scrolling first makes the bar opaque. setNavbarColor with navbarType light, sent through
        // the wanxiao_navbar interface, must then clear the flag once the main looper runs the
        // posted work.
        webView(activity).scrollTo(0, 400);
        ((JsBinder) shadowOf(webView(activity)).getJavascriptInterface("wanxiao_navbar"))
                .executeBindMethod("setNavbarColor", "{\"color\":\"3366ff\",\"navbarType\":\"light\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Test
    public void disclaimerShowsOncePerPlugin() throws Exception {
        // declareData carries URL-encoded JSON holding the plugin id and the name shown in the
        // disclaimer text.
        String declare = "https://m.campus.example/p?declareData="
                + URLEncoder.encode("{\"pluginId\":\"p1\",\"title\":\"ACME\"}", "UTF-8");
        start(null, declare, false);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_content)).getText().toString().contains("ACME"));
        // btn_ok dismisses the dialog. A second start with the same pluginId must show no new
        // dialog, so the latest dialog is still the dismissed one.
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());

        start(null, declare, false);
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void disclaimerIsReadAheadOfFurtherParameters() throws Exception {
        // Parameters after declareData must not stop it from parsing: the dialog shows. An empty
        // declareData followed by &from=menu still loads the page.
        start(null, "https://m.campus.example/p?declareData="
                + URLEncoder.encode("{\"pluginId\":\"p2\",\"title\":\"ACME\"}", "UTF-8") + "&from=menu", false);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        WebViewActivity empty = start(null, "https://m.campus.example/q?declareData=&from=menu", false);
        assertTrue(shadowOf(webView(empty)).getLastLoadedUrl().startsWith("https://m.campus.example/q?"));
    }

    @Test
    public void videoGoesFullScreenInLandscapeAndBack() {
        WebViewActivity activity = start(null, "https://m.campus.example/video", false);
        WebChromeClient chrome = shadowOf(webView(activity)).getWebChromeClient();
        View video = new View(activity);
        // Counts calls to each view's CustomViewCallback: index 0 for the first video, index 1 for
        // the second.
        final int[] hidden = new int[2];
        chrome.onShowCustomView(video, () -> hidden[0]++);
        // A second custom view while one is showing is expected to be refused at once through its
        // own callback, leaving the first in place.
        chrome.onShowCustomView(new View(activity), () -> hidden[1]++);
        assertEquals(1, hidden[1]);
        // Showing the video hides rl_root and requests landscape. The view joins frameLayout only
        // after a delay, so the looper is first advanced by 200 ms.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_root).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        FrameLayout frame = activity.findViewById(R.id.frameLayout);
        assertSame(frame, video.getParent());

        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The change must keep the same activity instance rather than recreate it, and landscape
        // must set FLAG_FULLSCREEN on the window.
        controller.configurationChange(landscape);
        assertSame(activity, controller.get());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // Hiding calls the first video's callback once, detaches the view, shows rl_root again and
        // requests portrait.
        chrome.onHideCustomView();
        assertEquals(1, hidden[0]);
        assertNull(video.getParent());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_root).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }
}
