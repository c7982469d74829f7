/*
 * Tests three pay screens on their own, without the pay server: WebViewActivity opened with a CMB
 * URL, WebViewWapPayActivity, and WalletPassWordInputActivity. The web screens are driven by
 * calling their WebViewClient's shouldOverrideUrlLoading directly and by back presses. Their
 * outcome is read from the last broadcast Robolectric recorded, where "2" means paid and "1" means
 * not paid in every case checked here. The password screen is checked through a
 * LocalBroadcastManager receiver.
 */
package net.drarara.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import net.drarara.pay.paymethod.CMBPay;
import net.drarara.pay.utils.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The CMB page, the older wap page and the wallet password screen. */
@RunWith(RobolectricTestRunner.class)
public class PayWebPagesTest {

    /**
     * Robolectric's WebView fetches nothing, so this address only has to match what the screen
     * records as its loaded URL.
     */
    private static final String PAGE = "http://127.0.0.1/pay";

    private static WebView webView(Activity page) {
        return (WebView) page.findViewById(ResourceUtil.getViewId(page, "xq_webview"));
    }

    /**
     * Returns the client's answer: true means the screen handled the URL itself, false lets the
     * WebView load it.
     */
    private static boolean override(Activity page, String url) {
        return shadowOf(webView(page)).getWebViewClient().shouldOverrideUrlLoading(webView(page), url);
    }

    private static String lastBroadcast(String action, String extra) {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Throws if nothing was broadcast yet; otherwise the newest broadcast must carry the
        // expected action before its extra is read.
        Intent last = sent.get(sent.size() - 1);
        assertEquals(action, last.getAction());
        return last.getStringExtra(extra);
    }

    private static WebViewActivity cmbPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra(CMBPay.NCPPayIntentExtraCMBURL, PAGE);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(PAGE, shadowOf(webView(page)).getLastLoadedUrl());
        return page;
    }

    @Test
    public void theCmbPageReportsItsResultUrlAsPaid() {
        WebViewActivity page = cmbPage();
        assertFalse(override(page, "http://127.0.0.1/pay/keyboard"));   // not the keyboard's: the page loads it
        assertFalse(page.isFinishing());

        // The return value isn't checked here; the effect shows as the "2" broadcast and the page
        // finishing.
        override(page, "http://newcapecpay/cmbpay?status=ok");
        assertEquals("2", lastBroadcast(CMBPay.ReceiverActionName, CMBPay.ReceiverExtraName));
        assertTrue(page.isFinishing());
    }

    @Test
    public void theCmbBackButtonReportsNotPaid() {
        WebViewActivity page = cmbPage();
        page.findViewById(ResourceUtil.getViewId(page, "xq_webview_img_head_back")).performClick();
        assertEquals("1", lastBroadcast(CMBPay.ReceiverActionName, CMBPay.ReceiverExtraName));
        assertTrue(page.isFinishing());
    }

    @Test
    public void theCmbBackKeyReportsNotPaid() {
        WebViewActivity page = cmbPage();
        // Activity starts tracking the back key on the down event and calls onBackPressed on the
        // matching up event, so both events are sent.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("1", lastBroadcast(CMBPay.ReceiverActionName, CMBPay.ReceiverExtraName));
        assertTrue(page.isFinishing());
    }

    @Test
    public void theCmbPageCancelsItsDialogs() {
        assertTrue(PayTestSupport.cancelsDialogs(webView(cmbPage())));
    }

    /**
     * Returns the controller rather than the activity so a test can still drive the lifecycle, as
     * the weixin test does with pause and resume.
     */
    private static ActivityController<WebViewWapPayActivity> wapPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewWapPayActivity.class);
        intent.putExtra("request_url", PAGE);
        intent.putExtra("request_method", "get");
        ActivityController<WebViewWapPayActivity> page = Robolectric.buildActivity(WebViewWapPayActivity.class, intent).setup();
        assertEquals(PAGE, shadowOf(webView(page.get())).getLastLoadedUrl());
        return page;
    }

    @Test
    public void theWapPageReportsItsResult() {
        WebViewWapPayActivity page = wapPage().get();
        override(page, "newcapecpay://wappay?result=true");
        assertEquals("2", lastBroadcast(WebViewWapPayActivity.resultAction, WebViewWapPayActivity.resultExtraName));
        assertTrue(page.isFinishing());

        // The first page is finishing, so the false result is checked on a freshly built page; the
        // broadcast list keeps growing and lastBroadcast reads the newest entry.
        page = wapPage().get();
        override(page, "newcapecpay://wappay?result=false");
        assertEquals("1", lastBroadcast(WebViewWapPayActivity.resultAction, WebViewWapPayActivity.resultExtraName));
    }

    @Test
    public void theWapPageCancelsItsDialogs() {
        assertTrue(PayTestSupport.cancelsDialogs(webView(wapPage().get())));
    }

    @Test
    public void aWeixinPayCountsAsNotPaidWhenThePageComesBack() {
        ActivityController<WebViewWapPayActivity> page = wapPage();
        // The weixin URL is handed off as an activity start with the same scheme instead of being
        // loaded in the page.
        assertTrue(override(page.get(), "weixin://wap/pay?prepayid=1"));
        assertEquals("weixin", shadowOf(page.get()).getNextStartedActivity().getData().getScheme());
        // Pausing and resuming, as when the user comes back from the started app, yields the
        // not-paid broadcast "1".
        page.pause().resume();
        assertEquals("1", lastBroadcast(WebViewWapPayActivity.resultAction, WebViewWapPayActivity.resultExtraName));
    }

    private static void press(ViewGroup widget, String key) {
        // The widget's last child is taken as the keyboard: rows of TextView keys, matched by
        // their label text.
        ViewGroup keyboard = (ViewGroup) widget.getChildAt(widget.getChildCount() - 1);
        for (int row = 0; row < keyboard.getChildCount(); row++) {
            ViewGroup line = (ViewGroup) keyboard.getChildAt(row);
            for (int i = 0; i < line.getChildCount(); i++) {
                if (key.equals(((TextView) line.getChildAt(i)).getText().toString())) {
                    line.getChildAt(i).performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no key " + key);
    }

    @Test
    public void aCompletePasswordIsBroadcastAndTheScreenSlidesAway() {
        final List<String> passwords = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                passwords.add(intent.getStringExtra("data"));
            }
        }, new IntentFilter(WalletPassWordInputActivity.action_password));

        WalletPassWordInputActivity screen = Robolectric.buildActivity(WalletPassWordInputActivity.class).setup().get();
        ViewGroup widget = (ViewGroup) screen.findViewById(ResourceUtil.getViewId(screen, "password_input_widget"));
        // Traced: 1 to 5 give 12345, 删除 removes the 5, then 5 and 6 complete the six digits
        // 123456, which is broadcast once.
        for (String key : new String[]{"1", "2", "3", "4", "5", "删除", "5", "6"}) {
            press(widget, key);
        }
        // LocalBroadcastManager delivers through a main-looper handler, so the receiver runs only
        // after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[123456]", passwords.toString());
        // Advances the main looper's clock by 400 ms so the delayed work that closes the screen
        // gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(screen.isFinishing());
    }
}
