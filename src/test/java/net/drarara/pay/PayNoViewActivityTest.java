/*
 * Tests PayNoViewActivity, which pays one given gateway without showing a list, against the server
 * from PayTestSupport. pay registers an account, sends a bankpay order and returns the NCPPayResp
 * the screen produces. The tests cover a paid order, the duplicate-order dialog, the scene info
 * sent with a pay and a server refusal.
 */
package net.drarara.pay;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import net.drarara.pay.common.NCPPayResp;
import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.model.SceneInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PayNoViewActivityTest extends PayTestSupport {

    private NCPPayResp pay(String orderNo) throws Exception {
        DrararaPay.initAccount(host, "{\"source\":\"1\",\"host_token\":\"u2\"}");
        Intent intent = sendPay(order(orderNo, "bankpay"), "bankpay");
        // A send that names a gateway type is routed to PayNoViewActivity, not to the list screen.
        assertEquals(PayNoViewActivity.class.getName(), intent.getComponent().getClassName());
        return awaitResult(Robolectric.buildActivity(PayNoViewActivity.class, intent).setup().get());
    }

    @Test
    public void paysTheGivenGatewayWithoutTheList() throws Exception {
        NCPPayResp resp = pay("V1");
        assertEquals(NCPPayResultStatus.SUCCESS.errCode(), resp.getErrCode());
        assertEquals(server.businessNo("V1"), JSONObject.parseObject(resp.getPayResult()).getString("business_no"));
    }

    @Test
    public void noToTheDuplicateOrderDialogCancels() throws Exception {
        pay("V3");
        // Paying V3 a second time makes the server report a duplicate, shown as a dialog.
        final PayNoViewActivity again = Robolectric.buildActivity(PayNoViewActivity.class, sendPay(order("V3", "bankpay"), "bankpay")).setup().get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Both the dialog and its no button must exist before the click.
                return ShadowDialog.getLatestDialog() != null && view(again, "xq_duplicate_pay_btn_no") != null;
            }
        });
        view(again, "xq_duplicate_pay_btn_no").performClick();
        assertEquals(NCPPayResultStatus.PAYERROR_BYCANCEL.errCode(), awaitResult(again).getErrCode());
    }

    @Test
    public void theSceneSentWithThePayHasTheAppInfo() {
        // SceneInfo's JSON carries an h5_info object whose type is android.
        assertEquals("android", JSONObject.parseObject(new SceneInfo().toString()).getJSONObject("h5_info").getString("type"));
    }

    @Test
    public void aServerRefusalComesBackWithItsMessage() throws Exception {
        server.setBalanceEnough(false);
        NCPPayResp resp = pay("V2");
        assertEquals(NCPPayResultStatus.PREPAY_ERROR_SERVER.errCode(), resp.getErrCode());
        // The server's refusal text comes back in errStr after the fixed failure prefix.
        assertEquals("支付失败：余额不足", resp.getErrStr());
    }
}
