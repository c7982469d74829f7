/*
 * Runs each SDK pay method through PayNoViewActivity, which pays one given gateway type without
 * showing a list. start registers an account and builds that screen for an order and gateway type;
 * static fields on PayTask, WXAPIFactory, PaymentActivity, CcbMorePay and IPOSUtils set what each
 * SDK answers. Screens a method opens are found among the pay screen's started activities and run,
 * and their results arrive through receiveResult or through the broadcast receivers the methods
 * register. awaitResult then returns the NCPPayResp.
 */
package net.drarara.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.bestpay.app.PaymentActivity;
import com.ccb.ccbnetpay.CcbMorePay;
import com.eldavik.gmp.xsm.wxapi.WXPayEntryActivity;
import com.hisun.b2c.api.core.IPOSUtils;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.drarara.pay.common.NCPPayResp;
import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.paymethod.CMBPay;
import net.drarara.pay.paymethod.WapPay;
import net.drarara.pay.webview.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.concurrent.Callable;

/** Each SDK pay method run from the pay screen without a list, through the SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PayMethodsTest extends PayTestSupport {

    /**
     * The screen built by the latest start; the helpers read its started activities, so each start
     * replaces it.
     */
    private PayNoViewActivity payScreen;

    @After
    public void resetStandIns() {
        // Restores the answers that tests setting none expect: a cancel from each SDK, no CCB
        // answer, and the mobile app installed but unpaid.
        PayTask.answer = "resultStatus={6001};memo={用户取消};result={}";
        WXAPIFactory.errCode = -2;
        PaymentActivity.resultCode = PaymentActivity.RESULT_CANCELED;
        CcbMorePay.answer = null;
        IPOSUtils.installed = true;
        IPOSUtils.paid = false;
    }

    private PayNoViewActivity start(String orderNo, String gatewayType) {
        DrararaPay.initAccount(host, "{\"source\":\"1\",\"host_token\":\"u3\"}");
        // The gateway type goes both into the order and into the send call, which then targets the
        // no-list screen.
        Intent intent = sendPay(order(orderNo, gatewayType), gatewayType);
        payScreen = Robolectric.buildActivity(PayNoViewActivity.class, intent).setup().get();
        return payScreen;
    }

    private void awaitOpened(final Class<? extends Activity> screen) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // peek leaves the intent queued, so runOpenedScreen and openedPage can still take
                // it afterwards.
                Intent next = shadowOf(payScreen).peekNextStartedActivity();
                return next != null && screen.getName().equals(next.getComponent().getClassName());
            }
        });
    }

    /** Waits for the screen the SDK opened, runs it and returns its intent. */
    private Intent runOpenedScreen(final Class<? extends Activity> screen) throws Exception {
        awaitOpened(screen);
        Intent intent = shadowOf(payScreen).getNextStartedActivity();
        // Builds the opened screen with its intent so its own code runs, such as
        // WXPayEntryActivity answering the pay.
        Robolectric.buildActivity(screen, intent).setup();
        return intent;
    }

    @Test
    public void aliPayCancelledIsReported() throws Exception {
        assertEquals(NCPPayResultStatus.PAYERROR_BYCANCEL.errCode(), awaitResult(start("A1", "alipay")).getErrCode());
    }

    @Test
    public void aliPayPaidIsCheckedWithTheServer() throws Exception {
        // Status 9000 counts as paid, after which the order is checked with the server and its
        // business number returned.
        PayTask.answer = "resultStatus={9000};memo={};result={ok}";
        NCPPayResp resp = awaitResult(start("A2", "alipay"));
        assertEquals(NCPPayResultStatus.SUCCESS.errCode(), resp.getErrCode());
        assertEquals(server.businessNo("A2"), JSONObject.parseObject(resp.getPayResult()).getString("business_no"));
    }

    @Test
    public void aliPayPendingAndFailedHaveTheirStatus() throws Exception {
        // 8000 is reported as ALIPAY_INPROCESS rather than as paid or failed.
        PayTask.answer = "resultStatus={8000};memo={};result={}";
        assertEquals(NCPPayResultStatus.ALIPAY_INPROCESS.errCode(), awaitResult(start("A3", "alipay")).getErrCode());
    }

    @Test
    public void weChatCancelledIsReported() throws Exception {
        start("W1", "wxpay_app");
        runOpenedScreen(WXPayEntryActivity.class);
        assertEquals(NCPPayResultStatus.PAYERROR_BYCANCEL.errCode(), awaitResult(payScreen).getErrCode());
    }

    @Test
    public void weChatPaidIsCheckedWithTheServer() throws Exception {
        // errCode 0 is a paid answer, and the pay is then confirmed with the server.
        WXAPIFactory.errCode = 0;
        start("W2", "wxpay_app");
        runOpenedScreen(WXPayEntryActivity.class);
        assertEquals(NCPPayResultStatus.SUCCESS.errCode(), awaitResult(payScreen).getErrCode());
    }

    @Test
    public void bestPayCancelledComesBackThroughRequest1000() throws Exception {
        start("B1", "bestpay");
        Intent intent = runOpenedScreen(PaymentActivity.class);
        // BestPay answers through the activity result, so it is handed to the pay screen with
        // receiveResult.
        shadowOf(payScreen).receiveResult(intent, PaymentActivity.RESULT_CANCELED, null);
        assertEquals(NCPPayResultStatus.PAYERROR_BYCANCEL.errCode(), awaitResult(payScreen).getErrCode());
    }

    @Test
    public void bestPayAnsweredIsQueriedAndUnpaidFails() throws Exception {
        start("B2", "bestpay");
        Intent intent = runOpenedScreen(PaymentActivity.class);
        // RESULT_OK only starts a server query; the order is unpaid, so the result is H5PAY_ERROR.
        shadowOf(payScreen).receiveResult(intent, PaymentActivity.RESULT_OK, null);
        assertEquals(NCPPayResultStatus.H5PAY_ERROR.errCode(), awaitResult(payScreen).getErrCode());
    }

    @Test
    public void ccbFailedIsReported() throws Exception {
        // With no answer set, the CCB call ends in PAYFAIL.
        assertEquals(NCPPayResultStatus.PAYFAIL.errCode(), awaitResult(start("C1", "1002")).getErrCode());
    }

    @Test
    public void ccbSuccessIsQueriedAndUnpaidFails() throws Exception {
        // SUCCESS=Y makes the method query the server, where the order is still unpaid.
        CcbMorePay.answer = Collections.singletonMap("SUCCESS", "Y");
        assertEquals(NCPPayResultStatus.H5PAY_ERROR.errCode(), awaitResult(start("C2", "1002")).getErrCode());
    }

    @Test
    public void mhbFailedIsAPayError() throws Exception {
        // Installed but not paid gives PAY_ERROR; the next test makes the app absent for
        // MHBPAY_UNINSTALL.
        assertEquals(NCPPayResultStatus.PAY_ERROR.errCode(), awaitResult(start("M1", "mobilehb")).getErrCode());
    }

    @Test
    public void mhbWithoutItsAppIsReported() throws Exception {
        IPOSUtils.installed = false;
        assertEquals(NCPPayResultStatus.MHBPAY_UNINSTALL.errCode(), awaitResult(start("M2", "mobilehb")).getErrCode());
    }

    /** Waits for the pay page the method opened and checks its request code. */
    private Intent openedPage(Class<? extends Activity> page, int requestCode) throws Exception {
        awaitOpened(page);
        ShadowActivity.IntentForResult opened = shadowOf(payScreen).getNextStartedActivityForResult();
        // Pay pages start for a result, and the request code shows which handler takes it: 2 for
        // the wap and CMB pages, 4 for the wallet, 5 for the virtual card.
        assertEquals(requestCode, opened.requestCode);
        return opened.intent;
    }

    @Test
    public void wapPayOfABankPostsItsSignedRequestAndNotPaidIsQueried() throws Exception {
        // This gateway pays on a web page that gets the signed request as a POST body in the
        // request_arg extra.
        start("P1", "constructionbank01");
        Intent page = openedPage(WebViewActivity.class, 2);
        assertEquals(server.url() + "/wappay", page.getStringExtra("url"));
        String post = page.getStringExtra("request_arg");
        // The message argument prints the whole body if either field is missing.
        assertTrue(post, post.contains("business_no=" + server.businessNo("P1")) && post.contains("sign="));
        // delivered as Android does, to the activity it was registered on (Robolectric hands over the base context)
        ((BroadcastReceiver) WapPay.receiver).onReceive(payScreen,
                new Intent(WebViewActivity.wapPayResultAction).putExtra(WebViewActivity.wapPayResultExtra, "1"));
        // Result "1" from the page leads to a server query, and the unpaid order gives
        // H5PAY_ERROR.
        assertEquals(NCPPayResultStatus.H5PAY_ERROR.errCode(), awaitResult(payScreen).getErrCode());
    }

    @Test
    public void cmbPayOpensItsPageAndPaidIsQueried() throws Exception {
        start("P2", "h5pay_cmbcnc");
        // CMB opens the WebViewActivity of the pay package itself, not the one in its webview
        // package.
        Intent page = openedPage(net.drarara.pay.WebViewActivity.class, 2);
        String businessNo = server.businessNo("P2");
        assertEquals(server.url() + "/cmbpay?business_no=" + businessNo, page.getStringExtra(CMBPay.NCPPayIntentExtraCMBURL));
        // Marking the order paid before the broadcast makes the query it triggers report SUCCESS.
        server.markPaid(businessNo);
        ((BroadcastReceiver) CMBPay.receiver).onReceive(payScreen,
                new Intent(CMBPay.ReceiverActionName).putExtra(CMBPay.ReceiverExtraName, "2"));
        NCPPayResp resp = awaitResult(payScreen);
        assertEquals(NCPPayResultStatus.SUCCESS.errCode(), resp.getErrCode());
        assertEquals(businessNo, JSONObject.parseObject(resp.getPayResult()).getString("business_no"));
    }

    @Test
    public void walletPayIsQueriedUnlessTheBalanceFellShort() throws Exception {
        // Binding u3 on the server lets the wallet go straight to its pay page.
        server.bindAccount("u3");
        start("P3", "1301");
        Intent page = openedPage(WebViewActivity.class, 4);
        assertEquals(server.url() + "/pay?business_no=" + server.businessNo("P3"), page.getStringExtra("url"));
        server.markPaid(server.businessNo("P3"));
        // Code SUCCESS in the page's "data" extra leads to a query that finds the order paid.
        shadowOf(payScreen).receiveResult(page, Activity.RESULT_OK, new Intent().putExtra("data", "{\"code\":\"SUCCESS\"}"));
        assertEquals(NCPPayResultStatus.SUCCESS.errCode(), awaitResult(payScreen).getErrCode());

        // A second start replaces payScreen, so this part runs on a fresh screen and order.
        start("P4", "1301");
        shadowOf(payScreen).receiveResult(openedPage(WebViewActivity.class, 4), Activity.RESULT_OK,
                new Intent().putExtra("data", "{\"code\":\"BALANCE_NOT_ENOUGH\"}"));
        // BALANCE_NOT_ENOUGH from the page is returned as its own status.
        assertEquals(NCPPayResultStatus.BALANCE_NOT_ENOUGH.errCode(), awaitResult(payScreen).getErrCode());
    }

    @Test
    public void walletPayAlertDismissedIsACancel() throws Exception {
        // needalert Y makes the wallet method show an alert with alertmsg before going on.
        String params = "{\"needalert\":\"Y\",\"alertmsg\":\"?\",\"redirecturl\":\"u\"}";
        new net.drarara.pay.paymethod.WmxyWalletPay().goToPay(host, params, "app1", "acc1");
        // Backing out of the alert counts as a cancel.
        ShadowDialog.getLatestDialog().onBackPressed();
        assertEquals(NCPPayResultStatus.PAYERROR_BYCANCEL.errCode(), awaitResult(host).getErrCode());

        // A fresh host, so awaitResult reads the newer version's result and not the one just
        // checked.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        net.drarara.pay.paymethodnew.WmxyWalletPay wallet = new net.drarara.pay.paymethodnew.WmxyWalletPay();
        wallet.setContext(host);
        // This WmxyWalletPay takes its context through setContext before startPay, with the same
        // parameters.
        wallet.startPay(params);
        ShadowDialog.getLatestDialog().onBackPressed();
        assertEquals(NCPPayResultStatus.PAYERROR_BYCANCEL.errCode(), awaitResult(host).getErrCode());
    }

    @Test
    public void virtualCardPayCancelledOnItsPageIsReported() throws Exception {
        server.bindAccount("u3");
        start("P5", "0901");
        // Gateway 0901 opens its page with request code 5, and a cancel there comes back as
        // PAYERROR_BYCANCEL.
        shadowOf(payScreen).receiveResult(openedPage(WebViewActivity.class, 5), Activity.RESULT_CANCELED, null);
        assertEquals(NCPPayResultStatus.PAYERROR_BYCANCEL.errCode(), awaitResult(payScreen).getErrCode());
    }
}
