/*
 * Runs PayMainActivity, the pay screen with a list of pay ways, against the server from
 * PayTestSupport. Each test registers gateways on the server, opens the screen for an order
 * number, chooses a pay way and answers the dialogs it shows, then reads the NCPPayResp the screen
 * returns through awaitResult. Loading and paying finish after the calls that start them return,
 * so the helpers poll with await until a view, dialog or result appears.
 */
package net.drarara.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.drarara.pay.adapter.BeanListAdapter;
import net.drarara.pay.common.NCPPayResp;
import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.utils.CacheUtil;
import net.drarara.pay.utils.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PayMainActivityTest extends PayTestSupport {

    /**
     * Registers an account with a host token before building the screen; without initAccount the
     * order is refused with PARAM_NULL, as withoutAnAccountTheOrderIsRefused shows.
     */
    private PayMainActivity open(String orderNo) throws Exception {
        DrararaPay.initAccount(host, "{\"source\":\"1\",\"host_token\":\"u1\"}");
        final PayMainActivity activity = Robolectric.buildActivity(PayMainActivity.class, sendPay(order(orderNo, null), null)).setup().get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Stops on a visible content layout or a finishing screen, so an early failure
                // ends the wait instead of hanging it.
                return activity.contentLayout.getVisibility() == View.VISIBLE || activity.isFinishing();
            }
        });
        return activity;
    }

    /** Waits for a dialog opened after the given one and returns its message view. */
    private TextView awaitErrorDialog(final PayMainActivity activity, final Dialog before) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Comparing with the dialog that was latest before the action skips the password
                // dialog still showing, so only a newly opened error dialog ends the wait.
                return ShadowDialog.getLatestDialog() != before && view(activity, "xq_dialog_error_msg") != null;
            }
        });
        return (TextView) view(activity, "xq_dialog_error_msg");
    }

    @Test
    public void listsPayWaysAndPaysByBankCard() throws Exception {
        // Gateway "bankpay01" of type 7 becomes the list's single entry, and 123456 is the
        // password the server accepts.
        server.addGateway("bankpay01", "7", "签约银行卡");
        server.setBankPassword("123456");
        PayMainActivity activity = open("N1");
        assertEquals("水费", activity.orderNameText.getText().toString());
        assertEquals("12.34元", activity.orderMoneyText.getText().toString());
        // The adapter count equals the number of gateways registered on the server, here one.
        assertEquals(1, activity.payWayList.getAdapter().getCount());

        choose(activity, 0);
        enterPassword(activity, "123456");
        NCPPayResp resp = awaitResult(activity);

        // bank pay ends in the order query: the query succeeded, the order is still unpaid
        assertEquals(NCPPayResultStatus.SUCCESS.errCode(), resp.getErrCode());
        JSONObject result = JSONObject.parseObject(resp.getPayResult());
        assertEquals(server.businessNo("N1"), result.getString("business_no"));
        assertEquals("0", result.getString("order_status"));
    }

    @Test
    public void bankPayErrorsShowTheirDialogsAndRetryAsksThePasswordAgain() throws Exception {
        server.addGateway("bankpay", "7", "签约银行卡");
        server.setBankPassword("123456");
        // With the balance short, the first correct password ends in the money-not-enough dialog
        // rather than a result.
        server.setBalanceEnough(false);
        PayMainActivity activity = open("N2");

        choose(activity, 0);
        Dialog passwordDialog = ShadowDialog.getLatestDialog();
        enterPassword(activity, "123456");
        assertEquals(activity.getString(ResourceUtil.getStringId(activity, "xq_money_not_enough_alert_msg")),
                awaitErrorDialog(activity, passwordDialog).getText().toString());

        // The balance is raised before retrying, so the next attempt gets as far as the password
        // check.
        server.setBalanceEnough(true);
        view(activity, "xq_dialog_error_btn").performClick();
        // After closing the error dialog the pay way is chosen again to open a new password
        // dialog.
        choose(activity, 0);
        passwordDialog = ShadowDialog.getLatestDialog();
        // A wrong password brings the password-error dialog, whose button retries without a new
        // choice.
        enterPassword(activity, "654321");
        assertEquals(activity.getString(ResourceUtil.getStringId(activity, "xq_password_error_alert_msg")),
                awaitErrorDialog(activity, passwordDialog).getText().toString());

        view(activity, "xq_dialog_error_btn").performClick(); // 重试: a new password dialog
        enterPassword(activity, "123456");
        assertEquals(NCPPayResultStatus.SUCCESS.errCode(), awaitResult(activity).getErrCode());
    }

    @Test
    public void aPrepaidOrderIsPaidAgainOnlyAfterTheDuplicateDialog() throws Exception {
        server.addGateway("bankpay", "7", "签约银行卡");
        PayMainActivity first = open("N3");
        choose(first, 0);
        enterPassword(first, "000000");
        awaitResult(first);
        // The business number the server issued for N3's first payment.
        String firstBusinessNo = server.businessNo("N3");

        // Opening the same order number again makes the server find it already prepaid, so paying
        // raises the duplicate dialog instead of a result.
        final PayMainActivity again = open("N3");
        choose(again, 0);
        enterPassword(again, "000000");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return view(again, "xq_duplicate_pay_btn_yes") != null;
            }
        });
        // Until yes is pressed no new business number is issued.
        assertEquals(firstBusinessNo, server.businessNo("N3"));
        view(again, "xq_duplicate_pay_btn_yes").performClick();
        assertEquals(NCPPayResultStatus.SUCCESS.errCode(), awaitResult(again).getErrCode());
        // Yes pays again, and the server now holds a different business number for N3.
        assertNotEquals(firstBusinessNo, server.businessNo("N3"));
    }

    @Test
    public void anUnboundWalletOffersBindingAndNoCancels() throws Exception {
        // Gateway 1301 of type 9 is the wallet; account u1 is not bound on the server, so choosing
        // it opens an AlertDialog offering to bind.
        server.addGateway("1301", "9", "钱包");
        PayMainActivity activity = open("N4");
        choose(activity, 0);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog;
            }
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The neutral button declines binding, and the pay ends as a cancel.
        assertEquals(NCPPayResultStatus.PAYERROR_BYCANCEL.errCode(), awaitResult(activity).getErrCode());
    }

    @Test
    public void yesOpensTheBindPage() throws Exception {
        server.addGateway("1301", "9", "钱包");
        PayMainActivity activity = open("N5");
        choose(activity, 0);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog;
            }
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper's pending work so the start of the bind page is recorded before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(net.drarara.pay.webview.WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.url() + "/bind_account", page.getStringExtra("url"));
        // Opening the bind page still ends this pay as a cancel.
        assertEquals(NCPPayResultStatus.PAYERROR_BYCANCEL.errCode(), awaitResult(activity).getErrCode());
    }

    @Test
    public void aWeChatPayCancelledInWeChatIsReported() throws Exception {
        server.addGateway("wxpay_app", "3", "微信支付");
        final PayMainActivity activity = open("N5");
        choose(activity, 0);
        // A one-element array lets the anonymous Callable keep the intent it finds, since captured
        // locals must be final.
        final android.content.Intent[] weChat = new android.content.Intent[1];
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Each poll takes one started activity off the queue, skipping those that are not
                // the WXPayEntryActivity.
                android.content.Intent next = shadowOf(activity).getNextStartedActivity();
                if (next != null && next.getComponent().getClassName().endsWith(".wxapi.WXPayEntryActivity")) {
                    weChat[0] = next;
                }
                return weChat[0] != null;
            }
        });
        // Running the entry activity with the intent sent to it produces the answer the pay screen
        // reports, here a cancel.
        Robolectric.buildActivity(com.eldavik.gmp.xsm.wxapi.WXPayEntryActivity.class, weChat[0]).setup();
        assertEquals(NCPPayResultStatus.PAYERROR_BYCANCEL.errCode(), awaitResult(activity).getErrCode());
    }

    @Test
    public void anExpiredTokenIsDroppedAndReported() throws Exception {
        server.addGateway("wxpay", "3", "微信支付");
        PayMainActivity activity = open("N6");
        // Tokens expire after the list has loaded, so it is the pay request that fails with
        // NOT_EXIST_TOKEN.
        server.expireTokens();
        choose(activity, 0);
        assertEquals(NCPPayResultStatus.NOT_EXIST_TOKEN.errCode(), awaitResult(activity).getErrCode());
        // The cached token is cleared to an empty string.
        assertEquals("", CacheUtil.getToken(activity));
    }

    @Test
    public void anEmptyListEmptiesThePayWays() throws Exception {
        server.addGateway("bankpay", "7", "签约银行卡");
        PayMainActivity activity = open("N9");
        ((BeanListAdapter<?>) activity.payWayList.getAdapter()).replaceItems(null);
        // replaceItems(null) empties the list instead of failing.
        assertEquals(0, activity.payWayList.getCount());
    }

    @Test
    public void withoutAnAccountTheOrderIsRefused() throws Exception {
        PayMainActivity activity = Robolectric.buildActivity(PayMainActivity.class, sendPay(order("N7", null), null)).setup().get();
        assertEquals(NCPPayResultStatus.PARAM_NULL.errCode(), awaitResult(activity).getErrCode());
    }

    @Test
    public void backEndsWithNoResult() throws Exception {
        server.addGateway("bankpay", "7", "签约银行卡");
        PayMainActivity activity = open("N8");
        activity.backButton.performClick();
        // Back sets RESULT_CANCELED and delivers no NCPPayResp, so awaitResult returns null.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(awaitResult(activity));
    }
}
