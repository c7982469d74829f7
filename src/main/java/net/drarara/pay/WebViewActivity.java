/*
 * Shows a payment page in a WebView and reports the outcome by an app-local broadcast instead of
 * an activity result. onCreate binds the views and then calls configureWebView, which loads the
 * URL from the launch extra CMBPay.NCPPayIntentExtraCMBURL. That order matters because
 * configureWebView uses the webView field that bindViews fills. Each exit goes through
 * finishWithResult, with "1" for the header back image or a back press with no page history, and
 * "2" when the page navigates to the marker URL. Other navigations go first to
 * CMBKeyboardFunc.HandleUrlCall, and only unhandled ones fall back to the default behaviour.
 */
package net.drarara.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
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

import cmb.pb.util.CMBKeyboardFunc;

import java.io.File;

import net.drarara.pay.paymethod.CMBPay;
import net.drarara.pay.utils.LogUtil;
import net.drarara.pay.utils.ResourceUtil;

public class WebViewActivity extends Activity {

	/**
	 * getClass() is resolved at runtime, so a subclass logs under its own simple name.
	 */
	private final String tag = this.getClass().getSimpleName();
	
	protected WebView webView;
	private ProgressBar progressBar;
	private ImageView backImage;
	private TextView titleView;
	
	/**
	 * Subclasses may assign this or webChromeClient before onCreate runs configureWebView; a null
	 * field falls back to PayWebViewClient or PayChromeClient.
	 */
	protected WebViewClient webViewClient;
	protected WebChromeClient webChromeClient;

	/**
	 * Appended to the app's internal files directory to build the WebView database and app-cache
	 * path.
	 */
	private String cacheDirSuffix = File.separator + "newcapecpay" + File.separator + "webcache";
	
	
	private void configureWebView() {
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setAppCacheEnabled(false);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		String databasePath = getFilesDir().getAbsolutePath() + cacheDirSuffix ;
		webSettings.setDatabasePath(databasePath);
		webSettings.setAppCachePath(databasePath);
		
		// File access is turned off. The two file-URL flags exist only from Jelly Bean, hence the
		// version check.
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
		// This later call overrides setSupportZoom(false) above, so zoom support ends up enabled
		// while the built-in zoom controls stay off.
		webSettings.setSupportZoom(true);
		
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		
		// The default client is passed directly and not stored, so webViewClient stays null,
		// whereas the default chrome client is kept in its field below.
		if(webViewClient == null) {
			webView.setWebViewClient(new PayWebViewClient());
		}
		else webView.setWebViewClient(webViewClient);
		
		if(webChromeClient == null) {
			webChromeClient = new PayChromeClient();
		}
		webView.setWebChromeClient(webChromeClient);


		Intent intent = getIntent();
		String webUrl = intent.getStringExtra(CMBPay.NCPPayIntentExtraCMBURL);

		webView.loadUrl(webUrl);
	}


	/**
	 * View ids are looked up by name through ResourceUtil, so the layout must define all four
	 * names. This must run before configureWebView, which uses webView.
	 */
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
	 * The broadcast uses CMBPay's action and extra name, and setPackage keeps delivery inside this
	 * app's own receivers. The activity then finishes, so a receiver has to be registered to see
	 * the result.
	 */
	public void finishWithResult(String result)
	{
		LogUtil.d("xq_drarara_pay", tag + ",一网支付结果回调");
		Intent data = new Intent();
		
		data.putExtra(CMBPay.ReceiverExtraName, result);
		data.setAction(CMBPay.ReceiverActionName);
		data.setPackage(getPackageName());
		sendBroadcast(data);
		
		WebViewActivity.this.finish();

	}
	/**
	 * Each JS dialog is cancelled and reported as handled, so no dialog appears and the page gets
	 * the cancelled outcome right away.
	 */
	class PayChromeClient extends WebChromeClient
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
			// Example: progress 40 shows the bar at 40, and 100 hides it until a later load
			// reports less than 100.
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

	public class PayWebViewClient extends WebViewClient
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
			// Any certificate error cancels the load, so the page is never shown over a failing
			// TLS connection.
			handler.cancel();
		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			LogUtil.d("xq_drarara_pay", tag + ",shouldOverrideUrlLoading url:" + url);
			CMBKeyboardFunc keyFunc = new CMBKeyboardFunc(WebViewActivity.this);
			// The marker prefix signals the page's completion, and "2" is broadcast. Returning
			// false does not stop the load, but the activity is already finishing.
			if (url.startsWith("http://newcapecpay/cmbpay")) {
				LogUtil.d("xq_drarara_pay", tag + ",cmbResult url:" + url);

				WebViewActivity.this.finishWithResult("2");
				return false;
			}

			// HandleUrlCall returning true means CMBKeyboardFunc consumed the URL, so true is
			// returned and the WebView does not load it.
			if (!keyFunc.HandleUrlCall(WebViewActivity.this.webView,url)) {
				LogUtil.d("xq_drarara_pay", tag + ",HandleUrlCall ==false");
				return super.shouldOverrideUrlLoading(view, url);
			}
			LogUtil.d("xq_drarara_pay", tag + ",HandleUrlCall ==true");
			return true;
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

		LogUtil.d("xq_drarara_pay", tag + ",进入支付webViewActivity--->onCreate");
		setContentView(ResourceUtil.getLayoutId(getApplicationContext(), "xq_web_view"));
		
		bindViews();
		configureWebView();
		init();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With page history, back steps through the WebView. Without history, the default handling
		// leads to onBackPressed and result "1".
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		finishWithResult("1");
	}

}
