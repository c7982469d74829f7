/*
 * Extends the shared web view so pages it opens carry the app's identity: a user agent with a
 * suffix, fixed request headers, an sid cookie built from the stored token, and, unless told
 * otherwise, the same values added as query parameters. loadUrl(String, boolean) is the entry
 * point. It first checks the URL for disclaimer data and may show a one-time dialog, then writes
 * the cookie, then loads. Scroll changes are forwarded to an optional listener.
 */
package com.eldavik.gmp.xsm.webview;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.eldavik.gmp.xsm.R;
import com.eldavik.gmp.xsm.app.SystemApplication;
import com.eldavik.gmp.xsm.webview.entity.HoldHarmlessAgreementsInfo;
import com.wanxiao.common.lib.webview.WebViewExpert;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import unnamed.AppPrefs;
import unnamed.EncodeUtil;
import unnamed.Logger;
import unnamed.SystemUtils;
import unnamed.ToastUtil;

public class WXWebView extends WebViewExpert {

    public WXWebView(Context context) {
        super(context);
    }

    public WXWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 初始化
     */
    @Override
    protected void init() {
        super.init();
    }

    @Override
    protected void initWebSetting() {
        super.initWebSetting();

        //设置UA
        String userAgent = getSettings().getUserAgentString() + " yueryuan/" + SystemUtils.getVersionName(getContext());
        // Runs after super.initWebSetting, so the platform default agent is kept and only extended
        // with a suffix holding the app version name.
        getSettings().setUserAgentString(userAgent);
        Logger.info("--WXWebView UA：" + userAgent);
    }

    public void loadUrl(String url, boolean noParam) {

        // A null or empty URL stops here with a toast; nothing is loaded and no cookie is written.
        if (TextUtils.isEmpty(url)) {
            showToast("地址不合法");
            return;
        }

        //检查是否需要显示免责协议dialog
        showHoldHarmlessAgreementsDialog(url);

        Map<String, String> headerData = new HashMap<>();

        headerData.put("versioncode", String.valueOf(SystemUtils.getVersionCode(getContext())));
        headerData.put("systemType", "Android");
        headerData.put("UAinfo", "yueryuan");
        //写入cookie
        setCookie(url);
        // The cookie is written before this call so the first request already carries it. With
        // noParam false, the token, version code and other values go into the query as well as the
        // headers; with true, the URL is sent untouched.
        loadUrl(noParam ? url : appUrlArg(url), headerData);
    }

    /**
     * 写入cookie
     */
    protected void setCookie(String url){

        // With no stored token, encodeValue returns an empty string, so the cookie is still
        // written but with an empty value.
        String sid = "sid=" + encodeValue(AppPrefs.getToken());

        // 设置cookie过期时间
        Calendar expDate = Calendar.getInstance();
        //一个月
        expDate.add(Calendar.MONTH, 1);
        // Expiry is one month after the current moment, formatted with English names so the text
        // does not depend on the device locale.
        String str_cookie =
                ";expires=" + new SimpleDateFormat("EEE MMM dd yyyy hh:mm:ss z",
                        Locale.ENGLISH).format(expDate.getTime());

        // Scoped to the whole parent domain and all paths, and marked secure and HttpOnly, so page
        // scripts cannot read it.
        sid += str_cookie + ";domain=.campus.example;path=/;secure;HttpOnly";

        CookieManager cookieManager = CookieManager.getInstance();
        //允许cookie
        cookieManager.setAcceptCookie(true);
        //写入cookie
        cookieManager.setCookie(url, sid);
        Logger.debug("写入cookie成功");
    }

    /**
     * cookie中加密方法
     */
    static Map<Character, Character> encodeMap = new HashMap<Character, Character>() {
        {
            // Per-character substitution applied by encodeValue before the final encoding step;
            // characters not listed here, such as '-' or '.', are copied unchanged.
            put('a', 'C');
            put('b', 'A');
            put('c', '6');
            put('d', 'B');
            put('e', '9');
            put('f', 'W');
            put('g', 'f');
            put('h', '5');
            put('i', 'I');
            put('j', 'T');
            put('k', 'F');
            put('l', 'z');
            put('m', 'E');
            put('n', 'm');
            put('o', 'g');
            put('p', 's');
            put('q', 'i');
            put('r', 'L');
            put('s', '2');
            put('t', 'w');
            put('u', 'q');
            put('v', 'U');
            put('w', 'a');
            put('x', 'R');
            put('y', 'd');
            put('z', 'M');
            put('A', 'J');
            put('B', 'O');
            put('C', 'y');
            put('D', '4');
            put('E', 'e');
            put('F', 'D');
            put('G', 'H');
            put('H', 'n');
            put('I', 'K');
            put('J', 'p');
            put('K', '0');
            put('L', 'V');
            put('M', '8');
            put('N', 'S');
            put('O', 'u');
            put('P', 'j');
            put('Q', 'k');
            put('R', 'o');
            put('S', 'h');
            put('T', 'l');
            put('U', '7');
            put('V', '1');
            put('W', 'N');
            put('X', '3');
            put('Y', 'Q');
            put('Z', 'c');
            put('0', 't');
            put('1', 'v');
            put('2', 'P');
            put('3', 'r');
            put('4', 'Y');
            put('5', 'X');
            put('6', 'G');
            put('7', 'b');
            put('8', 'x');
            put('9', 'Z');
            put('=', '@');
            put('@', '=');
        }
    };

    public String encodeValue(String token) {
        // Empty input logs and returns an empty string without using the table.
        if (TextUtils.isEmpty(token)) {
            Logger.info("用户信息不存在");
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Each character is looked up on its own, so the substituted text has the same length as
        // the token.
        for (char ch : token.toCharArray()) {
            Character tmp = encodeMap.get(ch);
            if (tmp != null)
                sb.append(tmp);
            else
                sb.append(ch);
        }
        String value = "";
        try {
            // The substituted text goes to EncodeUtil as UTF-8 bytes. If that throws, a toast is
            // shown and an empty string is returned, so the caller still builds a cookie.
            value = EncodeUtil.encode(sb.toString().getBytes("UTF8"));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(getContext(), "用户信息编码错误");
        }
        return value;
    }

    /**
     * 如果有免责协议数据则弹出dialog
     */
    private void showHoldHarmlessAgreementsDialog(String url) {

        try {
            // A plain substring test, so the parameter name anywhere in the URL, including the
            // fragment, triggers parsing.
            if (url.contains("declareData")) {
                String parms = URLDecoder.decode(url, "UTF-8");
                Logger.info("------免责协议数据" + parms);
                // 只取 declareData 参数本身的值（后面可能还有别的参数），再解码
                String value = URLDecoder.decode(url.split("declareData=")[1].split("[&#]")[0], "UTF-8");

                HoldHarmlessAgreementsInfo info = JSONObject.parseObject(value, HoldHarmlessAgreementsInfo.class);

                // Only the last shown plugin id is stored. The dialog shows once for a plugin
                // opened repeatedly, but switching to another plugin and back shows it again.
                String cachePluginId = AppPrefs.getHoldHarmlessDialog();

                String pluginId = info.getPluginId();
                if (!cachePluginId.equals(pluginId)) {
                    // The id is saved before the dialog is built, so a failure while building it
                    // still marks the plugin as seen.
                    AppPrefs.setHoldHarmlessDialog(pluginId);

                    Dialog dialog = new Dialog(getContext(), R.style.dialog);
                    dialog.setContentView(R.layout.dialog_agreements);

                    TextView tvContent = (TextView) dialog.findViewById(R.id.tv_content);
                    Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);


                    tvContent.setText("本服务由" + info.getTitle() + "提供。相关服务和责任将由该第三方承担，如有问题请咨询该公司客服。");

                    btnOk.setOnClickListener(v -> dialog.dismiss());
                    // With cancel disabled, a back press cannot close it; only the OK button
                    // dismisses it.
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }
        } catch (Exception e) {
            // 协议数据为空或不是 JSON 时不弹框，页面照常打开
            e.printStackTrace();
        }

    }

    /**
     * 添加参数
     *
     * @param url
     * @return
     */
    private static String appUrlArg(String url) {

        String string = "";
        // The fragment is cut off and kept so the new parameters land in the query; it is added
        // back at the end.
        if (url.contains("#")) {
            string = url.substring(url.indexOf("#"));
            url = url.substring(0, url.indexOf("#"));
        }

        StringBuilder urlBuilder = new StringBuilder(url);

        Map<String, String> headerData = new HashMap<>();

        // customerId is added, with an empty value, only when no user info is stored.
        if (AppPrefs.getUserInfo() == null) {
            headerData.put("customerId", "");
        }
        headerData.put("token", AppPrefs.getToken());
        headerData.put("versioncode", String.valueOf(SystemUtils.getVersionCode(SystemApplication.getAppContext())));
        headerData.put("systemType", "Android");
        headerData.put("UAinfo", "yueryuan");

        urlBuilder.append(url.contains("?") ? "&" : "?");
        int index = 0;
        // HashMap gives no fixed key order, so the order of the parameters in the URL may vary.
        for (String item : headerData.keySet()) {
            if (index > 0) {
                urlBuilder.append("&");
            }
            urlBuilder.append(item)
                    .append("=")
                    .append(headerData.get(item));
            index++;
        }

        urlBuilder.append(string);
        return urlBuilder.toString();
    }

    /**
     * 滚动监听器
     */
    private OnScrollListener mOnScrollListener;


    /**
     * 设置滚动监听器
     *
     * @param onScrollListener
     */
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    /**
     * Calls super first, then notifies the listener on every scroll change without passing the
     * offsets; with no listener set, nothing extra happens.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll();
        }
    }

    /**
     * 显示错误信息
     *
     * @param msg
     */
    protected void showToast(String msg) {
        // Uses the application context so the toast does not hold on to the view's context.
        ToastUtil.show(getContext().getApplicationContext(), msg);
    }

    public interface OnScrollListener {
        void onScroll();
    }
}
