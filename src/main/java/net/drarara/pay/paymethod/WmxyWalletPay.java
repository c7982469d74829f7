/*
 * Runs a wallet payment by opening a redirect URL in an in-app web view and turning the page's
 * outcome into a pay result. goToPay stores the context, app id and account code in fields and
 * parses the JSON parameters. With needalert "Y" it asks for confirmation first; otherwise it
 * calls openPayUrl directly. openPayUrl registers a one-shot local receiver before opening the
 * page. The static onPayResult turns a result code and intent into a JSON broadcast on
 * WALLETPAY_RESULT_ACTION, which that receiver turns into a direct result or a server-side result
 * query.
 */
package net.drarara.pay.paymethod;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import net.drarara.pay.PayResultHelper;
import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.paymethod.core.AbstractPayMethod;
import net.drarara.pay.utils.CacheUtil;
import net.drarara.pay.utils.LogUtil;
import net.drarara.pay.webview.WebViewActivity;

/**
 * 钱包支付
 *
 */
public class WmxyWalletPay extends AbstractPayMethod
{

    private static final String logTag = WmxyWalletPay.class.getSimpleName();
    /**
     * The action and extra names are shared by the static sender and the receiver in openPayUrl,
     * so both sides must use the same strings.
     */
    public static final String WALLETPAY_RESULT_ACTION = "walletPayResultAction";
    public static final String WALLETPAY_RESULT_DADTA = "walletPayResultData";

    /**
     * Set by goToPay and read later by openPayUrl, the dialog callbacks and the receiver, so
     * goToPay must run before any of them.
     */
    public Context mContext;


    /**
     * appId and accCode are kept from goToPay only so that the receiver can pass them to
     * queryPayResult after the page returns.
     */
    private String appId;
    private String accCode;

    /**
     * 支付结果回调
     */
    public static void onPayResult(Context context, int resultCode, Intent data)
    {
        // Any result code other than RESULT_OK is treated as a cancel, including RESULT_CANCELED.
        // On RESULT_OK the "data" string extra is forwarded unchanged, and the receiver parses it
        // as a JSON object.
        LogUtil.d(logTag, "钱包支付结果：resultCode=" + resultCode);
        Intent intent = new Intent(WALLETPAY_RESULT_ACTION);
        if (Activity.RESULT_OK == resultCode)
        {
            intent.putExtra(WALLETPAY_RESULT_DADTA, data.getStringExtra("data"));
        } else
        {//取消
            // The cancel payload is just {"code":"CANCEL"}, with no order number.
            JSONObject datajson = new JSONObject();
            datajson.put("code", "CANCEL");
            intent.putExtra(WALLETPAY_RESULT_DADTA, datajson.toJSONString());
        }
        // A local broadcast stays inside this app's process and reaches only receivers registered
        // through LocalBroadcastManager, such as the one in openPayUrl.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    private void openPayUrl(final String redirectUrl)
    {
        // An empty or null redirect URL ends the flow at once with WALLETPAY_URL_NULL, so no
        // receiver is registered and no page opens.
        if (TextUtils.isEmpty(redirectUrl))
        {
            PayResultHelper.sendResult(mContext, NCPPayResultStatus.WALLETPAY_URL_NULL, null);
            return;
        } else
        {
            IntentFilter filter = new IntentFilter();
            filter.addAction(WALLETPAY_RESULT_ACTION);

            // The receiver is registered before the page opens so that a result broadcast cannot
            // arrive first. Each call registers a new anonymous receiver.
            LocalBroadcastManager.getInstance(mContext).registerReceiver(new
                                                                                 BroadcastReceiver()
            {

                @Override
                public void onReceive(Context context, Intent intent)
                {
                    // The receiver unregisters itself first, so it handles exactly one result
                    // broadcast.
                    LocalBroadcastManager.getInstance(mContext).unregisterReceiver(this);

                    String result = intent.getStringExtra(WALLETPAY_RESULT_DADTA);
                    LogUtil.d(logTag, "钱包支付结果：" + result);

                    JSONObject jsonObject = JSONObject.parseObject
                            (result);
                    String code = jsonObject.getString("code");
                    String orderNo = jsonObject.getString("orderNo");
                    // CANCEL and BALANCE_NOT_ENOUGH are answered locally. For example,
                    // {"code":"BALANCE_NOT_ENOUGH"} gives a detailed result with an empty message.
                    if ("CANCEL".equals(code))
                    {//用户放弃支付
                        PayResultHelper.sendResult(mContext, NCPPayResultStatus.PAYERROR_BYCANCEL,
                                                   null);
                    } else if ("BALANCE_NOT_ENOUGH".equals(code))
                    {
                        PayResultHelper.sendDetailedResult(mContext, NCPPayResultStatus
                                .BALANCE_NOT_ENOUGH, "", null);
                    } else
                    {
                        // Any other code, including success or an unknown value, falls through to
                        // a query. The query uses the business number cached under this key, not a
                        // value from the broadcast, and passes isQuery as false.
                        String businessNo = CacheUtil.getString(mContext, "xq_drarara_pay_businessno");
                        queryPayResult(mContext, businessNo, appId, accCode, false);
                    }

                }
            }, filter);

            LogUtil.d(logTag, "打开url：" + redirectUrl);
            // The cast requires the context given to goToPay to be an Activity.
            WebViewActivity.open((Activity) mContext, "", redirectUrl, 4);
        }
    }

    @Override
    public void goToPay(Context context, String payParamStr, String appid, String acccode)
    {
        this.mContext = context;
        this.appId = appid;
        this.accCode = acccode;

        LogUtil.d("xq_drarara_pay", logTag + ",WalletPay goToPay-->payParamStr:" +
                payParamStr + ",appid:" + appid + ",acccode:" + acccode);
        // The parameters are read as a JSON object with the keys needalert, alertmsg and
        // redirecturl. Any needalert other than "Y", including a missing key, skips the dialog.
        JSONObject jsonObject = JSONObject.parseObject(payParamStr);
        String needalert = jsonObject.getString("needalert");
        final String alertMsg = jsonObject.getString("alertmsg");
        final String redirectUrl = jsonObject.getString("redirecturl");

        if ("Y".equals(needalert))
        {
            // "是" continues to the payment page. "否" is set as the neutral button and reports
            // PAYERROR_BYCANCEL.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage(alertMsg);
            builder.setPositiveButton("是", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    openPayUrl(redirectUrl);
                }
            });
            builder.setNeutralButton("否", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    PayResultHelper.sendResult(mContext, NCPPayResultStatus.PAYERROR_BYCANCEL,
                                               null);
                }
            });
            // Dismissing the dialog without pressing a button also reports a cancel, so the caller
            // still receives a result.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    PayResultHelper.sendResult(mContext, NCPPayResultStatus.PAYERROR_BYCANCEL,
                                               null);
                }
            });
            builder.show();

        } else
        {
            openPayUrl(redirectUrl);
        }

    }
}
