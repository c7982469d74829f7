package net.drarara.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import net.drarara.pay.utils.LogUtil;
import net.drarara.pay.utils.ResourceUtil;

@Deprecated
public class WebViewWapPayActivity extends Activity {

	private final String tag = this.getClass().getSimpleName();
	
	protected WebView webView;
	private ProgressBar progressBar;
	private ImageView backImage;
	private TextView titleView;
	
	protected WebViewClient webViewClient;
	protected WebChromeClient webChromeClient;

	private String cachePath = File.separator + "newcapecpay" + File.separator + "webcache";
	private boolean weixinPaying;

	/**
	 * The receiving side must register for this action and read this extra name; both are public
	 * static fields and not final, so reassigning them changes what finishWithResult sends.
	 */
	public static String resultAction = "new.drarara.broadcast.action.wappay.result";
	public static String resultExtraName = "new.drarara.broadcast.data.wappay.result";

	private void configureWebView() {
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setAppCacheEnabled(false);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		String databasePath = getFilesDir().getAbsolutePath() + cachePath ;
		webSettings.setDatabasePath(databasePath);
		webSettings.setAppCachePath(databasePath);
		
		webSettings.setAllowFileAccess(false);   
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webSettings.setAllowFileAccessFromFileURLs(false);
			webSettings.setAllowUniversalAccessFromFileURLs(false);
		}
		
		webSettings.setJavaScriptEnabled(true);

		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);
		webSettings.setUseWideViewPort(true); // 设置使用 webView 推荐的窗口
		webSettings.setLoadWithOverviewMode(true); // 设置显示缩小模式
		webSettings.setSaveFormData(true);
		
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setSavePassword(true);
		
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		webSettings.setSupportZoom(true);
		
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		
		if(webViewClient == null) {
			webView.setWebViewClient(new WapPayWebViewClient());
		}
		else webView.setWebViewClient(webViewClient);
		
		if(webChromeClient == null) {
			webChromeClient = new WapPayChromeClient();
		}
		webView.setWebChromeClient(webChromeClient);


		Intent intent = getIntent();
		String requestUrl = intent.getStringExtra("request_url");
		String method = intent.getStringExtra("request_method");
		String params = intent.getStringExtra("request_arg");

		// The method must be exactly lowercase "get" or "post". Any other value, including a
		// missing extra, loads nothing and leaves an empty page.
		if("get".equals(method)) {
			webView.loadUrl(requestUrl);
		} else if("post".equals(method)){
			// The body is sent as the bytes of request_arg in the platform default charset, so
			// this extra must be present for a POST.
			webView.postUrl(requestUrl, params.getBytes());
		}
	}

	/**
	 * Parses an intent: URI into an Intent, adds the BROWSABLE category and clears the component
	 * and selector, so resolution goes by the intent's action, data and categories only. A parse
	 * failure or a missing handler activity is caught and printed, and the page stays open.
	 */
	private void startClientPay(String url) {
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


	protected void bindViews()
	{
		webView = (WebView)findViewById(ResourceUtil.getViewId(getApplicationContext(), "xq_webview"));
		progressBar = (ProgressBar)findViewById(ResourceUtil.getViewId(getApplicationContext(), "xq_webview_progressBar"));
		backImage = (ImageView)findViewById(ResourceUtil.getViewId(getApplicationContext(), "xq_webview_img_head_back"));
		titleView = (TextView)findViewById(ResourceUtil.getViewId(getApplicationContext(), "xq_webview_nav_title"));


		backImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				LogUtil.d("xq_drarara_pay", tag + ",点击支付SDK WebView页面返回按钮");
				finishWithResult("1");
			}
		});
	}

	/**
	 * Broadcasts only within this app's package, then finishes, the same pattern as the CMB page
	 * but with this class's own action and extra name.
	 */
	public void finishWithResult(String result)
	{
		LogUtil.d("xq_drarara_pay", tag + ",WapPay支付结果回调");
		Intent data = new Intent();
		
		data.putExtra(resultExtraName, result);
		data.setAction(resultAction);
		data.setPackage(getPackageName());
		sendBroadcast(data);
		
		finish();

	}

	/**
	 * Reached only when the WebView has no page history, because onKeyDown consumes back presses
	 * while it can go back.
	 */
	@Override
	public void onBackPressed() {
		finishWithResult("1");
	}

	class WapPayChromeClient extends WebChromeClient
	{
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result)
		{
			result.cancel();
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result)
		{
			result.cancel();
			return true;
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result)
		{
			result.cancel();
			return true;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
			progressBar.setProgress(newProgress);
			if(newProgress == 100)
			{
				progressBar.setVisibility(View.GONE);
			}
			else
			{
				progressBar.setVisibility(View.VISIBLE);

			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title)
		{
			super.onReceivedTitle(view, title);
			titleView.setText(title);
		}
	}

	public class WapPayWebViewClient extends WebViewClient
	{
		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap bitmap)
		{
			super.onPageStarted(view, url, bitmap);

		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			handler.cancel();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{


			LogUtil.d("xq_drarara_pay", tag + ",shouldOverrideUrlLoading url:" + url);

			if (url.startsWith("newcapecpay")) {
				LogUtil.d("xq_drarara_pay", tag + ",WapPayResult url:" + url);

				String resultStr = Uri.parse(url).getQueryParameter("result");

				WebViewWapPayActivity.this.finishWithResult("true".equals(resultStr) ? "2" : "1");
				// 设置webView不显示
				webView.setVisibility(View.INVISIBLE);
				// Returning false lets the load continue, but the activity is already finishing
				// and the view is hidden.
				return false;
			}
			// 调起外部客户端支付
			else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M &&
					(url.contains("platformapi") && url.contains("startApp")) ||
					url.contains("platformapi/startApp")) {
				// Since && binds tighter than ||, this branch is taken when the API level is above
				// M and the URL contains both "platformapi" and "startApp", or at any API level
				// when it contains "platformapi/startApp".
				startClientPay(url);
				return true;
			}
			// 微信H5支付
			else if (url.startsWith("weixin://wap/pay?")) {
				// The flag is set before the launch and stays true even if startClientPay fails,
				// so the next onResume still finishes with "1".
				weixinPaying = true;
				startClientPay(url);
				return true;
			}

			LogUtil.d("xq_drarara_pay", tag + ",HandleUrlCall ==true");
			// Anything unmatched gets the default WebViewClient behaviour, so the WebView loads it
			// itself.
			return super.shouldOverrideUrlLoading(view, url);

		}
	}


	private void init() {

	}

	/*
	 * ====================== 生命周期  ======================
	 */
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// requestWindowFeature has to be called before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LogUtil.d("xq_drarara_pay", tag + ",进入支付WebViewWapPayActivity--->onCreate");
		setContentView(ResourceUtil.getLayoutId(getApplicationContext(), "xq_web_view"));
		
		bindViews();
		configureWebView();
		init();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.d("微信H5支付 == " + weixinPaying);
		if (weixinPaying) {
			//回跳，支付结束跳转
			finishWithResult("1");
		}
	}
}
