/*
 * Checks PayWayJsExecutor through the wanxiao_payway object that a real WebViewActivity registers.
 * The inherited PayTestSupport supplies the host context, a payment server and helpers to build
 * orders, choose a way, enter a password and wait. Each test sends order JSON under order_param. A
 * valid order starts PayMainActivity for a result; the test builds that activity from the same
 * intent, lets it finish, and hands its result back to the browser through receiveResult. An empty
 * order is answered at once with a refusal text and starts nothing.
 */
package com.eldavik.gmp.xsm.webview.jsBridge.jsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.eldavik.gmp.xsm.R;
import com.eldavik.gmp.xsm.reactnative.NativeApiModuleTest;
import com.eldavik.gmp.xsm.webview.WebViewActivity;

import net.drarara.pay.DrararaPay;
import net.drarara.pay.PayMainActivity;
import net.drarara.pay.PayTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import unnamed.H5CacheDaoTest;
import unnamed.JsBinder;

@RunWith(RobolectricTestRunner.class)
public class PayWayJsExecutorTest extends PayTestSupport {

    private WebViewActivity browser;
    private JsBinder payway;

    /** A page in the browser, with the object the browser registered as wanxiao_payway. */
    @Before
    public void openPage() {
        // The intent is built on the support class's host, and the interface object is read from
        // the shadow only after setup has registered it.
        browser = Robolectric.buildActivity(WebViewActivity.class, new Intent(host, WebViewActivity.class)
                .putExtra(WebViewActivity.WEB_PATH_KEY, "http://campus.example/pay")).setup().get();
        WebView webView = (WebView) browser.findViewById(R.id.webViewExpert);
        payway = (JsBinder) shadowOf(webView).getJavascriptInterface("wanxiao_payway");
    }

    /** The browser's Html5JsExecutor made the H5CacheDao singleton on this test's database, closed after it. */
    @After
    public void dropCacheDao() throws Exception {
        H5CacheDaoTest.forgetCache();
    }

    @Test
    public void paysThePageOrderAndShowsTheLibraryRefusal() throws Exception {
        JSONObject call = new JSONObject();
        call.put("order_param", JSONObject.parseObject(order("J1", null)));
        // A successful bind call answers with an empty string. The order JSON must reach the pay
        // screen unchanged under NCPPayIntentExtraOrderParam.
        assertEquals("", payway.executeBindMethod(PayWayJsExecutor.METHOD_GET_PAYWAY, call.toJSONString()));

        Intent payIntent = shadowOf(browser).getNextStartedActivityForResult().intent;
        assertEquals(PayMainActivity.class.getName(), payIntent.getComponent().getClassName());
        assertEquals(call.getJSONObject("order_param"),
                JSONObject.parseObject(payIntent.getStringExtra(DrararaPay.NCPPayIntentExtraOrderParam)));
        Activity payScreen = Robolectric.buildActivity(PayMainActivity.class, payIntent).setup().get();
        awaitResult(payScreen); // no account cached: the library refuses the order
        // receiveResult hands the pay screen's result code and data to the browser, whose refusal
        // shows as a toast carrying code -2.
        shadowOf(browser).receiveResult(payIntent, shadowOf(payScreen).getResultCode(), shadowOf(payScreen).getResultIntent());
        assertEquals("支付失败(-2)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLoggedInUserPaysOnThePayWayScreenAndTheBrowserHearsTheResult() throws Exception {
        // With a logged-in user and one bank-card gateway on the server, the pay screen shows its
        // content. The test picks the first way and enters 000000. Success is read from the Logger
        // log containing the business number the server gave J2.
        NativeApiModuleTest.logIn("{\"userId\":5}");
        server.addGateway("bankpay", "7", "签约银行卡");
        payway.executeBindMethod(PayWayJsExecutor.METHOD_GET_PAYWAY, "{\"order_param\":" + order("J2", null) + "}");
        Intent payIntent = shadowOf(browser).getNextStartedActivityForResult().intent;
        PayMainActivity payScreen = Robolectric.buildActivity(PayMainActivity.class, payIntent).setup().get();
        await(() -> payScreen.contentLayout.getVisibility() == View.VISIBLE);
        choose(payScreen, 0);
        enterPassword(payScreen, "000000");
        awaitResult(payScreen);
        shadowOf(browser).receiveResult(payIntent, shadowOf(payScreen).getResultCode(), shadowOf(payScreen).getResultIntent());
        assertTrue(ShadowLog.getLogsForTag("Logger").toString().contains(server.businessNo("J2")));
    }

    @Test
    public void anEmptyOrderIsRefusedWithoutPaying() {
        // An empty order_param string returns the refusal text directly, and no pay activity
        // starts.
        assertEquals("订单信息空，无效", payway.executeBindMethod(PayWayJsExecutor.METHOD_GET_PAYWAY, "{\"order_param\":\"\"}"));
        assertNull(shadowOf(browser).getNextStartedActivityForResult());
    }
}
