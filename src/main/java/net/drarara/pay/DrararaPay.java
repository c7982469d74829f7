/*
 * Entry point for host apps. sendPay first stores the pay key and service address from resources
 * in static fields. It then opens either the method list screen or the no-view screen, and the
 * result comes back in onActivityResult under NCPPayIntentExtraResult. initAccount and openWallet
 * cache the host user through AccountSwitcher for the later token exchange. setting resolves each
 * configured value as a string resource that a system property of the same name can override.
 */
package net.drarara.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import net.drarara.pay.business.AccountSwitcher;
import net.drarara.pay.lib.R;
import net.drarara.pay.model.AccountInfo;
import net.drarara.pay.utils.LogUtil;

/**
 * 支付SDK入口
 */
public class DrararaPay {

    /** 发起支付时订单参数（JSON）的Intent extra */
    public static final String NCPPayIntentExtraOrderParam = "NCPPayIntentExtraOrderParam";
    /** 支付结果（NCPPayResp的JSON）的Intent extra */
    public static final String NCPPayIntentExtraResult = "NCPPayIntentExtraResult";

    /**
     * Both fields are null until the first sendPay. Every later sendPay sets them again.
     */
    public static String payKey;
    public static String payDomain;

    /**
     * 发起支付，结果在 onActivityResult 的 NCPPayIntentExtraResult 中返回
     *
     * @param orderJson   订单参数
     * @param type        调用方已选定的支付方式（订单中带 gateway_type、gateway_id），此时不显示支付方式列表；为空时显示列表
     * @param requestCode 请求码
     */
    public static void sendPay(Activity activity, String orderJson, String type, int requestCode) {
        payKey = setting(activity, R.string.xq_drarara_pay_key);
        payDomain = getUrl(activity);
        // TextUtils.isEmpty treats both null and "" as empty. Either one shows the method list.
        Class<?> page = TextUtils.isEmpty(type) ? PayMainActivity.class : PayNoViewActivity.class;
        LogUtil.d("xq_drarara_pay", "<---------------进入支付SDK---------------> " + page.getSimpleName());
        Intent intent = new Intent(activity, page);
        intent.putExtra(NCPPayIntentExtraOrderParam, orderJson);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Passing no type always opens the method list screen.
     */
    public static void sendPay(Activity activity, String orderJson, int requestCode) {
        sendPay(activity, orderJson, null, requestCode);
    }

    /**
     * 缓存宿主用户 {"source", "host_token"}，支付前用它交换支付token
     */
    public static boolean initAccount(Context context, String accountJson) {
        return AccountSwitcher.cacheAccount(context, accountJson);
    }

    /**
     * 以宿主用户（来源1）打开支付服务的钱包页面
     */
    public static void openWallet(Context context, String huid) {
        AccountInfo account = new AccountInfo();
        // The wallet always uses source "1", and the huid is stored as the host token.
        account.setSource("1");
        account.setHost_token(huid);
        initAccount(context, JSON.toJSONString(account));
        // The page opens with an empty title at the configured service address.
        net.drarara.pay.webview.WebViewActivity.open(context, "", getUrl(context));
    }

    public static void setLogEnable(boolean enable) {
        LogUtil.setDebug(enable);
    }

    public static String getVersion() {
        return "1.11";
    }

    /**
     * 支付服务地址
     */
    public static String getUrl(Context context) {
        return setting(context, R.string.xq_drarara_pay_domain);
    }

    /**
     * 支付前先用缓存的宿主用户交换支付token
     */
    public static boolean isCheckToken() {
        return true;
    }

    /**
     * 支付结果按业务编号查询（/query_order_by_businessno），而非新支付接口
     */
    public static boolean isNewPayment() {
        return false;
    }

    /**
     * 支付服务的设置（地址、密钥）：字符串资源的值，运行时可由同名的系统属性指定（如指向本机的支付服务）
     */
    public static String setting(Context context, int resId) {
        // The system property key is the resource's entry name, not its id. For example, if a
        // property named xq_drarara_pay_domain is set, its value is used; if not, the string
        // resource is used.
        return System.getProperty(context.getResources().getResourceEntryName(resId), context.getString(resId));
    }
}
