/*
 * Runs the payment screen: it reads the order from the launching Intent, optionally switches the
 * account, fetches the gateway list, lets the user pick one, calls the prepay endpoint and hands
 * the returned pay_params to a gateway-specific PayMethod. Network calls (fetchPayWays, doPrepay)
 * run via ThreadUtil.runOnBackground and report back through the handler message codes 2 to 7,
 * while some failure paths call PayResultHelper directly from the background thread. The static
 * orderParams map is the shared state: loadPayParams fills it, a list click adds gateway_type and
 * gateway_id, and doPrepay and invokeThirdPay read it afterwards, so a gateway must be chosen
 * before any prepay request. Request signatures use SignUtil with DrararaPay.payKey, and each
 * response's "result" string is checked against its "sign".
 */
package net.drarara.pay;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import net.drarara.pay.adapter.ThirdPayWayAdapter;
import net.drarara.pay.business.AccountSwitcher;
import net.drarara.pay.business.PayException;
import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.model.AccountInfo;
import net.drarara.pay.model.SceneInfo;
import net.drarara.pay.model.ThirdPayWayRes;
import net.drarara.pay.paymethod.BestPay;
import net.drarara.pay.paymethod.VirtualCardPay;
import net.drarara.pay.paymethod.WXPay;
import net.drarara.pay.paymethod.WmxyWalletPay;
import net.drarara.pay.paymethod.core.PayMethod;
import net.drarara.pay.paymethod.core.PayMethodFactory;
import net.drarara.pay.utils.CacheUtil;
import net.drarara.pay.utils.CommonUtil;
import net.drarara.pay.utils.CryptoUtil;
import net.drarara.pay.utils.HttpUtils;
import net.drarara.pay.utils.KeyboardUtil;
import net.drarara.pay.utils.LogUtil;
import net.drarara.pay.utils.NetIpUtil;
import net.drarara.pay.utils.ResourceUtil;
import net.drarara.pay.utils.RsaUtil;
import net.drarara.pay.utils.SignUtil;
import net.drarara.pay.utils.ThreadUtil;
import net.drarara.pay.view.CustomDialog;
import net.drarara.pay.view.LoadingDialog;
import net.drarara.pay.view.PasswordEditText;
import unnamed.StringUtils;

/**
 * <p>Title: PayMainActivity</p>
 * <p>Description:主界面
 * 根据支付参数显示相应的支付方式
 * </p>
 */
public class PayMainActivity extends Activity {
    private final String logTag = this.getClass().getSimpleName();
    private LoadingDialog loadingDialog; // 加载对话框
    /**
     * Used only in loadPayParams, to exchange the cached account for a pay user before the gateway
     * list is fetched.
     */
    private AccountSwitcher payBusiness;
    /**
     * Static, so it is shared by every instance of this activity and replaced only when
     * loadPayParams parses a new, non-empty order parameter.
     */
    public static HashMap<String, Object> orderParams;
    public ImageView backButton;
    public LinearLayout loadingLayout; // 加载布局
    public LinearLayout contentLayout; // 内容布局
    public LinearLayout errorLayout; // 错误提示布局
    public TextView orderNameText; // 订单名称
    public TextView orderMoneyText; // 订单金额
    public ListView payWayList; // 支付方式列表
    public TextView errorText; // 错误提示
    private ThirdPayWayAdapter payWayAdapter; // 支付方式适配器
    /**
     * Set by the list click and read later by doPrepay (gateway_reserved) and invokeThirdPay
     * (gateway_type), both of which assume a click happened first.
     */
    private ThirdPayWayRes selectedPayWay;
    /**
     * Holds the six characters typed in the password dialog until the next entry overwrites them;
     * only bank gateways send it.
     */
    private String password = "";
    /**
     * Static, so the choice survives across activity instances; doPrepay maps true to is_continue
     * "0" and false to "1", then resets it to true after each response.
     */
    private static boolean continuePay = true;

    @SuppressLint("NewApi")
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.d("xq_drarara_pay", logTag + ",进入有支付界面Activity--->onCreate1");
        super.onCreate(savedInstanceState);

        // Orientation and the title feature are set before setContentView because
        // requestWindowFeature must run before content is added.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 竖屏

        requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题

        // 交换用户对象
        payBusiness = new AccountSwitcher(this);
        LogUtil.d("xq_drarara_pay", logTag + ",进入有支付界面Activity--->onCreate");
        setContentView(ResourceUtil.getLayoutId(getApplicationContext(), "xq_select_payway"));
        loadingDialog = new LoadingDialog(PayMainActivity.this);
        // Views are bound before loadPayParams so that background results have layouts to show;
        // without network the order is never parsed and NETERROR is reported at once.
        initViews();
        // 判断网络是否可用
        if (CommonUtil.isNetworkAvailable(this)) {
            loadPayParams();
        } else {
            PayResultHelper.sendResult(this, NCPPayResultStatus.NETERROR, null);
        }
    }

    /**
     * 加载支付参数
     */
    private void loadPayParams() {
        // Every failure branch below only sets errCode and falls through to the single sendResult
        // at the end; success branches return early after starting background work.
        NCPPayResultStatus errCode = null;
        // 获取业务参数
        String payParam = getIntent().getStringExtra(DrararaPay.NCPPayIntentExtraOrderParam);
        LogUtil.d("xq_drarara_pay", logTag + ",收到的支付业务参数--->" + payParam);
        // 判断参数是否为空
        if (!TextUtils.isEmpty(payParam)) {
            // Each top-level JSON key is copied into a fresh map, so a value such as
            // {"total_fee":100} stays an Integer object and later readers call String.valueOf or
            // toString on it.
            orderParams = new HashMap<String, Object>();
            JSONObject json = JSONObject.parseObject(payParam);
            for (Object key : json.keySet()) {
                Object value = json.get(key);
                orderParams.put((String) key, value);
            }

            // 不进行用户对象切换，直接请求支付方式列表
            if (!DrararaPay.isCheckToken()) {
                ThreadUtil.runOnBackground(new Runnable() {
                    public void run() {
                        fetchPayWays();
                    }
                });
                return;
            }
            String accountParam = CacheUtil.getAccountJson(this);
            LogUtil.d(this.logTag, "收到的支付账户参数--->" + accountParam);
            if (!TextUtils.isEmpty(accountParam)) {
                // 由用户对象参数生产用户对象
                final AccountInfo accountInfo = JSONObject.parseObject(accountParam, AccountInfo.class);
                // Both getSource and getHost_token must be non-empty; otherwise the error is
                // PARAM_EXCEPTION, while a missing cached account gives PARAM_NULL.
                if (accountInfo != null && !TextUtils.isEmpty(accountInfo.getSource()) && !TextUtils.isEmpty(accountInfo.getHost_token())) {
                    // 交换用户
                    ThreadUtil.runOnBackground(new Runnable() {
                        @Override
                        public void run() {
                            boolean result = false;
                            try {
                                // String.valueOf turns a missing app_id into the text "null"
                                // instead of throwing.
                                final String appId = String.valueOf(orderParams.get("app_id"));
                                result = payBusiness.switchUser(appId, accountInfo);
                            } catch (PayException e) {
                                PayResultHelper.sendResult(PayMainActivity.this, e.getStatus(), null);
                                return;
                            } catch (ParseException e) {
                                e.printStackTrace();
                                LogUtil.d(logTag, "交换用户返回结果解析异常--->" + e.getMessage());
                                PayResultHelper.sendResult(PayMainActivity.this, NCPPayResultStatus.CHANGEUSER_EXCEPTION, null);
                                return;
                            }

                            // A false result from switchUser ends here without calling
                            // fetchPayWays or sending a result from this method.
                            if (!result) {
                                return;
                            }

                            fetchPayWays();
                        }
                    });
                    return;
                } else {
                    LogUtil.d(this.logTag, "解析支付业务参数错误：source,source_unique不能为空");
                    errCode = NCPPayResultStatus.PARAM_EXCEPTION;
                }
            } else {
                errCode = NCPPayResultStatus.PARAM_NULL;
            }
        } else {
            errCode = NCPPayResultStatus.PARAM_NULL;
        }
        PayResultHelper.sendResult(this, errCode, null);
    }

    /**
     * 初始化视图
     */
    private void initViews() {

        loadingLayout = (LinearLayout) findViewById(ResourceUtil.getViewId(getApplicationContext(), "xq_payway_ll_loadingview"));
        // Initial state: only the loading layout is visible until the handler shows either the
        // content or the error layout.
        loadingLayout.setVisibility(View.VISIBLE);
        backButton = (ImageView) findViewById(ResourceUtil.getViewId(getApplicationContext(), "xq_payway_img_head_back"));
        contentLayout = (LinearLayout) findViewById(ResourceUtil.getViewId(getApplicationContext(), "xq_payway_ll_contentview"));
        contentLayout.setVisibility(View.GONE);
        errorLayout = (LinearLayout) findViewById(ResourceUtil.getViewId(getApplicationContext(), "xq_payway_ll_errorview"));
        errorLayout.setVisibility(View.GONE);
        errorText = (TextView) findViewById(ResourceUtil.getViewId(getApplicationContext(), "xq_payway_tv_errortext"));

        orderNameText = (TextView) findViewById(ResourceUtil.getViewId(getApplicationContext(), "xq_payway_tv_ordername"));
        orderMoneyText = (TextView) findViewById(ResourceUtil.getViewId(getApplicationContext(), "xq_payway_tv_ordermoney"));
        payWayList = (ListView) findViewById(ResourceUtil.getViewId(getApplicationContext(), "xq_payway_lv_thirdpayway"));
        payWayAdapter = new ThirdPayWayAdapter(getBaseContext());
        payWayList.setAdapter(payWayAdapter);

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d("xq_drarara_pay", logTag + ",点击支付SDK页面返回按钮");
                // Finishing here sends no PayResultHelper result of its own.
                PayMainActivity.this.finish();
            }
        });
    }

    /**
     * 显示支付方式列表
     */
    private void showPayWayList() {
        // 初始化订单信息
        LogUtil.d("xq_drarara_pay", logTag + ",初始化页面");
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);

        // Both accdescrp and total_fee must be present in orderParams, since toString is called on
        // them directly.
        orderNameText.setText(orderParams.get("accdescrp").toString());
        // total_fee is taken in hundredths: "1234" gives 1234 / 100f = 12.34 and shows "12.34元",
        // while "100" shows "1.0元" because float concatenation keeps one decimal.
        float fee = Float.parseFloat(orderParams.get("total_fee").toString()) / 100f;
        orderMoneyText.setText(fee + "元");

        // 为列表添加单击事件
        payWayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPayWay = (ThirdPayWayRes) payWayAdapter.getItems().get(position);
                // A gateway flagged with the exact string "true" in gateway_disable ignores the
                // tap and leaves orderParams untouched.
                if (selectedPayWay.getGateway_disable() != null && "true".equals(selectedPayWay.getGateway_disable())) {
                    return;
                }
                // These two keys must be written before doPrepay runs, because it reads the
                // gateway only from orderParams.
                orderParams.put("gateway_type", selectedPayWay.getGateway_type());
                orderParams.put("gateway_id", selectedPayWay.getGateway_id());
                LogUtil.d("xq_drarara_pay", logTag + ",选择支付方式id=" + selectedPayWay.getGateway_id() + ", type=" + selectedPayWay.getGateway_type() + ", name=" + selectedPayWay.getGateway_name() + ", disable=" + selectedPayWay.getGateway_disable());
                if (!"true".equals(selectedPayWay.getGateway_disable())) {
                    // Bank gateways collect a password first; the password dialog's listener calls
                    // requestPay once six characters are typed.
                    if (isBankPayGateway(selectedPayWay.getGateway_type())) {
                        LogUtil.d("xq_drarara_pay", logTag + ",签约银行卡支付,弹密码框");
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        showPasswordDialog();
                    } else {
                        // 显示加载框
                        requestPay(true);
                    }
                }
            }
        });
    }

    private void requestPay(boolean showing) {
        // The cached business number is cleared before every attempt, so a value saved by an
        // earlier successful prepay is not left behind; doPrepay stores the new one only on a
        // checked success.
        CacheUtil.putString(PayMainActivity.this, "xq_drarara_pay_businessno", "");
        // 显示加载框
        if (showing) {
            loadingDialog.show("正在请求支付...");
        }

        ThreadUtil.runOnBackground(new Runnable() {
            public void run() {
                doPrepay();
            }
        });
    }

    /**
     * The handler is created when the activity is constructed on the main thread, so background
     * work posts UI changes through it. Message 2 shows the list, 3 shows an error from an
     * NCPPayResultStatus in obj, 4 starts the third-party pay with a pay_params string, 5 to 7
     * open the password-error, insufficient-balance and duplicate-pay dialogs.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            boolean result = false;
            switch (msg.what) {
                case 2:
                    // 显示支付方式列表
                    showPayWayList();
                    result = true;
                    break;

                case 3:
                    NCPPayResultStatus errorInfo = (NCPPayResultStatus) msg.obj;
                    //错误信息输出
                    LogUtil.d("xq_drarara_pay", logTag + ",支付方式获取失败--->{errCode=" + errorInfo.errCode()
                            + ", errMsg=" + errorInfo.errMsg() + ", errStr=" + errorInfo.errStr() + "}");
                    showError(errorInfo.errMsg());
                    result = true;
                    break;

                case 4:
                    // result stays false here, so the loading dialog is still showing when the
                    // PayMethod is started; only h5pay_cmbcnc closes it inside invokeThirdPay.
                    invokeThirdPay(msg.obj == null ? "" : (String) msg.obj);
                    break;

                case 5:
                    showPasswordErrorDialog();
                    result = true;
                    break;

                case 6:
                    showInsufficientDialog();
                    result = true;
                    break;
                case 7:
                    showDuplicatePayDialog();
                    break;

            }

            // Only messages 2, 3, 5 and 6 close the loading dialog here; message 7 closes it
            // inside showDuplicatePayDialog.
            if (result && loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            // Returning false after handling has no effect here, because the Handler was built
            // with only this callback and no handleMessage override.
            return false;
        }
    });

    /**
     * 预支付
     */
    private void doPrepay() {
        try {
            // A fresh nonce goes into norce_str on each request, so two requests for the same
            // order are signed over different maps.
            final String nonce = CommonUtil.generateNonce();
            Map<String, String> params = new HashMap<String, String>();

            params.put("ver", "11.0"); // 版本号
            params.put("app_id", String.valueOf(orderParams.get("app_id"))); // 应用编号
            params.put("acccode", String.valueOf(orderParams.get("acccode")));
            params.put("merchant_olid", String.valueOf(orderParams.get("merchant_olid"))); // 商户号
            params.put("gateway_id", String.valueOf(orderParams.get("gateway_id"))); // 支付方式id
            params.put("gateway_type", String.valueOf(orderParams.get("gateway_type"))); // 支付方式类型
            params.put("order_no", String.valueOf(orderParams.get("order_no"))); // 订单号
            params.put("olid", String.valueOf(orderParams.get("olid")));
            params.put("norce_str", nonce); // 随机数
            // After the user confirms a duplicate payment, continuePay is false and this sends
            // "1"; otherwise "0".
            params.put("is_continue", continuePay ? "0" : "1");
            params.put("token", CacheUtil.getToken(this)); // 支付标识
            params.put("ip", NetIpUtil.getNetIp());
            params.put("senceno", new SceneInfo().toString());

            // 对密码进行特殊处理
            if (isBankPayGateway(String.valueOf(orderParams.get("gateway_type")))) {
                // 用公钥对密码进行加密
                JSONObject ext = JSONObject.parseObject(selectedPayWay.getGateway_reserved());
                // An empty or missing gateway_reserved parses to null, so a new object is used to
                // hold just the password.
                if (ext == null) {
                    ext = new JSONObject();
                }

                String certFile = this.getResources().getString(ResourceUtil.getStringId(getApplicationContext(), "xq_drarara_pay_cert_publickey"));
                // The password bytes are first passed to CryptoUtil.encrypt with the string
                // resource xq_drarara_pay_cert_publickey, then the output goes through
                // RsaUtil.encrypt.
                ext.put("password", RsaUtil.encrypt(CryptoUtil.encrypt(password.getBytes(CryptoUtil.CHARSET), certFile)));

                params.put("otherinfo", ext.toJSONString());
            }

            // The signature covers every entry put so far, so any new request field must be added
            // above this line to be signed.
            params.put("sign", SignUtil.sign(params, DrararaPay.payKey)); // 数字签名

            LogUtil.d("xq_drarara_pay", logTag + ",预支付接口入参--->" + StringUtils.mapToString(params));
            final Map<String, String> res = HttpUtils.post(DrararaPay.payDomain + "/prepay_order", params);
            boolean checked = true; // 初始化为true
            // Reset on every response so that a later request goes out with is_continue "0" unless
            // the user confirms a duplicate again.
            continuePay = true;

            if (res != null) {
                String sign = res.get("sign");
                String result = res.get("result");
                // The check covers only the "result" string. Any unchecked answer, whatever its
                // code, ends in PAY_FORBIDDEN: no branch below acts on unchecked data.
                if (sign == null || result == null || !sign.equals(SignUtil.sign(result, DrararaPay.payKey))) {
                    checked = false;
                }

                LogUtil.d("xq_drarara_pay", logTag + ",预支付接口返回结果--->" + result);

                // A null result string parses to null, and the getString call below then throws;
                // the catch at the end reports that as PREPAY_EXCEPTION.
                final JSONObject obj = JSONObject.parseObject(result);
                String code = obj.getString("code");
                final String msg = obj.getString("msg");
                String payType = String.valueOf(params.get("gateway_type"));

                // Branch order matters: the signature outcome is tested first, then token errors,
                // duplicate payment, bank password and balance errors, and the unbound-account
                // case, with everything else reported as a server error carrying msg.
                if ("success".equalsIgnoreCase(code) || !checked) {// 成功
                    // 验证数据
                    if (checked) {
                        // The business number is cached before message 4 is posted, so it is in
                        // place before invokeThirdPay starts the gateway.
                        CacheUtil.putString(PayMainActivity.this, "xq_drarara_pay_businessno", obj.getString("business_no"));
                        this.handler.sendMessage(this.handler.obtainMessage(4, obj.getString("pay_params")));
                    } else {
                        PayResultHelper.sendResult(this, NCPPayResultStatus.PAY_FORBIDDEN, null);
                    }
                } else if ("NOT_EXIST_TOKEN".equalsIgnoreCase(code)
                        || "INVALID_TOKEN".equalsIgnoreCase(code)) {
                    // 清除支付标识
                    CacheUtil.setToken(this, "");
                    PayResultHelper.sendResult(this, NCPPayResultStatus.NOT_EXIST_TOKEN, null);
                } else if ("other_isapply".equals(code)) {// 重复支付
                    // The duplicate dialog lets the user confirm; confirming resends the prepay
                    // with is_continue "1".
                    this.handler.sendMessage(this.handler.obtainMessage(7, ""));
                } else if (isBankPayGateway(payType) && msg.startsWith("password_error")) {// 密码错误
                    this.handler.sendMessage(this.handler.obtainMessage(5, null));
                } else if (isBankPayGateway(payType) && msg.contains("余额不足")) {// 余额不足
                    this.handler.sendMessage(this.handler.obtainMessage(6, null));
                } else if (isSpecialGateway(payType) && "UNBIND_ACCOUNT".equalsIgnoreCase(code)) {
                    // 账户未绑定，询问是否前往绑定
                    this.runOnUiThread(new Runnable() {
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(PayMainActivity.this);
                            builder.setMessage(msg);
                            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The bind URL comes from the bindurl field inside the
                                    // response's pay_params string, parsed only when the user taps
                                    // yes.
                                    JSONObject pay_params = JSONObject.parseObject(obj.getString("pay_params"));
                                    String url = pay_params.getString("bindurl");
                                    net.drarara.pay.webview.WebViewActivity.open(PayMainActivity.this, "", url);
                                    // Both buttons report PAYERROR_BYCANCEL; choosing yes also
                                    // opens the bind page first.
                                    PayResultHelper.sendResult(PayMainActivity.this, NCPPayResultStatus.PAYERROR_BYCANCEL, null);
                                }
                            });

                            builder.setNeutralButton("否", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PayResultHelper.sendResult(PayMainActivity.this, NCPPayResultStatus.PAYERROR_BYCANCEL, null);
                                }
                            });
                            builder.show();
                        }
                    });
                } else {
                    PayResultHelper.sendDetailedResult(this, NCPPayResultStatus.PREPAY_ERROR_SERVER, msg, null); // 预支付服务器接口错误
                }
            } else {
                PayResultHelper.sendResult(this, NCPPayResultStatus.PREPAY_ERROR, null); // 预支付接口错误
            }
        } catch (Exception e) {
            LogUtil.d("xq_drarara_pay", logTag + ",预支付接口发生异常--->" + e.getMessage());
            e.printStackTrace();
            PayResultHelper.sendResult(this, NCPPayResultStatus.PREPAY_EXCEPTION, null);
        }
    }

    /**
     * Matches any gateway type starting with "bankpay", for example "bankpay01"; a null type
     * throws NullPointerException.
     */
    private Boolean isBankPayGateway(String gatewayType) {
        return gatewayType.startsWith("bankpay");
    }

    public static boolean isWalletGateway(String gatewayType) {
        return "1301".equals(gatewayType);
    }

    /**
     * 判断是否为需要单独处理账户绑定流程的支付方式
     */
    public static boolean isSpecialGateway(String gatewayType) {
        // True for exactly two types, "0901" and "1301", the latter via isWalletGateway.
        return "0901".equals(gatewayType) || isWalletGateway(gatewayType);
    }

    /**
     * 调用第三方支付接口
     */
    private void invokeThirdPay(String param) {
        NCPPayResultStatus status;
        try {
            // 获取对应的支付方式
            String gatewayType = selectedPayWay.getGateway_type();
            if (gatewayType.startsWith("wxpay")) {
                gatewayType = "wxpay";
            } else if (gatewayType.startsWith("mobilehb")) {
                gatewayType = "mobilehb";
            } else if (gatewayType.startsWith("bestpay")) {
                gatewayType = "bestpay";
            }else if(gatewayType.startsWith("alipay")){
                gatewayType="alipay";
            }else if (gatewayType.startsWith("bankpay")) {
                gatewayType = "bankpay";
            }else if (gatewayType.startsWith("h5pay_cmbcnc")) {
                gatewayType = "h5pay_cmbcnc";
            } else if (gatewayType.startsWith("wappay") || gatewayType.startsWith("constructionbank")) {
                gatewayType = "wappay";
            }else if(gatewayType.startsWith("1002")){
                gatewayType = "ccbDragonPay";
            }

            // An empty gateway type reports PAYPAY_UNSUPPORT without reading pay.properties.
            if ("".equals(gatewayType)) {
                PayResultHelper.sendResult(this, NCPPayResultStatus.PAYPAY_UNSUPPORT, null);
                return;
            } else if ("h5pay_cmbcnc".equals(gatewayType) && loadingDialog != null && loadingDialog.isShowing()) { // 先关闭加载框
                LogUtil.d("xq_drarara_pay", logTag + ",关闭 loadingDialog");
                loadingDialog.dismiss();
            }
            // The normalized key picks a value from pay.properties that PayMethodFactory turns
            // into a PayMethod; a null PayMethod ends the method silently.
            PayMethod payMethod = PayMethodFactory.createPayMethod(loadPayProperties().getProperty(gatewayType));
            if (payMethod != null) {
                LogUtil.d("xq_drarara_pay", logTag + ",准备发起第三方支付-->param=" + param + ", app_id=" + orderParams.get("app_id") + ", acccode=" + orderParams.get("acccode"));
                // The PayMethod receives pay_params from the prepay response together with app_id
                // and acccode from orderParams.
                payMethod.goToPay(this, param, String.valueOf(orderParams.get("app_id")), String.valueOf(orderParams.get("acccode")));
            }
            return;
        } catch (ClassNotFoundException e) {
            LogUtil.d("xq_drarara_pay", logTag + ",该支付方式不支持");
            e.printStackTrace();
            status = NCPPayResultStatus.PAYPAY_UNSUPPORT;
        } catch (Exception e) {
            LogUtil.d("xq_drarara_pay", logTag + ",第三方支付发生异常(或者第三方支付方法类读取不到)");
            e.printStackTrace();
            status = NCPPayResultStatus.PAY_EXCEPTION;
        }
        PayResultHelper.sendResult(this, status, null);
    }

    /**
     * 显示错误信息
     */
    private void showError(String errorInfo) {
        // Hides the content and loading layouts so that only the error message stays on screen.
        contentLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);

        errorText.setText(errorInfo);
        errorText.setVisibility(View.VISIBLE);

        errorLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Reloaded from the assets folder on every invokeThirdPay call.
     */
    private Properties loadPayProperties() throws IOException {
        Properties properties = new Properties();
        AssetManager assetManager = this.getAssets();
        // open throws IOException if the asset is absent; invokeThirdPay reports that as
        // PAY_EXCEPTION.
        InputStream inputStream = assetManager.open("pay.properties");
        properties.load(inputStream);
        inputStream.close();
        return properties;
    }

    // 获取支付方式列表
    private void fetchPayWays() {
        // 获取支付方式
        try {
            final String nonce = CommonUtil.generateNonce();
            Map<String, String> param = new HashMap<String, String>();
            param.put("ver", "11.0"); // 版本号
            param.put("olid", String.valueOf(orderParams.get("olid")));
            param.put("merchant_olid", String.valueOf(orderParams.get("merchant_olid"))); // 商户id
            param.put("app_id", String.valueOf(orderParams.get("app_id"))); // 应用id
            param.put("acccode", String.valueOf(orderParams.get("acccode")));
            param.put("order_no", String.valueOf(orderParams.get("order_no"))); // 订单编号
            param.put("norce_str", nonce); // 随机字符串
            param.put("token", CacheUtil.getToken(this)); // 支付标识
            // Signed before "sign" is added, so the signature covers the other seven fields only.
            String sign = SignUtil.sign(param, DrararaPay.payKey); // 签名
            param.put("sign", sign);

            String url = DrararaPay.payDomain + "/get_gateways_self";
            LogUtil.d("xq_drarara_pay", logTag + ",获取支付方式列表url--->" + url + StringUtils.mapToString(param));
            final Map<String, String> result = HttpUtils.get(url, param);
            if (result != null) {
                boolean checked = true;
                sign = result.get("sign");
                String res = result.get("result");

                // 验证返回的签名
                if (sign == null || res == null || !sign.equals(SignUtil.sign(res, DrararaPay.payKey))) {
                    checked = false;
                }

                LogUtil.d("xq_drarara_pay", logTag + ",支付方式列表获取结果--->" + res);
                final JSONObject respObj = JSONObject.parseObject(res);
                if (respObj != null) {
                    if ("success".equals(respObj.getString("code"))) {
                        if (checked) {
                            // The gateways field must be a JSON array of ThirdPayWayRes objects.
                            ArrayList<ThirdPayWayRes> temp = (ArrayList<ThirdPayWayRes>) JSON.parseArray(respObj.getString("gateways"), ThirdPayWayRes.class);
                            // An empty or missing gateway list posts no message, so the loading
                            // layout stays on screen.
                            if (temp != null && temp.size() > 0) {
                                // The adapter is filled before message 2 is posted, so
                                // showPayWayList and its click listener read the new items.
                                payWayAdapter.replaceItems(temp);
                                handler.sendMessage(handler.obtainMessage(2, temp));
                            }
                        } else {
                            // A success code with a bad signature shows PAYWAY_FORBIDDEN and
                            // offers no gateways.
                            handler.sendMessage(handler.obtainMessage(3, NCPPayResultStatus.PAYWAY_FORBIDDEN));
                        }
                    } else if ("NOT_EXIST_TOKEN".equalsIgnoreCase(respObj.getString("code"))
                            || "INVALID_TOKEN".equalsIgnoreCase(respObj.getString("code"))) {
                        // 清除支付标识
                        CacheUtil.setToken(this, "");
                        PayResultHelper.sendResult(this, NCPPayResultStatus.NOT_EXIST_TOKEN, null);
                    } else {
                        handler.sendMessage(handler.obtainMessage(3, NCPPayResultStatus.PAYWAY_ERROR_SERVER));
                    }
                } else {
                    // Both an unparseable result and a null HTTP response are shown as
                    // PAYWAY_RESULTNULL.
                    handler.sendMessage(handler.obtainMessage(3, NCPPayResultStatus.PAYWAY_RESULTNULL));
                }
            } else {
                handler.sendMessage(handler.obtainMessage(3, NCPPayResultStatus.PAYWAY_RESULTNULL));
            }
        } catch (Exception e) {
            LogUtil.d("xq_drarara_pay", logTag + ",获取支付方式列表发生异常--->" + e.getMessage());
            e.printStackTrace();
            handler.sendMessage(handler.obtainMessage(3, NCPPayResultStatus.PAYWAY_EXCEPTION));
        }
    }

    /**
     * Reached through handler message 7 after the server reports other_isapply for this order.
     */
    private void showDuplicatePayDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            LogUtil.d("xq_drarara_pay", logTag + ",关闭 loadingDialog");
            loadingDialog.dismiss();
        }

        final CustomDialog dialog = new CustomDialog(PayMainActivity.this);
        View view = getLayoutInflater().inflate(ResourceUtil.getLayoutId(getApplicationContext(), "xq_dialog_duplicate_pay"), null);
        dialog.setContentView(view);

        Button confirm = (Button) view.findViewById(ResourceUtil.getViewId(getApplicationContext(), "xq_duplicate_pay_btn_yes"));
        Button cancel = (Button) view.findViewById(ResourceUtil.getViewId(getApplicationContext(), "xq_duplicate_pay_btn_no"));

        confirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 设置已确定支付
                continuePay = false;
                LogUtil.d("xq_drarara_pay", logTag + ",点击确认支付按钮");
                // 请求支付
                requestPay(true);
            }
        });

        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtil.d("xq_drarara_pay", logTag + ",点击取消支付按钮");
                dialog.dismiss();
                // 设置重新选择支付方式
                continuePay = true;
            }
        });

        dialog.show();
    }

    /**
     * 显示余额不足对话框
     */
    private void showInsufficientDialog() {
        final CustomDialog dialog = new CustomDialog(PayMainActivity.this);
        View view = getLayoutInflater().inflate(ResourceUtil.getLayoutId(getApplicationContext(), "xq_dialog_password_error"), null);

        dialog.setContentView(view);

        Button btn = (Button) view.findViewById(ResourceUtil.getViewId(getApplicationContext(), "xq_dialog_error_btn"));
        TextView msgTextView = (TextView) view.findViewById(ResourceUtil.getViewId(getApplicationContext(), "xq_dialog_error_msg"));
        msgTextView.setText(getResources().getString(ResourceUtil.getStringId(getApplicationContext(), "xq_money_not_enough_alert_msg")));
        btn.setText("确定");
        btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * 密码错误弹出对话框
     */
    private void showPasswordErrorDialog() {
        final CustomDialog dialog = new CustomDialog(PayMainActivity.this);
        View view = getLayoutInflater().inflate(ResourceUtil.getLayoutId(getApplicationContext(), "xq_dialog_password_error"), null);

        dialog.setContentView(view);

        Button btn = (Button) view.findViewById(ResourceUtil.getViewId(getApplicationContext(), "xq_dialog_error_btn"));
        TextView msgTextView = (TextView) view.findViewById(ResourceUtil.getViewId(getApplicationContext(), "xq_dialog_error_msg"));
        msgTextView.setText(getResources().getString(ResourceUtil.getStringId(getApplicationContext(), "xq_password_error_alert_msg")));
        // Retry reopens the password dialog, and a new six-character entry sends the prepay again.
        btn.setText("重试");
        btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showPasswordDialog();
            }
        });

        dialog.show();
    }

    /**
     * 显示输入签约银行卡密码对话框
     */
    private void showPasswordDialog() {
        final CustomDialog dialog = new CustomDialog(PayMainActivity.this);
        View view = getLayoutInflater().inflate(ResourceUtil.getLayoutId(getApplicationContext(), "xq_dialog_bankpay_pwd"), null);
        dialog.setContentView(view);

        // 关闭按钮
        final ImageButton closeBtn = (ImageButton) view.findViewById(ResourceUtil.getViewId(getApplicationContext(), "xq_dialog_psw_iv_closebtn"));

        // 支付金额显示控件
        TextView moneyTextView = (TextView) view.findViewById(ResourceUtil.getViewId(getApplicationContext(), "xq_dialog_psw_tv_money"));

        // 密码输入框
        final PasswordEditText passwordEditText = (PasswordEditText) view.findViewById(ResourceUtil.getViewId(getApplicationContext(), "xq_dialog_psw_inputview"));
        passwordEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reaching exactly six characters triggers the request; the stored password is the
                // full field text at that moment.
                if (s.length() == 6) {
                    KeyboardUtil.hideKeyboard(passwordEditText, PayMainActivity.this);
                    // 记录输入的密码
                    PayMainActivity.this.password = passwordEditText.getText().toString();
                    dialog.dismiss();
                    // requestPay then shows the same dialog again with the "正在请求支付..." message.
                    loadingDialog.show();
                    requestPay(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Same conversion as the main screen: total_fee "500" gives 5.0 and shows "5.0元".
        float fee = Float.parseFloat(orderParams.get("total_fee").toString()) / 100f;
        moneyTextView.setText(fee + "元");
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only hides the keyboard and dialog; the user stays on the list and no
                // result is sent.
                dialog.dismiss();
                KeyboardUtil.hideKeyboard(passwordEditText, PayMainActivity.this);
            }
        });

        dialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 翼支付
        if (requestCode == 1000) {
            LogUtil.d("xq_drarara_pay", logTag + ",翼支付结果回调code:" + resultCode);

            Intent intent = new Intent();
            intent.putExtra(BestPay.ReceiverExtraName, resultCode);
            intent.setAction(BestPay.ReceiverActionName);
            // setPackage limits the broadcast to receivers in this app.
            intent.setPackage(getPackageName());
            this.sendBroadcast(intent);
        } else if (requestCode == 4) {
           WmxyWalletPay.onPayResult(this, resultCode, data);
        } else if (requestCode == 5) {
           VirtualCardPay.broadcastPayResult(this, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.d("xq_drarara_pay", logTag + ",点击手机返回按钮");
        // Only logs; the default handling still runs, so the back key finishes the activity as
        // usual.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        LogUtil.d("xq_drarara_pay", logTag + ",onDestroy");
        // A dialog left showing when its activity is destroyed leaks its window, so it is closed
        // first.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            LogUtil.d("xq_drarara_pay", logTag + ",关闭 loadingDialog");
            loadingDialog.dismiss();
        }
        //反注册微信广播监听器
        try {
            if (WXPay.receiver != null) {
                LogUtil.d("xq_drarara_pay", logTag + ",注销微信支付结果回调广播");
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered, which the catch below logs and ignores.
                unregisterReceiver(WXPay.receiver);
            }
        } catch (Exception e) {
            LogUtil.d(logTag, logTag + ",注销广播发生异常:" + e.getMessage());
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
