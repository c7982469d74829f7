/*
 * Drives PaywayTransferActivity end to end under Robolectric. The transfer is opened with an
 * order, a pay type and a target URL, and it starts PayNoViewActivity for a result; the test runs
 * that pay screen and feeds its result back. A WebView bound through CallbackJsExecutor to the JS
 * name onPaid records what the transfer reports, and heard decodes the JSON argument of the last
 * javascript: URL loaded into it. host, server, order and awaitResult are inherited from
 * PayTestSupport.
 */
package com.eldavik.gmp.xsm.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.eldavik.gmp.xsm.reactnative.NativeApiModuleTest;
import com.eldavik.gmp.xsm.webview.WebViewActivity;
import com.eldavik.gmp.xsm.webview.jsBridge.jsapi.CallbackJsExecutor;

import net.drarara.pay.PayNoViewActivity;
import net.drarara.pay.PayTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaywayTransferActivityTest extends PayTestSupport {

    private WebView page;

    /** A page listening with wanxiao_callback, as the browser's page does. */
    @Before
    public void listen() {
        page = new WebView(host);
        CallbackJsExecutor callback = new CallbackJsExecutor(page);
        callback.setContext(host);
        // Binding the name onPaid is what heard relies on when it strips the javascript:onPaid('
        // prefix.
        callback.executeBindMethod(CallbackJsExecutor.METHOD_CALLBACK, "onPaid");
    }

    private JSONObject heard() {
        // Drains the main looper before reading, so any pending load into the page has run.
        shadowOf(Looper.getMainLooper()).idle();
        String url = shadowOf(page).getLastLoadedUrl();
        // Strips the leading javascript:onPaid(' and the trailing two characters, "')", leaving
        // the JSON argument; the URL must have exactly that shape.
        return JSONObject.parseObject(url.substring("javascript:onPaid('".length(), url.length() - 2));
    }

    private PaywayTransferActivity open(String orderInfo) {
        Intent intent = new Intent(host, PaywayTransferActivity.class)
                .putExtra(PaywayTransferActivity.ORDER_INFO, orderInfo)
                .putExtra(PaywayTransferActivity.TYPE, "bankpay")
                .putExtra(PaywayTransferActivity.TARGET_URL, "http://campus.example/done");
        return Robolectric.buildActivity(PaywayTransferActivity.class, intent).setup().get();
    }

    /** Runs the pay screen the transfer opened and hands its result back. */
    private void pay(PaywayTransferActivity transfer) throws Exception {
        // The transfer must already have started the pay screen for a result; that intent is
        // replayed to build the screen.
        Intent payIntent = shadowOf(transfer).getNextStartedActivityForResult().intent;
        assertEquals(PayNoViewActivity.class.getName(), payIntent.getComponent().getClassName());
        Activity payScreen = Robolectric.buildActivity(PayNoViewActivity.class, payIntent).setup().get();
        awaitResult(payScreen);
        // Delivers the pay screen's result code and data to the transfer, as onActivityResult
        // would.
        shadowOf(transfer).receiveResult(payIntent, shadowOf(payScreen).getResultCode(), shadowOf(payScreen).getResultIntent());
    }

    @Test
    public void paysThenOpensTheTargetAndTellsThePage() throws Exception {
        // Logging a user in caches an account, so the pay library accepts the order; the refusal
        // test skips this step.
        NativeApiModuleTest.logIn("{\"userId\":5}");
        PaywayTransferActivity transfer = open(order("T1", "bankpay"));
        pay(transfer);
        Intent browser = shadowOf(transfer).getNextStartedActivity();
        assertEquals("http://campus.example/done", browser.getStringExtra(WebViewActivity.WEB_PATH_KEY));
        JSONObject answer = heard();
        assertEquals("payway", answer.getString("type"));
        assertEquals(0, answer.getIntValue("code"));
        // business_no must match what the server recorded for order T1.
        assertEquals(server.businessNo("T1"), answer.getJSONObject("extra_data").getString("business_no"));
        assertEquals("0", answer.getJSONObject("extra_data").getString("order_status")); // unpaid
    }

    @Test
    public void aRefusalIsShownAndThePageHearsFailure() throws Exception {
        // Without a cached account the pay result is a failure, which the transfer both toasts and
        // reports with code 1 and no extra_data.
        pay(open(order("T2", "bankpay"))); // no account cached: the library refuses the order
        JSONObject answer = heard();
        assertEquals(1, answer.getIntValue("code"));
        assertEquals("支付失败(-2)", answer.getString("message"));
        assertEquals("支付失败(-2)", ShadowToast.getTextOfLatestToast());
        assertNull(answer.get("extra_data"));
    }

    @Test
    public void withoutAnOrderNothingIsPaidAndThePageHearsFailure() {
        // With no order info the transfer finishes at once and starts nothing, yet still reports
        // code 1 to the page.
        PaywayTransferActivity transfer = open(null);
        assertEquals(true, transfer.isFinishing());
        assertNull(shadowOf(transfer).getNextStartedActivity());
        assertEquals(1, heard().getIntValue("code"));
    }
}
