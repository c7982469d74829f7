package net.drarara.pay.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import net.drarara.pay.DrararaPay;
import net.drarara.pay.business.AccountSwitcher;
import net.drarara.pay.lib.R;
import net.drarara.pay.utils.CacheUtil;
import net.drarara.pay.utils.LogUtil;
import net.drarara.pay.utils.ThreadUtil;
import net.drarara.pay.view.NumberKeyboardView;

import com.wanxiao.common.lib.webview.WebViewExpert;
import unnamed.ActivityWebChromeClient;

/**
 * 封装的WebView Activity类，该类主要作用是获取一些简单的数据并传递给WebView
 */
public class WebViewActivity extends Activity {

    /**
     * Action and extra key of the result broadcast that notifyPayResult sends. A receiver
     * registers for this action and reads the state string under the extra key.
     */
    public static String wapPayResultAction = "new.drarara.broadcast.action.wappay.result";
    public static String wapPayResultExtra =  "new.drarara.broadcast.data.wappay.result";

    private static final String tag = WebViewActivity.class.getSimpleName();

    private WebViewExpert webView;
    private TextView titleView;
    private ProgressBar progressBar;
    private ImageView backButton, menuIcon;
    private TextView menuTextView;
    private FrameLayout menuLayout;
    private NumberKeyboardView keyboardView;          // 数字键盘
    private JsBridgeManager jsBridge;

    /**
     * Stays "get" unless the Intent carries a non-empty method. Any value other than "get" or
     * "post" makes onCreate load nothing.
     */
    private String requestMethod = "get";
    /**
     * onCreate overwrites this with the extra, which is null when the Intent came from
     * newGetIntent or open. It is read only on the POST path.
     */
    private String requestArg = "";

    private boolean weixinPayPending;         // 是否微信支付刚发启

    /**
     * 必填，请求数据的Url
     */
    private static final String EXTRA_URL = "url";
    /**
     * 请求方式：get / post
     */
    private static final String EXTRA_REQUEST_METHOD = "request_method";
    /**
     * POST方式请求参数数据
     */
    private static final String EXTRA_REQUEST_ARG = "request_arg";
    /**
     * 标题，如果不指定，则默认从Web页面中读取
     */
    private static final String EXTRA_TITLE = "title";

    /**
     * The title is left empty so onReceivedTitle fills it from the page.
     */
    public static Intent newGetIntent(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, "");
        intent.putExtra(EXTRA_REQUEST_METHOD, "get");
        return intent;
    }

    /**
     * onCreate sends args as the body through postUrl, encoded with String.getBytes() in the
     * platform default charset.
     */
    public static Intent newPostIntent(Context context, String url, String args) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, "");
        intent.putExtra(EXTRA_REQUEST_METHOD, "post");
        intent.putExtra(EXTRA_REQUEST_ARG, args);
        return intent;
    }

    /**
     * 打开
     * @param activity Activity
     * @param title 标题
     * @param url   URL
     * @param requestCode   结果返回码
     */
    public static void open(Activity activity, String title, String url, int requestCode) {
        // No request method is set, so onCreate keeps the default "get".
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开
     * @param context Context
     * @param title 标题
     * @param url   URL
     */
    public static void open(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    /**
     * WapPay支付结束后,广播通知结果
     */
    public void notifyPayResult(String resultState){
        // Every caller ends the activity, because the broadcast is followed by finish().
        LogUtil.d("xq_drarara_pay", tag + ",WapPay支付结果回调");
        Intent intent = new Intent();
        intent.putExtra(wapPayResultExtra, resultState);
        intent.setAction(wapPayResultAction);
        sendBroadcast(intent);
        finish();
    }

    /**
     * Order matters: an open number keyboard closes first, then WebView history is walked back,
     * and only at the first page is state "1" broadcast.
     */
    @Override
    public void onBackPressed() {
        // 键盘显示时，隐藏它
        if (keyboardView != null && keyboardView.isShown()) {
            keyboardView.setVisibility(View.GONE);
            return;
        }

        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        notifyPayResult("1");
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xq_webview_activity_webview);

        // 开启硬件加速
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // initViews must run first: the bridge needs webView, titleView, keyboardView and the menu
        // views to exist.
        initViews();
        initJsBridge();

        String title = getIntent().getStringExtra(EXTRA_TITLE);
        final String url = getIntent().getStringExtra(EXTRA_URL);
        // An empty or missing title is replaced later by the page title in onReceivedTitle.
        titleView.setText(title);
        LogUtil.d(tag, "url:" +url);

        String method = getIntent().getStringExtra(EXTRA_REQUEST_METHOD);
        if (!TextUtils.isEmpty(method))
            this.requestMethod = method;

        this.requestArg = getIntent().getStringExtra(EXTRA_REQUEST_ARG);

        // With token checking on, the account switch runs off the UI thread. Cookies and the load
        // are then posted back to the UI thread, where the WebView must be used.
        if (DrararaPay.isCheckToken()) {
            // 在子线程中切换用户
            ThreadUtil.runOnBackground(new Runnable() {
                @Override
                public void run() {
                    // 自动登录用户
                    try {
                        AccountSwitcher switcher = new AccountSwitcher(WebViewActivity.this);
                        // Only a true result sets the cookies and loads the page. A false result
                        // or an exception falls through to the failure dialog.
                        if (switcher.switchUserFromCache("0")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String domain = CacheUtil.getCookieDomain(WebViewActivity.this);
                                    // Both cookies are written before loadUrl or postUrl, so the
                                    // first request already carries them.
                                    setCookie(url, "drarara_payment_user_token", CacheUtil.getToken(WebViewActivity.this), domain);
                                    setCookie(url, "drarara_payment_user_token_sign",CacheUtil.getKey(WebViewActivity.this), domain);
                                    if ("get".equals(requestMethod))
                                        webView.loadUrl(url);
                                    else if ("post".equals(requestMethod))
                                        webView.postUrl(url, requestArg.getBytes());
                                }
                            });
                            // Returning here skips the failure dialog below.
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // 提示失败
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog's button finishes the activity without broadcasting a
                            // result.
                            AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this);
                            builder.setMessage("抱歉！获取用户信息失败，请重新进入。");
                            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                            builder.show();
                        }
                    });
                }
            });
        } else {
            // Without token checking, the page loads at once with the chosen method.
            if ("get".equals(requestMethod))
                webView.loadUrl(url);
            else if ("post".equals(requestMethod))
                webView.postUrl(url, requestArg.getBytes());
        }
    }

    private void initViews() {
        backButton = (ImageView)findViewById(R.id.iv_back);
        menuIcon = (ImageView)findViewById(R.id.iv_menu);
        menuTextView = (TextView)findViewById(R.id.tv_menu);
        menuLayout = (FrameLayout)findViewById(R.id.fl_menu);
        titleView = (TextView)findViewById(R.id.tv_title);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        webView = (WebViewExpert) findViewById(R.id.webViewExpert);

        // 添加app标识至ua中(UserAgent)
        String ua = webView.getSettings().getUserAgentString();
        // Every request from this WebView carries the default user agent with this suffix
        // appended.
        ua += " NCPPay/v1.11";
        LogUtil.d(tag, "写入ua：" + ua);
        webView.getSettings().setUserAgentString(ua);

        keyboardView = (NumberKeyboardView) findViewById(R.id.numberKeyboardView);

        // 返回
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d("xq_drarara_pay", tag + ",点击支付SDK WebView页面返回按钮");
                notifyPayResult("1");
                finish();
            }
        });

        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();  // 证书校验失败时不继续加载
            }

            /**
             * 拦截支付相关的url
             *      true:  由应用处理，WebView不加载
             *      false: 交给WebView加载
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    if(url.startsWith("newcapecpay")){
                        LogUtil.d("xq_drarara_pay", tag+",WapPayResult url:" + url);
                        String result = Uri.parse(url).getQueryParameter("result");
                        if("true".equals(result)){
                            notifyPayResult("2");
                        }else{
                            notifyPayResult("1");
                        }
                        // 隐藏WebView
                        view.setVisibility(View.INVISIBLE);
                        return false;
                    }

                    // Matches links containing the exact path "platformapi/startApp" and starts
                    // the matching client app instead of loading them.
                    if (url.contains("platformapi/startApp")) {
                        // 启动客户端(支付宝)
                        startClientPay(url);
                        return true;
                    }
                    // On API levels above M (24 and up), the two parts also match apart, for
                    // example "platformapi/x/startApp".
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        if (url.contains("platformapi") && url.contains("startApp")) {
                            startClientPay(url);
                            return true;
                        }
                    }

                    // 启动微信客户端支付客户端
                    if (url.startsWith("weixin://wap/pay?")) {
                        // Set before the launch so that the onResume after returning from the
                        // other app reports a result.
                        weixinPayPending = true;
                        startClientPay(url);
                        return true;
                    }

                    LogUtil.d("xq_drarara_pay", tag + ",HandleUrlCall ==true");
                    // Other URLs get default handling, so the WebView loads them itself.
                    return super.shouldOverrideUrlLoading(view, url);
                }catch (Exception e){
                    e.printStackTrace();
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });
        // The alert, confirm and prompt handlers cancel the result and return true. No dialog is
        // shown, and page script gets the cancelled outcome.
        webView.setWebChromeClient(new ActivityWebChromeClient(this){
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                result.cancel();
                return true;    // 屏蔽alert弹窗框
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                result.cancel();
                return true;    // 屏蔽弹窗框
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                result.cancel();
                return true;    // 屏蔽弹窗框
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar hides only at exactly 100 and shows again for any lower value.
                progressBar.setVisibility( newProgress==100 ? View.GONE : View.VISIBLE );
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page title overwrites any title passed in the Intent.
                titleView.setText(title);
            }
        });
    }

    /**
     * 启动支付第三方客户端专用(如：微信、支付宝等)
     * @param url
     */
    private void startClientPay(String url) {
        // intent: URIs are parsed into full Intents. Clearing the component and selector and
        // adding CATEGORY_BROWSABLE means only activities that accept browsable links can receive
        // it, not a component the page names. A parse error or a missing app is caught, and the
        // page stays open.
        LogUtil.d(tag, "startClientPay: ");
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The host is never null here, so both menu executors are always registered. Its two callbacks
     * do nothing.
     */
    private void initJsBridge() {
        jsBridge = new JsBridgeManager(this, webView, titleView, keyboardView, new MenuHost() {
            @Override
            public ImageView getMenuIcon() {
                return menuIcon;
            }

            @Override
            public TextView getMenuTextView() {
                return menuTextView;
            }

            @Override
            public ViewGroup getMenuLayout() {
                return menuLayout;
            }

            @Override
            public void onMenuDelete(boolean isDelete) {

            }

            @Override
            public void setDropdownMode(boolean dropdown) {
                // 标题栏样式固定，菜单图标由MenuJsExecutor设置
            }
        });
    }

    /**
     * Writes key=value with the given domain, path "/", HttpOnly and an expiry one calendar month
     * from now, formatted with English day and month names. HttpOnly keeps page script from
     * reading the token cookies.
     */
    protected void setCookie(String url, String key, String value, String domain) {
        String cookie = key + "=" + value;
        Calendar expires=Calendar.getInstance();
        expires.add(Calendar.MONTH, 1);
        SimpleDateFormat formatter=new SimpleDateFormat("EEE MMM dd yyyy hh:mm:ss z", Locale.ENGLISH);
        String anotherCookie = cookie + ";expires="+formatter.format(expires.getTime())+";domain="+domain+";path=/;HttpOnly";
        CookieManager manager = CookieManager.getInstance();
        // Cookie acceptance is switched on before setting, so the cookie is stored.
        manager.setAcceptCookie(true);
        manager.setCookie(url, anotherCookie);
        LogUtil.d(tag, "写入cookie：" + key + ";domain=" + domain);
    }

    @Override
    public void finish() {
        // The bridges are told before the activity finishes. notifyPayResult and the back paths
        // all route through here.
        jsBridge.finish();
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // js扩展
        jsBridge.onActivityResult(requestCode, resultCode, data);

        // After the bridges, the result also goes to the WebViewExpert's own chrome client.
        webView.getWebChromeClientExpert().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        jsBridge.dispatchRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        try {
            // Exceptions from bridge teardown are caught so super.onDestroy always runs, which
            // Android requires.
            jsBridge.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        jsBridge.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
            jsBridge.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d("微信H5支付 == " + weixinPayPending);

        if (weixinPayPending) {
            notifyPayResult("1");
        }

        jsBridge.onResume();
    }

}
