/*
 * Runs a payment with no screen of its own. onCreate checks the network and calls handleIntent,
 * which copies the JSON order extra into the static orderParams map and, when token checking is
 * on, switches the account on a background thread first. requestPrepay runs doPrepay off the main
 * thread: it signs the order fields, posts them to the prepay endpoint, verifies the response
 * signature, then sends handler message 2 with pay_params or 3 for a duplicate order. On the main
 * thread startThirdPartyPay maps gatewayType to a pay.properties key and hands the parameters to
 * the PayMethod that PayMethodFactory builds; other outcomes go to PayResultHelper.
 */
package net.drarara.pay;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import net.drarara.pay.business.PayException;
import net.drarara.pay.business.AccountSwitcher;
import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.model.AccountInfo;
import net.drarara.pay.model.SceneInfo;
import net.drarara.pay.paymethod.BestPay;
import net.drarara.pay.paymethod.VirtualCardPay;
import net.drarara.pay.paymethod.WXPay;
import net.drarara.pay.paymethod.WmxyWalletPay;
import net.drarara.pay.paymethod.core.PayMethodFactory;
import net.drarara.pay.paymethod.core.PayMethod;
import net.drarara.pay.utils.LogUtil;
import net.drarara.pay.utils.HttpUtils;
import net.drarara.pay.utils.ResourceUtil;
import net.drarara.pay.utils.NetIpUtil;
import net.drarara.pay.utils.SignUtil;
import net.drarara.pay.utils.CacheUtil;
import unnamed.StringUtils;
import net.drarara.pay.utils.CommonUtil;
import net.drarara.pay.utils.ThreadUtil;
import net.drarara.pay.view.CustomDialog;
import net.drarara.pay.view.LoadingDialog;
import net.drarara.pay.webview.WebViewActivity;

/**
 * isContinue and orderParams are static, so every instance of this activity shares them and they
 * keep their values after it finishes.
 */
public class PayNoViewActivity extends Activity {

	/**
	 * log打印TAG
	 */
	private final String logTag = this.getClass().getSimpleName();
	/**
	 * isContinue：是否复用业务编号，默认为true
	 */
	private static boolean isContinue = true;
	/**
	 * 支付业务参数 
	 */
	public static HashMap<String, Object> orderParams;
	
	/** 加载动画 */
	private LoadingDialog loadingDialog;
	/** 是否停止了，从后台回到前台 */
	private boolean isStop = false;
	/** 是否是微信支付 */
	private boolean isWxPay = false;
	/** 是否是h5支付 */
	private boolean isH5Pay = false;
	/** 仅在日志中输出 */
	private boolean isCancel;
	/**
	 * 主机跳过来的gateway_type
	 */
	public String gatewayType;
	/**
	 * Created in onCreate; when token checking is enabled, handleIntent calls its switchUser on a
	 * background thread before any prepay.
	 */
	private AccountSwitcher changeUserService;
	
	/**
	 * 处理主机传递过来的参数，然后请求预支付
	 */
	private void handleIntent(){
		// The extra holds the order as a JSON object string; a missing or empty value ends the
		// flow with PARAM_NULL before any account or network work.
		String orderParams_ = getIntent().getStringExtra(DrararaPay.NCPPayIntentExtraOrderParam);
		LogUtil.d("xq_drarara_pay",logTag + ",收到的支付业务参数--->"+ orderParams_);
		// The account JSON comes from the local cache, not from the intent, and is only used when
		// DrararaPay.isCheckToken() is true.
		String accountParams = CacheUtil.getAccountJson(this);
		LogUtil.d(logTag, "收到的支付账户参数--->" + accountParams);
		//解析主机传递过来的 业务参数，保存在orderParams这个变量里面
		if (!TextUtils.isEmpty(orderParams_)) {
			// A fresh map replaces any previous order, so keys from an earlier launch are not
			// mixed into this one.
			orderParams = new HashMap<String, Object>();
			JSONObject jsonObject_orderParams = JSONObject.parseObject(orderParams_);
			Set<String> keys = jsonObject_orderParams.keySet();
            for (Object key : keys) {
            	Object value = jsonObject_orderParams.get(key);
            	orderParams.put((String) key, value);
			}
		} else {
			PayResultHelper.sendResult(this, NCPPayResultStatus.PARAM_NULL, null);
			return;
		}
		//判断是否需要切换用户
		if (DrararaPay.isCheckToken() && !TextUtils.isEmpty(accountParams)) {
			// A null result or a missing source or host_token ends the flow with PARAM_EXCEPTION,
			// and the account switch is not attempted.
			AccountInfo accountInfo = JSONObject.parseObject(accountParams, AccountInfo.class);
			if (accountInfo == null || TextUtils.isEmpty(accountInfo.getSource()) || TextUtils.isEmpty(accountInfo.getHost_token())) {
				//参数异常，直接返回
				LogUtil.d(logTag,"解析支付业务参数错误：source,source_unique不能为空");
				PayResultHelper.sendResult(this, NCPPayResultStatus.PARAM_EXCEPTION, null);
				return;
			}
			// Copied into a final local so the anonymous Runnable can capture it.
			final AccountInfo accountInfo2 = accountInfo;
			ThreadUtil.runOnBackground(new Runnable() {
				@Override
				public void run() {
					try {
						// A false return stops here without sending any result; a PayException
						// forwards its own status to PayResultHelper.
						boolean isSwithed = changeUserService.switchUser(String.valueOf(orderParams.get("app_id")), accountInfo2);
						if (!isSwithed) {
							return;
						}
					} catch (PayException e) {
						//参数异常
						PayResultHelper.sendResult(PayNoViewActivity.this, e.getStatus(), null);
						return;
					}catch (ParseException e) {
						e.printStackTrace();
						LogUtil.d(logTag,"交换用户接口返回结果解析异常--->" + e.getMessage());
						PayResultHelper.sendResult(PayNoViewActivity.this, NCPPayResultStatus.CHANGEUSER_EXCEPTION, null);
						return;
					}
					//交换完用户后，开始支付
					handler.sendEmptyMessage(1);
				}
			});
		} else {
			if (!DrararaPay.isCheckToken()) {
				//不需要切换，直接请求预支付
				requestPrepay(false);
			} else {
				//参数异常
				PayResultHelper.sendResult(this, NCPPayResultStatus.PARAM_NULL, null);
			}
		}
	}
	
	/**
	 * Built on the thread that creates the activity, so every message is handled on the main
	 * thread. what 1 starts prepay after an account switch, 2 passes pay_params to
	 * startThirdPartyPay, and 3 shows the duplicate order dialog.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				requestPrepay(false);
				break;
			case 2:
				// A null obj becomes an empty string, so startThirdPartyPay always receives a
				// non-null string.
				String json = msg.obj==null? "" : (String) msg.obj;
				startThirdPartyPay(json);
				break;
			case 3:
				//显示重复交易对话框
				showDuplicatePayDialog();
				break;
			}
			return false;
		}
	});
	
	/**
	 * 显示一个对话框，让用户选择重发交易， 当用户选择重发交易时，需要重新请求预支付，并且isContinue = false。
	 */
	private void showDuplicatePayDialog(){
		//关闭loading框
		if(loadingDialog!=null && loadingDialog.isShowing()){
			LogUtil.d("xq_drarara_pay",logTag + ",关闭 loadingDialog");
			loadingDialog.dismiss();
		}
		// Yes clears isContinue, so the next prepay sends is_continue "1" and does not reuse the
		// business number. No sets it back to true and reports PAYERROR_BYCANCEL.
		final CustomDialog dialog = new CustomDialog(this);
		LayoutInflater inflater = getLayoutInflater();
		// Layout and view ids are looked up by name at run time through ResourceUtil, not through
		// generated R constants.
		View view = inflater.inflate(ResourceUtil.getLayoutId(getApplicationContext(), "xq_dialog_duplicate_pay"), null);
		dialog.setContentView(view);
		
		Button btn_yes = (Button) view.findViewById(ResourceUtil.getViewId(getApplicationContext(), "xq_duplicate_pay_btn_yes"));
		Button btn_no = (Button) view.findViewById(ResourceUtil.getViewId(getApplicationContext(), "xq_duplicate_pay_btn_no"));
		btn_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				isContinue = false;
				requestPrepay(false);
			}
		});
		btn_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				isContinue = true;
				PayResultHelper.sendResult(PayNoViewActivity.this, NCPPayResultStatus.PAYERROR_BYCANCEL, null);
			}
		});
		dialog.show();
	}
	
	/**
	 * 是否是0901或1301网关
	 */
	public static boolean isSpecialGateway(String gatewayType) {
		// 0901 and 1301 are the only gateways whose UNBIND_ACCOUNT, BALANCE_NOT_ENOUGH and
		// ERROR_PASSWD codes get their own handling in doPrepay; for any other gateway those codes
		// fall through to PREPAY_ERROR_SERVER.
		return "0901".equals(gatewayType)|| isGateway1301(gatewayType);
		
	}
	public static boolean isGateway1301(String gatewayType) {
		return "1301".equals(gatewayType);
	}
	/**
	 * Reads pay.properties from the assets on every call. startThirdPartyPay looks up the value
	 * for its type key here and passes it to PayMethodFactory. A missing asset throws IOException.
	 */
	private Properties loadPayProperties() throws IOException {
		Properties properties = new Properties();
		InputStream inputStream = this.getAssets().open("pay.properties");
		properties.load(inputStream);
		inputStream.close();
		return properties;
	}
	
	/**
	 * 请求预支付，根据返回的结果调用第三方支付
	 * @param showProgressBar  是否显示进度条
	 */
	private void requestPrepay(final boolean showProgressBar){
		LogUtil.d("xq_drarara_pay", "--开始预支付--");
		//把上次生成的 businessno 清空
		CacheUtil.putString(PayNoViewActivity.this, "xq_drarara_pay_businessno", "");
		// Every caller in this class passes false, so the loading dialog is not shown from here.
		if(showProgressBar){
			//显示进度条
			loadingDialog.show("正在请求支付...");
		}
		// Android does not allow network calls on the main thread, so doPrepay runs in the
		// background and reports back through handler or PayResultHelper.
		ThreadUtil.runOnBackground(new Runnable() {
			@Override
			public void run() {
				doPrepay();
			}
		});
	}
	
	private void doPrepay(){
		try{
			// do prepay http request
			gatewayType = String.valueOf(orderParams.get("gateway_type"));//把传递过来的gateway_type保存下来
			HashMap<String, String> params = new HashMap<String, String>();
			String norce_algin = CommonUtil.generateNonce();
			params.put("ver", "11.0");
			params.put("app_id", String.valueOf(orderParams.get("app_id")));
			params.put("acccode", String.valueOf(orderParams.get("acccode")));
			params.put("merchant_olid", String.valueOf(orderParams.get("merchant_olid")));
			params.put("gateway_id", String.valueOf(orderParams.get("gateway_id")));
			params.put("gateway_type", String.valueOf(orderParams.get("gateway_type")));
			params.put("order_no", String.valueOf(orderParams.get("order_no")));
			params.put("olid", String.valueOf(orderParams.get("olid")));
			params.put("norce_str", norce_algin);
			// The mapping is inverted: isContinue true sends "0", and false sends "1".
			params.put("is_continue", isContinue ? "0" : "1");
			params.put("token", CacheUtil.getToken(PayNoViewActivity.this));
			params.put("ip", NetIpUtil.getNetIp());
			SceneInfo sceneInfo=new SceneInfo();
		    params.put("senceno", sceneInfo.toString());
			// The signature covers every field added above; sign is added last, so it is not part
			// of its own input.
			String sign = SignUtil.sign(params, DrararaPay.payKey);
			params.put("sign", sign);
			LogUtil.d("xq_drarara_pay", logTag + ",预支付接口入参--->" + StringUtils.mapToString(params));
			// A blocking post that returns the response as a map; a null map ends the flow with
			// PREPAY_ERROR.
			Map<String,String> result = HttpUtils.post(DrararaPay.payDomain + "/prepay_order", params);
			// Reset right after the call, whatever the outcome, so only the one request that
			// follows the duplicate dialog's Yes sends "1".
			isContinue = true;
			if (null != result) {
				String rsign = result.get("sign");
				String resultData =  result.get("result");
				boolean checkValidate = false;
				// The response is trusted only when both sign and result exist and the sign of
				// result matches; otherwise any code is turned into PAY_FORBIDDEN.
				if (null != rsign && null != resultData) {
					// Signs only the raw result string with the same payKey and compares it with
					// the returned sign.
					String lsign = SignUtil.sign(resultData, DrararaPay.payKey); 
					checkValidate = rsign.equals(lsign);
				}
				LogUtil.d("xq_drarara_pay",logTag + ",预支付接口返回结果--->" + resultData);
				final JSONObject resultJson = JSONObject.parseObject(resultData);
				if (resultJson.getString("code").equalsIgnoreCase("success") || !checkValidate) {
					if (checkValidate) {
						// The business number is cached only after a verified success; pay_params
						// then goes to the main thread as message 2.
						CacheUtil.putString(PayNoViewActivity.this, "xq_drarara_pay_businessno", resultJson.getString("business_no"));
						handler.sendMessage(handler.obtainMessage(2, resultJson.getString("pay_params")));
					} else {
						PayResultHelper.sendResult(this, NCPPayResultStatus.PAY_FORBIDDEN, null);
					}
				} else if ("NOT_EXIST_TOKEN".equalsIgnoreCase(resultJson.getString("code")) || "INVALID_TOKEN".equalsIgnoreCase(resultJson.getString("code"))) {
					//清空本地的token
					CacheUtil.setToken(PayNoViewActivity.this, "");
					// The cached token is cleared first, so the next prepay sends an empty token
					// instead of the rejected one.
					PayResultHelper.sendResult(this, NCPPayResultStatus.NOT_EXIST_TOKEN, null);
				} else if (resultJson.getString("code").equals("other_isapply"))  {
					// other_isapply is matched case-sensitively, unlike the other codes; it opens
					// the duplicate order dialog through the handler.
					handler.sendMessage(handler.obtainMessage(3, ""));
				} else if(isSpecialGateway(String.valueOf(orderParams.get("gateway_type"))) 
						&& resultJson.getString("code").equalsIgnoreCase("UNBIND_ACCOUNT") ) {
					// Dialogs must be built on the main thread, so the builder runs inside
					// runOnUiThread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							AlertDialog.Builder builder = new AlertDialog.Builder(PayNoViewActivity.this);
						    builder.setMessage(resultJson.getString("msg"));
						    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									 // bindurl is read from the pay_params object inside the
									 // response; after the bind page opens, the flow still reports
									 // PAYERROR_BYCANCEL.
									 JSONObject json = JSONObject.parseObject(resultJson.getString("pay_params"));
									 String bindurl = json.getString("bindurl");
									 WebViewActivity.open(PayNoViewActivity.this, "", bindurl) ; 
									 PayResultHelper.sendResult(PayNoViewActivity.this, NCPPayResultStatus.PAYERROR_BYCANCEL, null);
								}
							});
						    builder.setNeutralButton("否", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									PayResultHelper.sendResult(PayNoViewActivity.this, NCPPayResultStatus.PAYERROR_BYCANCEL, null);
								}
							});
						    builder.show();
						}
					});
				} else if(isSpecialGateway(String.valueOf(orderParams.get("gateway_type"))) && resultJson.getString("code").equalsIgnoreCase("BALANCE_NOT_ENOUGH")) {
					PayResultHelper.sendDetailedResult(PayNoViewActivity.this, NCPPayResultStatus.PAY_ERROR, "支付失败：余额不足", null);
				} else if(isSpecialGateway(String.valueOf(orderParams.get("gateway_type"))) && resultJson.getString("code").equalsIgnoreCase("ERROR_PASSWD")) {
					PayResultHelper.sendDetailedResult(PayNoViewActivity.this, NCPPayResultStatus.PAY_ERROR, "支付失败：密码错误", null);
				}
				else {
					// Any other code, including an unknown one, passes the server's msg on with
					// PREPAY_ERROR_SERVER.
					PayResultHelper.sendDetailedResult(this, NCPPayResultStatus.PREPAY_ERROR_SERVER, resultJson.getString("msg"), null);
				}
			} else {
				PayResultHelper.sendResult(this, NCPPayResultStatus.PREPAY_ERROR, null);
			}
		} catch (Exception e) {
			LogUtil.d("xq_drarara_pay",logTag + ",预支付接口发生异常--->" + e.getMessage());
			e.printStackTrace();
			// An exception thrown anywhere above, including in the HTTP call or in JSON parsing,
			// becomes PREPAY_EXCEPTION.
			PayResultHelper.sendResult(this, NCPPayResultStatus.PREPAY_EXCEPTION, null);
		}
	}
	
	/**
	 * Runs on the main thread when the handler receives message 2.
	 */
	private void startThirdPartyPay(String jsonDataStr) {
		LogUtil.d("--开始调用第三方支付：" + jsonDataStr);
		try {
			String type = "";
			// Both flags are reset on each call; onResume later reads isWxPay to close the
			// activity when it returns to the foreground.
			isWxPay = false;
			isH5Pay = false;
			// The prefix checks run in order and the first match wins. For example, "wxpay_app"
			// maps to "wxpay" and "1002xx" maps to "ccbDragonPay", while any other value, such as
			// "0901", is used unchanged as the properties key.
			if (gatewayType.startsWith("wxpay")) {
				// 微信支付
				type = "wxpay";
				isWxPay = true;
			} else if (gatewayType.startsWith("mobilehb")) {
				// 和包支付
				type = "mobilehb";
			} else if (gatewayType.startsWith("bestpay")) {
				// 翼支付
				type = "bestpay";
			} else if (gatewayType.startsWith("alipay")) {
				// 支付宝支付
				type = "alipay";
			} else if (gatewayType.startsWith("h5pay_cmbcnc")) {
				// 民生银行支付
				type = "h5pay_cmbcnc";
				isH5Pay = true;
			} else if (gatewayType.startsWith("wappay") || gatewayType.startsWith("constructionbank")) {
				// wap支付和建设银行
				type = "wappay";
			} else if (gatewayType.startsWith("1002")) {
				// 建行龙支付
				type = "ccbDragonPay";
			} else {
				// 其他类型直接用gateway_type查找
				type = gatewayType;
			}
			LogUtil.d("xq_drarara_pay",logTag+",准备发起第三方支付-->支付方式type="+type);
			// type is empty only when gatewayType itself is empty, and that case reports
			// PAYPAY_UNSUPPORT.
			if (!"".equals(type)) {
				// 开始支付
				PayMethod payMethod = PayMethodFactory
						.createPayMethod(loadPayProperties().getProperty(type));
				// When the factory returns null, the method ends here without sending a result.
				if (payMethod != null) {
					LogUtil.d("xq_drarara_pay",logTag+",准备发起第三方支付-->param="+jsonDataStr+", app_id="+orderParams.get("app_id")+", acccode="+orderParams.get("acccode"));
					payMethod.goToPay(this, jsonDataStr, String.valueOf(orderParams.get("app_id")), String.valueOf(orderParams.get("acccode")));
				}
			} else {
				 PayResultHelper.sendResult(this, NCPPayResultStatus.PAYPAY_UNSUPPORT, null);
			}
		} catch (ClassNotFoundException e) {
			LogUtil.d("xq_drarara_pay",logTag+",该支付方式不支持");
			e.printStackTrace();
			// A ClassNotFoundException is reported as PAYPAY_UNSUPPORT. Any other exception,
			// including a missing pay.properties, is reported as PAY_EXCEPTION.
			PayResultHelper.sendResult(this, NCPPayResultStatus.PAYPAY_UNSUPPORT, null);
		} catch (Exception e) {
			LogUtil.d("xq_drarara_pay",logTag+",第三方支付发生异常(或者第三方支付方法类读取不到)");
			e.printStackTrace();
			PayResultHelper.sendResult(this, NCPPayResultStatus.PAY_EXCEPTION, null);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request codes 1000, 4 and 5 are handled. 1000 rebroadcasts resultCode under
		// BestPay's action, while 4 and 5 pass resultCode and data to static handlers; other codes
		// are ignored.
		if (requestCode == 1000) {
			// 翼支付的回调
			LogUtil.d("xq_drarara_pay",logTag+",翼支付结果回调code:"+resultCode);
			Intent intent = new Intent();
			intent.putExtra(BestPay.ReceiverExtraName, resultCode);
			intent.setAction(BestPay.ReceiverActionName);
			sendBroadcast(intent);
		}else if(requestCode == 4){
			//钱包支付
			WmxyWalletPay.onPayResult(this, resultCode, data);
		} else if (requestCode == 5) {
			//虚拟校园卡
			VirtualCardPay.broadcastPayResult(this, resultCode, data);
		}
	}
	
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("xq_drarara_pay", logTag + ",进入无支付界面Activity--->onCreate");
		// onDestroy calls loadingDialog.dismiss() without a null check, so both objects are
		// created before any early return.
		changeUserService = new AccountSwitcher(this);
		loadingDialog = new LoadingDialog(this);
		if (!CommonUtil.isNetworkAvailable(this)) {
			// With no network the flow ends at once, and handleIntent never runs.
			PayResultHelper.sendResult(this, NCPPayResultStatus.NETERROR, null);
			return;
		}
		
		//处理主机传递过来的支付参数
		handleIntent();
	}
	
	@Override
	public void onDestroy() {
		LogUtil.d("xq_drarara_pay", logTag+",onDestroy");
		if(loadingDialog!=null && loadingDialog.isShowing()){
			LogUtil.d("xq_drarara_pay",logTag + ",关闭 loadingDialog");
		}
		loadingDialog.dismiss();
		try {
			// The receiver is a static field on WXPay and may not be registered with this
			// activity; the try block catches the exception unregisterReceiver throws in that
			// case.
			if(WXPay.receiver != null){
				LogUtil.d("xq_drarara_pay",logTag + ",注销微信支付结果回调广播");
				unregisterReceiver(WXPay.receiver);
			}
		} catch (Exception e) {
			LogUtil.d(logTag, logTag+",注销广播发生异常:"+e.getMessage());
			e.printStackTrace();
		}	
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtil.d("xq_drarara_pay",logTag+",点击手机返回按钮");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(loadingDialog!=null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}  
			// Back reports PAY_ERROR even while a prepay is pending; the super call then runs the
			// default back handling.
			PayResultHelper.sendResult(this, NCPPayResultStatus.PAY_ERROR, null);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		if(loadingDialog!=null) {
			LogUtil.d("xq_drarara_pay", logTag+",onResume isStop=" + isStop);
			// isStop is set in onStop, so after a wxpay launch, coming back to the foreground
			// finishes the activity; for other pay types it stays open.
			if(isStop && isWxPay) {//从微信支付回到程序
				LogUtil.d("xq_drarara_pay", logTag+",onResume finish");
				finish();
			}
		}
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		// Records that the activity has left the foreground; onResume reads this flag.
		isStop = true;
		LogUtil.d("xq_drarara_pay", logTag+",onStop isCancel= " + isCancel);
		if(loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
		super.onStop();
	}
}
