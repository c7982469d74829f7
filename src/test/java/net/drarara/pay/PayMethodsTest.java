package net.drarara.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.concurrent.Callable;

/** Each SDK pay method run from the pay screen without a list, through the SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PayMethodsTest extends PayTestSupport {

    private PayNoViewActivity payScreen;

    @After
    public void resetStandIns() {
        PayTask.answer = "resultStatus={6001};memo={用户取消};result={}";
        WXAPIFactory.errCode = -2;
        PaymentActivity.resultCode = PaymentActivity.RESULT_CANCELED;
        CcbMorePay.answer = null;
        IPOSUtils.installed = true;
        IPOSUtils.paid = false;
    }

    private PayNoViewActivity start(String orderNo, String gatewayType) {
        DrararaPay.initAccount(host, "{\"source\":\"1\",\"host_token\":\"u3\"}");
        Intent intent = sendPay(order(orderNo, gatewayType), gatewayType);
        payScreen = Robolectric.buildActivity(PayNoViewActivity.class, intent).setup().get();
        return payScreen;
    }

    /** Waits for the screen the SDK opened, runs it and returns its intent. */
    private Intent runOpenedScreen(final Class<? extends android.app.Activity> screen) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                Intent next = shadowOf(payScreen).peekNextStartedActivity();
                return next != null && screen.getName().equals(next.getComponent().getClassName());
            }
        });
        Intent intent = shadowOf(payScreen).getNextStartedActivity();
        Robolectric.buildActivity(screen, intent).setup();
        return intent;
    }

    @Test
    public void aliPayCancelledIsReported() throws Exception {
        assertEquals(NCPPayResultStatus.PAYERROR_BYCANCEL.errCode(), awaitResult(start("A1", "alipay")).getErrCode());
    }

    @Test
    public void aliPayPaidIsCheckedWithTheServer() throws Exception {
        PayTask.answer = "resultStatus={9000};memo={};result={ok}";
        NCPPayResp resp = awaitResult(start("A2", "alipay"));
        assertEquals(NCPPayResultStatus.SUCCESS.errCode(), resp.getErrCode());
        assertEquals(server.businessNo("A2"), JSONObject.parseObject(resp.getPayResult()).getString("business_no"));
    }

    @Test
    public void aliPayPendingAndFailedHaveTheirStatus() throws Exception {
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
        WXAPIFactory.errCode = 0;
        start("W2", "wxpay_app");
        runOpenedScreen(WXPayEntryActivity.class);
        assertEquals(NCPPayResultStatus.SUCCESS.errCode(), awaitResult(payScreen).getErrCode());
    }

    @Test
    public void bestPayCancelledComesBackThroughRequest1000() throws Exception {
        start("B1", "bestpay");
        Intent intent = runOpenedScreen(PaymentActivity.class);
        shadowOf(payScreen).receiveResult(intent, PaymentActivity.RESULT_CANCELED, null);
        assertEquals(NCPPayResultStatus.PAYERROR_BYCANCEL.errCode(), awaitResult(payScreen).getErrCode());
    }

    @Test
    public void bestPayAnsweredIsQueriedAndUnpaidFails() throws Exception {
        start("B2", "bestpay");
        Intent intent = runOpenedScreen(PaymentActivity.class);
        shadowOf(payScreen).receiveResult(intent, PaymentActivity.RESULT_OK, null);
        assertEquals(NCPPayResultStatus.H5PAY_ERROR.errCode(), awaitResult(payScreen).getErrCode());
    }

    @Test
    public void ccbFailedIsReported() throws Exception {
        assertEquals(NCPPayResultStatus.PAYFAIL.errCode(), awaitResult(start("C1", "1002")).getErrCode());
    }

    @Test
    public void ccbSuccessIsQueriedAndUnpaidFails() throws Exception {
        CcbMorePay.answer = Collections.singletonMap("SUCCESS", "Y");
        assertEquals(NCPPayResultStatus.H5PAY_ERROR.errCode(), awaitResult(start("C2", "1002")).getErrCode());
    }

    @Test
    public void mhbFailedIsAPayError() throws Exception {
        assertEquals(NCPPayResultStatus.PAY_ERROR.errCode(), awaitResult(start("M1", "mobilehb")).getErrCode());
    }

    @Test
    public void mhbWithoutItsAppIsReported() throws Exception {
        IPOSUtils.installed = false;
        assertEquals(NCPPayResultStatus.MHBPAY_UNINSTALL.errCode(), awaitResult(start("M2", "mobilehb")).getErrCode());
    }
}
