/*
 * Runs a virtual card payment in an in-app web view and passes the outcome string to the inherited
 * onPayResult. startPay parses needalert, alertmsg and redirecturl and either asks first or opens
 * the URL at once. openPayUrl registers a one-shot local receiver and opens the page. The static
 * onPayResult(Context, int, Intent) converts an activity result into the broadcast that receiver
 * waits for.
 */
package net.drarara.pay.paymethodnew;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;

import com.alibaba.fastjson.JSONObject;

import net.drarara.pay.PayResultHelper;
import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.utils.CacheUtil;
import net.drarara.pay.utils.LogUtil;
import net.drarara.pay.webview.WebViewActivity;

/**
 * 虚拟卡支付
 *
 */
public class VirtualCardPay extends BasePayMethod
{
	private static final String logTag = VirtualCardPay.class.getSimpleName();
	/**
	 * The action and extra names are shared by the static sender and the receiver in openPayUrl.
	 */
	public static final String VIRTUAL_CARD_PAY_RESULT_ACTION = "virtualCardPayResultAction";
	public static final String VIRTUAL_CARD_RESULT_DATA = "virtualCardPayResultData";

	/**
	 * 支付结果回调
	 */
	public static void onPayResult(Context context, int resultCode, Intent data)
	{
		LogUtil.d(logTag, "虚拟卡支付结果：resultCode=" + resultCode);
		Intent intent = new Intent(VIRTUAL_CARD_PAY_RESULT_ACTION);
		// On RESULT_OK the "data" string extra is forwarded unchanged. Any other code is reported
		// as a cancel.
		if (Activity.RESULT_OK == resultCode)
		{
			intent.putExtra(VIRTUAL_CARD_RESULT_DATA, data.getStringExtra("data"));
		}
		else
		{//取消
			JSONObject datajson = new JSONObject();
			datajson.put("code", "CANCEL");
			// The cancel payload carries the cached business number, for example
			// {"code":"CANCEL","orderNo":"<cached value>"}.
			datajson.put("orderNo", CacheUtil.getString(context, "xq_drarara_pay_businessno"));
			intent.putExtra(VIRTUAL_CARD_RESULT_DATA, datajson.toJSONString());
		}
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}


	private void openPayUrl(final String url)
	{

		IntentFilter filter = new IntentFilter();
		filter.addAction(VIRTUAL_CARD_PAY_RESULT_ACTION);

		// The receiver is registered before the page opens, and each call adds a new anonymous
		// receiver.
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(new BroadcastReceiver()
		{

			@Override
			public void onReceive(Context context, Intent intent)
			{
				// LocalBroadcastManager.getInstance returns the same process-wide manager for any
				// context, so this removes the receiver registered above.
				LocalBroadcastManager.getInstance(context).unregisterReceiver(this);

				String result = intent.getStringExtra(VIRTUAL_CARD_RESULT_DATA);
				LogUtil.d(logTag, "虚拟卡支付结果：" + result);

				// The String argument selects the inherited onPayResult(String), not the static
				// three-argument overload in this class. The raw JSON is passed on without
				// interpreting its code.
				onPayResult(result);
			}
		}, filter);

		LogUtil.d(logTag, "打开url：" + url);
		// The context must be an Activity for this cast.
		WebViewActivity.open((Activity) getContext(), "", url, 5);
	}


	@Override
	public void startPay(String payParameterString)
	{
		LogUtil.d(logTag, "虚拟卡支付参数--->" + payParameterString);

		JSONObject jsonObject = JSONObject.parseObject(payParameterString);

		final String needalert = jsonObject.getString("needalert");
		final String alertMsg = jsonObject.getString("alertmsg");
		final String redirecturl = jsonObject.getString("redirecturl");

		// "是" opens the payment page. "否" reports PAYERROR_BYCANCEL through PayResultHelper
		// directly instead of through the broadcast.
		if ("Y".equals(needalert))
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setMessage(alertMsg);
			builder.setPositiveButton("是", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					openPayUrl(redirecturl);
				}
			});
			builder.setNeutralButton("否", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					PayResultHelper.sendResult(getContext(), NCPPayResultStatus.PAYERROR_BYCANCEL,
											   null);
				}
			});
			builder.show();

		}
		else
		{
			openPayUrl(redirecturl);
		}
	}
}
