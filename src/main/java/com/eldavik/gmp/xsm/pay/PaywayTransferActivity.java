/*
 * Launches a DrararaPay payment with the order string from the starting intent. It then reports
 * the outcome to the web layer and can open a page afterwards. onCreate reads the extras and
 * starts the payment, onActivityResult fills paySuccess, errMsg and payResult, and the overridden
 * finish sends one js_callback built from those fields.
 */
package com.eldavik.gmp.xsm.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eldavik.gmp.xsm.webview.WebViewActivity;
import com.eldavik.gmp.xsm.webview.jsBridge.jsapi.CallbackParameter;

import net.drarara.pay.DrararaPay;
import net.drarara.pay.common.NCPPayResp;
import net.drarara.pay.common.NCPPayResultStatus;

import unnamed.Logger;
import unnamed.ToastUtil;

/**
 * 调起支付，返回后打开指定页面的activity
 *
 */
public class PaywayTransferActivity extends Activity {

	/**
	 * Intent extra keys read in onCreate; callers that launch this activity must use these keys.
	 */
	public static final String ORDER_INFO = "orderInfo";
	public static final String TARGET_URL = "targetUrl";
	public static final String TYPE = "type";
	
	private String orderInfo;
	private String targetUrl;
	private String type;
	
	private boolean paySuccess; //支付完成是否成功
	private String errMsg;
	private String payResult;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle data = getIntent().getExtras();
		if(data != null){
			if(data.containsKey(ORDER_INFO)){
				orderInfo = data.getString(ORDER_INFO);
			}
			if(data.containsKey(TARGET_URL)){
				targetUrl = data.getString(TARGET_URL);
			}
			
			if(data.containsKey(TYPE)){
				type = data.getString(TYPE);
			}
		}
		
		Logger.log("收到参数：orderInfo=%s, targetUrl=%s, type=%s", orderInfo, targetUrl, type);
		// Without an order string no payment is attempted, but finish still sends a failure
		// callback.
		if(!TextUtils.isEmpty(orderInfo)){
			callThirdWay(orderInfo, type);
		}else{
			finish();
		}
	}

	/*****************************************************
	 * 调用第三方支付接口
	 * 
	 ******************************************************/
	private void callThirdWay(String data, String type) {
		try {
			Logger.log("&&&&&&&&&&&&&&&&&++++callThirdWay++++&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
			// The request code 7701 must match the check in onActivityResult, or the result block
			// is skipped and a failure callback is sent.
			DrararaPay.sendPay(this, data, type, 7701);
		} catch (Exception e) {
			e.printStackTrace();
			showToast("订单信息有误" + e.getMessage());
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Logger.log("&&&&&&&&&&&&&&&&&++++resultCode："+resultCode + 
				"&&&&&&&&&&&&&&&&&++++data："+data + "++++" +
				"&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
		
		// 支付返回结果
		if (requestCode == 7701 && resultCode == Activity.RESULT_OK && data.getExtras().containsKey(DrararaPay.NCPPayIntentExtraResult)) {
			// Reached only for request code 7701, RESULT_OK and a result extra; otherwise the
			// method goes straight to finish with paySuccess still false.
			String resultStr = data.getStringExtra(DrararaPay.NCPPayIntentExtraResult);
			
			Logger.log("支付结果= " + resultStr);
			
			try {
				NCPPayResp payResp = JSONObject.parseObject(resultStr, NCPPayResp.class);
				// 判断支付结果
				if (payResp != null && payResp.getErrCode() == NCPPayResultStatus.SUCCESS.errCode()) {
					// 交易完成状态： 支付完成
					paySuccess = true;
					payResult = payResp.getPayResult();
				} else if (payResp != null && payResp.getErrCode() != NCPPayResultStatus.PAYERROR_BYCANCEL.errCode() && payResp.getErrCode() != NCPPayResultStatus.WXPAY_PAYERROR_OTHER.errCode()) {
					// Errors other than user cancellation and WXPAY_PAYERROR_OTHER are shown as a
					// toast; those two end without a message.
					showToast(payResp.getErrMsg());
				}
				errMsg = payResp.getErrMsg();
				//跳转页面
				if(!TextUtils.isEmpty(targetUrl)){
					WebViewActivity.start(PaywayTransferActivity.this, "", targetUrl);
				}
			} catch (Exception e) {
				showToast("支付结果解析出错");
			}

		}
		
		finish();
	}
	
	protected void showToast(String message) {
		ToastUtil.show(getApplicationContext(), message);
	}

	@Override
	public void finish() {
		// Sending the callback here means each finish call, from any path, notifies the web layer
		// before the activity closes.
		sendCallback();
		super.finish();
	}

	private void sendCallback() {
		CallbackParameter parameter = new CallbackParameter();
		parameter.setType("payway"); // 固定字段
		// Code 0 means the success status was seen; 1 covers failure, cancellation, parse errors
		// and payments that never started.
		parameter.setCode(paySuccess ? 0 : 1);
		parameter.setMessage(errMsg);
		parameter.setExtra_data(JSON.parseObject(payResult));
		parameter.send(this, "js_callback");
	}
}
