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
import com.eldavik.gmp.xsm.wxapi.WXPayEntryActivity;
import com.hisun.b2c.api.core.IPOSUtils;

import net.drarara.pay.DraraRaPayActivity;
import net.drarara.pay.DrararaPay;
import net.drarara.pay.PayNoViewActivity;
import net.drarara.pay.PayTestSupport;
import net.drarara.pay.common.NCPPayResultStatus;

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
        IPOSUtils.installed = true;
    }

    private JSONObject callback(WebView webView, String name) {
        shadowOf(Looper.getMainLooper()).idle();
        String url = shadowOf(webView).getLastLoadedUrl();
        String prefix = "javascript:" + name + "('";
        assertTrue(url, url.startsWith(prefix));
        return JSONObject.parseObject(url.substring(prefix.length(), url.length() - 2));
    }

    /** Pays through the page object and returns the pay screen it opened. */
    private DraraRaPayActivity pay(PayJsMethod js, String gatewayType, String payParams) {
        js.pay("{\"gateway_type\":\"" + gatewayType + "\",\"pay_params\":\"" + payParams + "\"}", "onPay");
        ShadowActivity.IntentForResult opened = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(JsMethodRequestCode.pay_pay, opened.requestCode);
        return Robolectric.buildActivity(DraraRaPayActivity.class, opened.intent).setup().get();
    }

    /** Hands the pay screen's result to the page object as the web container does. */
    private JSONObject finish(PayJsMethod js, WebView webView, DraraRaPayActivity payScreen) {
        assertTrue(payScreen.isFinishing());
        js.onActivityResult(JsMethodRequestCode.pay_pay, shadowOf(payScreen).getResultCode(), shadowOf(payScreen).getResultIntent());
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
        IPOSUtils.installed = false;
        js.checkUsable("{\"gateway_type\":\"mobilehb\"}", "onCheck");
        assertEquals(NCPPayResultStatus.MHBPAY_UNINSTALL.errCode(), callback(webView, "onCheck").getIntValue("errCode"));
        js.checkUsable("{\"gateway_type\":\"bankpay01\"}", "onCheck");
        assertEquals(NCPPayResultStatus.PAYPAY_UNSUPPORT.errCode(), callback(webView, "onCheck").getIntValue("errCode"));
        js.checkUsable("{\"gateway_type\":\"alipay\"}", "onCheck");
        assertEquals(NCPPayResultStatus.SUCCESS.errCode(), callback(webView, "onCheck").getIntValue("errCode"));
    }

    @Test
    public void payByAlipayReturnsTheSdkAnswer() throws Exception {
        WebView webView = new WebView(host);
        PayJsMethod js = new PayJsMethod(host, webView);
        final DraraRaPayActivity payScreen = pay(js, "alipay", "order=1");
        await(payScreen::isFinishing);
        assertEquals("6001", finish(js, webView, payScreen).getString("resultStatus"));
    }

    @Test
    public void payByWeChatReturnsItsAnswer() throws Exception {
        WebView webView = new WebView(host);
        PayJsMethod js = new PayJsMethod(host, webView);
        DraraRaPayActivity payScreen = pay(js, "wxpay_app", "{}");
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
        assertEquals(1000, opened.requestCode);
        shadowOf(payScreen).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        js.onActivityResult(JsMethodRequestCode.pay_pay, shadowOf(payScreen).getResultCode(), shadowOf(payScreen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onPay('0')", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void ecardPayReturnsThePayResultToThePage() throws Exception {
        WebView webView = new WebView(host);
        EcardPayJsMethod js = new EcardPayJsMethod(host, webView);
        js.getSdkInfo("onInfo");
        assertEquals(DrararaPay.getVersion(), callback(webView, "onInfo").getString("version"));

        DrararaPay.initAccount(host, "{\"source\":\"1\",\"host_token\":\"u4\"}");
        JSONObject param = new JSONObject();
        param.put("order_param", JSONObject.parseObject(order("E1", "bankpay")));
        param.put("type", "bankpay");
        js.pay(param.toJSONString(), "onPay");
        ShadowActivity.IntentForResult opened = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(JsMethodRequestCode.EcardPay_Pay, opened.requestCode);
        PayNoViewActivity payScreen = Robolectric.buildActivity(PayNoViewActivity.class, opened.intent).setup().get();
        awaitResult(payScreen);
        js.onActivityResult(opened.requestCode, shadowOf(payScreen).getResultCode(), shadowOf(payScreen).getResultIntent());
        JSONObject result = callback(webView, "onPay");
        assertEquals(0, result.getIntValue("errCode"));
        assertEquals(server.businessNo("E1"), result.getJSONObject("result").getString("business_no"));
    }
}
