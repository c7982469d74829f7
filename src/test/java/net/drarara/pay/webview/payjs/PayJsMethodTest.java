/*
 * Drives the page-facing pay bridges PayJsMethod and EcardPayJsMethod the way a web page would:
 * each call takes a JSON string and a callback name, and the answer comes back as a javascript:
 * URL loaded into the WebView. A pay call runs in this order: the bridge's pay, then the pay
 * screen the host starts for a result, then whatever that screen launches, then the screen's
 * result handed back through the bridge's onActivityResult, and last the callback URL. The helpers
 * keep that order, and several tests reuse one bridge and WebView for consecutive calls.
 */
package net.drarara.pay.webview.payjs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.bestpay.app.PaymentActivity;
import com.eldavik.gmp.xsm.reactnative.NativeApiModuleTest;
import com.eldavik.gmp.xsm.wxapi.WXPayEntryActivity;
import com.hisun.b2c.api.core.IPOSUtils;

import net.drarara.pay.DraraRaPayActivity;
import net.drarara.pay.DrararaPay;
import net.drarara.pay.PayNoViewActivity;
import net.drarara.pay.PayTestSupport;
import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.paymethodnew.CMBPay;
import net.drarara.pay.webview.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** wanxiao_pay and wanxiao_ecard_pay called as a page calls them; results reach the page's callback. */
@RunWith(RobolectricTestRunner.class)
public class PayJsMethodTest extends PayTestSupport {

    @After
    public void resetStandIns() {
        // installed is a static field, so a test that sets it to false, as checkUsable's test
        // does, would otherwise leave it false for every test run after it.
        IPOSUtils.installed = true;
    }

    private JSONObject callback(WebView webView, String name) {
        // Idling first lets any work queued on the main thread run before the last loaded URL is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        String url = shadowOf(webView).getLastLoadedUrl();
        String prefix = "javascript:" + name + "('";
        // The assertion message is the actual URL, so a wrong callback name or a missing call
        // shows what was loaded instead.
        assertTrue(url, url.startsWith(prefix));
        // Cutting the prefix and the last two characters, the closing quote and parenthesis,
        // leaves the JSON: javascript:onInfo('{"version":"1"}') yields {"version":"1"}.
        return JSONObject.parseObject(url.substring(prefix.length(), url.length() - 2));
    }

    /** Pays through the page object and returns the pay screen it opened. */
    private DraraRaPayActivity pay(PayJsMethod js, String gatewayType, String payParams) {
        JSONObject param = new JSONObject();
        param.put("gateway_type", gatewayType);
        param.put("pay_params", payParams);
        // The page passes the parameters as one JSON string built from gateway_type and
        // pay_params.
        js.pay(param.toJSONString(), "onPay");
        // The host recorded the pay screen as started for a result with request code pay_pay;
        // reading it removes that record, so each pay call is checked once.
        ShadowActivity.IntentForResult opened = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(JsMethodRequestCode.pay_pay, opened.requestCode);
        // setup() runs create, start and resume, after which the tests read what the screen itself
        // started.
        return Robolectric.buildActivity(DraraRaPayActivity.class, opened.intent).setup().get();
    }

    /** Hands the pay screen's result to the page object as the web container does; returns the page's call. */
    private String pageCall(PayJsMethod js, WebView webView, DraraRaPayActivity payScreen) {
        shadowOf(Looper.getMainLooper()).idle();
        // Fails if the screen has not yet set its result and finished after the idle.
        assertTrue(payScreen.isFinishing());
        // The result goes back under pay_pay, the same request code pay() checked.
        js.onActivityResult(JsMethodRequestCode.pay_pay, shadowOf(payScreen).getResultCode(), shadowOf(payScreen).getResultIntent());
        // A second idle lets the bridge's answer reach the WebView before the URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastLoadedUrl();
    }

    /**
     * Used for gateways whose answer is a JSON object; the bestpay, wappay and cmb answers are
     * plain strings such as '0', so those tests compare pageCall's URL directly.
     */
    private JSONObject finish(PayJsMethod js, WebView webView, DraraRaPayActivity payScreen) {
        pageCall(js, webView, payScreen);
        return callback(webView, "onPay");
    }

    @Test
    public void sdkInfoGivesVersionAndServiceUrl() {
        WebView webView = new WebView(host);
        new PayJsMethod(host, webView).getSdkInfo("onInfo");
        JSONObject info = callback(webView, "onInfo");
        assertEquals(DrararaPay.getVersion(), info.getString("version"));
        assertEquals(DrararaPay.getUrl(host), info.getString("service_url"));
    }

    @Test
    public void checkUsableReportsAMissingAppAndAnUnsupportedGateway() {
        WebView webView = new WebView(host);
        PayJsMethod js = new PayJsMethod(host, webView);
        // With installed false, mobilehb is expected to report MHBPAY_UNINSTALL; bankpay01 and
        // alipay are checked while the flag is still false.
        IPOSUtils.installed = false;
        js.checkUsable("{\"gateway_type\":\"mobilehb\"}", "onCheck");
        assertEquals(NCPPayResultStatus.MHBPAY_UNINSTALL.errCode(), callback(webView, "onCheck").getIntValue("errCode"));
        js.checkUsable("{\"gateway_type\":\"bankpay01\"}", "onCheck");
        // Each callback reads only the newest loaded URL, so the three checks can share one bridge
        // and WebView.
        assertEquals(NCPPayResultStatus.PAYPAY_UNSUPPORT.errCode(), callback(webView, "onCheck").getIntValue("errCode"));
        js.checkUsable("{\"gateway_type\":\"alipay\"}", "onCheck");
        assertEquals(NCPPayResultStatus.SUCCESS.errCode(), callback(webView, "onCheck").getIntValue("errCode"));
    }

    @Test
    public void payByAlipayReturnsTheSdkAnswer() throws Exception {
        WebView webView = new WebView(host);
        PayJsMethod js = new PayJsMethod(host, webView);
        final DraraRaPayActivity payScreen = pay(js, "alipay", "order=1");
        // The alipay path finishes asynchronously, so await polls isFinishing instead of relying
        // on a single idle.
        await(payScreen::isFinishing);
        assertEquals("6001", finish(js, webView, payScreen).getString("resultStatus"));
    }

    @Test
    public void payByWeChatReturnsItsAnswer() throws Exception {
        WebView webView = new WebView(host);
        PayJsMethod js = new PayJsMethod(host, webView);
        DraraRaPayActivity payScreen = pay(js, "wxpay_app", "{}");
        // The pay screen starts WXPayEntryActivity; building that activity from the recorded
        // intent and idling lets it deliver the answer the page then receives with errCode -2.
        Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(payScreen).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-2, finish(js, webView, payScreen).getIntValue("errCode"));
    }

    @Test
    public void payByBestpayForwardsRequest1000() throws Exception {
        WebView webView = new WebView(host);
        PayJsMethod js = new PayJsMethod(host, webView);
        DraraRaPayActivity payScreen = pay(js, "bestpay", "a=1");
        ShadowActivity.IntentForResult opened = shadowOf(payScreen).getNextStartedActivityForResult();
        // bestpay is started by the pay screen, not the host, with request code 1000.
        assertEquals(1000, opened.requestCode);
        // A cancel with no data reaches the page as the plain string '0'.
        shadowOf(payScreen).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        assertEquals("javascript:onPay('0')", pageCall(js, webView, payScreen));
    }

    @Test
    public void payByTheWapAndCmbPagesReturnsTheirCode() throws Exception {
        WebView webView = new WebView(host);
        PayJsMethod js = new PayJsMethod(host, webView);
        DraraRaPayActivity payScreen = pay(js, "wappay", "{\"business_no\":\"B1\",\"request_type\":\"1\",\"request_content\":\"c\",\"wappay_url\":\"http://127.0.0.1/wap\"}");
        Intent page = shadowOf(payScreen).getNextStartedActivity();
        // For wappay, pay_params is itself a JSON string; its wappay_url becomes the opened page's
        // url extra and request_arg carries business_no=B1.
        assertEquals("http://127.0.0.1/wap", page.getStringExtra("url"));
        assertTrue(page.getStringExtra("request_arg").contains("business_no=B1"));
        // The wap result is not an activity result: it arrives as a broadcast carrying
        // wapPayResultExtra, and the pay screen relays the value '2' to the page.
        host.sendBroadcast(new Intent(WebViewActivity.wapPayResultAction).putExtra(WebViewActivity.wapPayResultExtra, "2"));
        assertEquals("javascript:onPay('2')", pageCall(js, webView, payScreen));

        // For h5pay_cmbcnc, pay_params is the URL itself, passed on as the cmb_url extra, and the
        // result again comes by broadcast.
        payScreen = pay(js, "h5pay_cmbcnc", "http://127.0.0.1/cmb");
        assertEquals("http://127.0.0.1/cmb", shadowOf(payScreen).getNextStartedActivity().getStringExtra(CMBPay.cmb_url));
        host.sendBroadcast(new Intent(CMBPay.cmb_pay_result_action).putExtra(CMBPay.cmb_pay_result_data, "1"));
        assertEquals("javascript:onPay('1')", pageCall(js, webView, payScreen));
    }

    @Test
    public void payByTheWalletAndVirtualCardPagesForwardsRequests4And5() throws Exception {
        WebView webView = new WebView(host);
        PayJsMethod js = new PayJsMethod(host, webView);
        DraraRaPayActivity payScreen = pay(js, "1301", "{\"redirecturl\":\"http://127.0.0.1/wallet\"}");
        ShadowActivity.IntentForResult opened = shadowOf(payScreen).getNextStartedActivityForResult();
        // Gateway type 1301 opens its redirecturl for a result with request code 4; 0901 below
        // uses request code 5.
        assertEquals(4, opened.requestCode);
        assertEquals("http://127.0.0.1/wallet", opened.intent.getStringExtra("url"));
        shadowOf(payScreen).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        // A cancel with no data reaches the page as code CANCEL.
        assertEquals("CANCEL", finish(js, webView, payScreen).getString("code"));

        payScreen = pay(js, "0901", "{\"redirecturl\":\"http://127.0.0.1/card\"}");
        opened = shadowOf(payScreen).getNextStartedActivityForResult();
        assertEquals(5, opened.requestCode);
        // With RESULT_OK, the JSON in the data extra is passed through, so the page sees code
        // SUCCESS.
        shadowOf(payScreen).receiveResult(opened.intent, Activity.RESULT_OK, new Intent().putExtra("data", "{\"code\":\"SUCCESS\"}"));
        assertEquals("SUCCESS", finish(js, webView, payScreen).getString("code"));
    }

    @Test
    public void ecardPayReturnsThePayResultToThePage() throws Exception {
        WebView webView = new WebView(host);
        EcardPayJsMethod js = new EcardPayJsMethod(host, webView);
        js.getSdkInfo("onInfo");
        assertEquals(DrararaPay.getVersion(), callback(webView, "onInfo").getString("version"));

        NativeApiModuleTest.logIn("{\"userId\":4}"); // the app's login caches the pay account
        JSONObject param = new JSONObject();
        // The ecard bridge takes order_param as a parsed object plus type, rather than the
        // gateway_type and pay_params strings PayJsMethod reads.
        param.put("order_param", JSONObject.parseObject(order("E1", "bankpay")));
        param.put("type", "bankpay");
        js.pay(param.toJSONString(), "onPay");
        ShadowActivity.IntentForResult opened = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(JsMethodRequestCode.EcardPay_Pay, opened.requestCode);
        // The ecard pay runs in PayNoViewActivity, started by the host with EcardPay_Pay;
        // awaitResult waits for that screen's result before it is relayed.
        PayNoViewActivity payScreen = Robolectric.buildActivity(PayNoViewActivity.class, opened.intent).setup().get();
        awaitResult(payScreen);
        js.onActivityResult(opened.requestCode, shadowOf(payScreen).getResultCode(), shadowOf(payScreen).getResultIntent());
        JSONObject result = callback(webView, "onPay");
        assertEquals(0, result.getIntValue("errCode"));
        // The page's result carries the business number the server issued for order E1.
        assertEquals(server.businessNo("E1"), result.getJSONObject("result").getString("business_no"));
    }
}
