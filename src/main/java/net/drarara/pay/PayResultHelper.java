/*
 * Turns a payment status and order number into an NCPPayResp, serializes it to JSON under
 * DrararaPay.NCPPayIntentExtraResult, sets it as the activity result and finishes that activity.
 * The two methods run the same steps and differ only in where errStr comes from: sendResult takes
 * it from the status, sendDetailedResult from the caller. The passed Context must be an Activity,
 * because both methods cast it before calling setResult and finish.
 */
package net.drarara.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import net.drarara.pay.common.NCPPayResp;
import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.utils.LogUtil;

public abstract class PayResultHelper {

	private static String logTag = "SendPayResult";
	
	/**
	 * 发送结果到发起支付activity，并finish该支付sdk activity
	 * @param context 支付sdk activity
	 * @param payResultStatus sdk支付状态
	 * @param orderNo 返回的结果
	 */
	public static void sendResult(Context context, NCPPayResultStatus payResultStatus, String orderNo) {
		Intent resultIntent = new Intent();
		// errCode, errMsg and errStr all come from the status, so only orderNo varies per call for
		// a given status.
		NCPPayResp resp = new NCPPayResp(payResultStatus.errCode(), payResultStatus.errMsg(), payResultStatus.errStr(), orderNo);
		// The response travels as a JSON string, not a Parcelable, so the receiving side must
		// parse it back from this extra.
		resultIntent.putExtra(DrararaPay.NCPPayIntentExtraResult, JSONObject.toJSONString(resp));
		LogUtil.d("xq_drarara_pay", logTag + ",返回支付结果。{errCode=" + payResultStatus.errCode() + ", errMsg=" + payResultStatus.errMsg() + ", errStr=" + payResultStatus.errStr() + "}, result=" + orderNo);
		LogUtil.d("xq_drarara_pay", logTag + ",Activity=" + context);
		((Activity)context).setResult(Activity.RESULT_OK, resultIntent);
		LogUtil.d("xq_drarara_pay", logTag + ",activity setResult 执行完毕");
		((Activity)context).finish();
		LogUtil.d("xq_drarara_pay", logTag + ",<---------------离开支付SDK--------------->");
	}
	
	/**
	 * Same flow as sendResult, but the caller's errStr replaces the status's errStr, for example
	 * to carry a message from the payment channel.
	 */
	public static void sendDetailedResult(Context context, NCPPayResultStatus payResultStatus, String errStr, String orderNo) {
		Intent resultIntent = new Intent();
		NCPPayResp resp = new NCPPayResp(payResultStatus.errCode(), payResultStatus.errMsg(), errStr, orderNo);
		resultIntent.putExtra(DrararaPay.NCPPayIntentExtraResult, JSONObject.toJSONString(resp));
		LogUtil.d("xq_drarara_pay", logTag + ",返回支付结果。{errCode=" + payResultStatus.errCode() + ", errMsg=" + payResultStatus.errMsg() + ", errStr=" + errStr + "}, result=" + orderNo);
		LogUtil.d("xq_drarara_pay", logTag + ",Activity=" + context);
		((Activity)context).setResult(Activity.RESULT_OK, resultIntent);
		LogUtil.d("xq_drarara_pay", logTag + ",activity setResult 执行完毕");
		((Activity)context).finish();
		LogUtil.d("xq_drarara_pay", logTag + ",<---------------离开支付SDK--------------->");
	}
}
