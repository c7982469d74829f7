/*
 * Tests PayResultQuery and NewPayResultQuery against the local PayServer. An order is prepaid
 * through /prepay_order, each query runs asynchronously on its own Activity, and awaitResult reads
 * the NCPPayResp that activity finishes with. Both classes are checked before and after
 * server.markPaid and for an unknown business number, and the older one for an answer checked
 * against a different pay key.
 */
package net.drarara.pay.business;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

import net.drarara.pay.DrararaPay;
import net.drarara.pay.PayTestSupport;
import net.drarara.pay.common.NCPPayResp;
import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.utils.CacheUtil;
import net.drarara.pay.utils.CommonUtil;
import net.drarara.pay.utils.HttpUtils;
import net.drarara.pay.utils.SignUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PayResultQueryTest extends PayTestSupport {

    /** Prepays an order as the pay screens do and returns its business number. */
    private String prepay(String orderNo) throws Exception {
        DrararaPay.initAccount(host, "{\"source\":\"1\",\"host_token\":\"u1\"}");
        new AccountSwitcher(host).switchUserFromCache("app1");
        Map<String, String> params = new HashMap<>();
        params.put("order_no", orderNo);
        params.put("gateway_type", "bankpay");
        params.put("is_continue", "0");
        params.put("norce_str", CommonUtil.generateNonce());
        params.put("token", CacheUtil.getToken(host));
        // The signature is computed before "sign" itself is put in, so it covers only the other
        // five parameters.
        params.put("sign", SignUtil.sign(params, key));
        // The response map's "result" entry is the JSON whose business_no is returned below.
        String result = HttpUtils.post(DrararaPay.getUrl(host) + "/prepay_order", params).get("result");
        DrararaPay.sendPay(host, "{}", 1); // sets the pay key and domain the queries use
        return JSONObject.parseObject(result).getString("business_no");
    }

    private NCPPayResp query(String businessNo, boolean newPayment) throws Exception {
        // A fresh Activity per query, since awaitResult waits for that activity to finish and then
        // reads its result intent.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        if (newPayment) {
            new NewPayResultQuery(screen, businessNo, "app1", "acc1", true).queryAsync();
        } else {
            new PayResultQuery(screen, businessNo, "app1", "acc1", true).queryAsync();
        }
        return awaitResult(screen);
    }

    @Test
    public void anH5OrderCountsAsPaidOnlyOnceTheServerSaysSo() throws Exception {
        String businessNo = prepay("Q1");
        // Until markPaid both query classes report H5PAY_ERROR; afterwards both report SUCCESS,
        // and the older query's payResult carries the order's app_id.
        assertEquals(NCPPayResultStatus.H5PAY_ERROR.errCode(), query(businessNo, false).getErrCode());
        assertEquals(NCPPayResultStatus.H5PAY_ERROR.errCode(), query(businessNo, true).getErrCode());

        server.markPaid(businessNo);
        NCPPayResp paid = query(businessNo, false);
        assertEquals(NCPPayResultStatus.SUCCESS.errCode(), paid.getErrCode());
        assertEquals("app1", JSONObject.parseObject(paid.getPayResult()).getString("app_id"));
        assertEquals(NCPPayResultStatus.SUCCESS.errCode(), query(businessNo, true).getErrCode());
    }

    @Test
    public void anUnknownOrderIsAServerErrorWithItsMessage() throws Exception {
        prepay("Q2");
        // Q2 is prepaid only so the account, token and pay key are set up; the query asks for a
        // business number the server never issued, and the server's message comes back as errStr.
        NCPPayResp resp = query("nope", false);
        assertEquals(NCPPayResultStatus.CHECKBUSINESS_ERROR_SERVER.errCode(), resp.getErrCode());
        assertEquals("订单不存在", resp.getErrStr());
        assertEquals("订单不存在", query("nope", true).getErrStr());
    }

    @Test
    public void anAnswerNotSignedWithThePayKeyIsRejected() throws Exception {
        String businessNo = prepay("Q3");
        // Set after prepay, whose sendPay would otherwise set the pay key again; the answer then
        // fails its check and the query reports CHECKBUSINESS_FORBIDDEN.
        DrararaPay.payKey = "another key";
        assertEquals(NCPPayResultStatus.CHECKBUSINESS_FORBIDDEN.errCode(), query(businessNo, false).getErrCode());
    }
}
