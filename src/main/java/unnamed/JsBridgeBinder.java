/*
 * Base binder holding a WebView and its activity: page calls reach executeBindMethod and are
 * routed by name to the subclass's getMethodValue, while executeJsMethod calls back into the page
 * by loading a javascript: URL. setContext must be called before anything needing the activity,
 * such as dispatch, dialogs and toasts. Lifecycle hooks do nothing here.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public abstract class JsBridgeBinder implements JsBinder {

    private WebView webView;
    private Activity context;

    public JsBridgeBinder(WebView webView) {
        this.webView = webView;
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public void setContext(Activity context) {
        this.context = context;
    }

    @Override
    public Activity getContext() {
        return this.context;
    }

    @JavascriptInterface
    @Override
    public String executeBindMethod(String methodName, String args) {
        // A null, empty or whitespace-only name is rejected before dispatch.
        if (StringUtils.isEmpty(methodName)) {
            throw new IllegalArgumentException("method invoked not found: " + methodName);
        }
        return getMethodValue(context, methodName, args);
    }

    protected abstract String getMethodValue(Context context, String methodName, String args);

    @Override
    public void executeJsMethod(String js, String args) {
        if (webView == null) {
            throw new IllegalStateException("没有设置webview对象，无法执行js方法");
        }
        // Builds fn('arg'); e.g. js onResult with arg it's becomes javascript:onResult('it\'s').
        webView.loadUrl(String.format("javascript:%s('%s')", js, toJsString(args)));
    }

    /**
     * 参数写入js字符串：转义反斜杠、单引号和换行，%写作%25，以免javascript: URL解码时被改掉
     */
    public static String toJsString(String arg) {
        // Backslashes are doubled first so the escapes added after them are not doubled again; a
        // null arg becomes the text null.
        return String.valueOf(arg).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r").replace("%", "%25");
    }

    protected ProgressDialog progressDialog;

    protected void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected void showProgressDialog(String message, boolean onFront) {
        // Dismisses any dialog still showing, so only one is open at a time.
        closeProgressDialog();
        progressDialog = ProgressDialog.show(context, null, message, true, true);
        progressDialog.setCanceledOnTouchOutside(false);
        // The back key cancels the dialog only when onFront is true; outside touches never do.
        progressDialog.setCancelable(onFront);
    }


    protected void showToast(String message) {
        ToastUtil.show(getContext(), message);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void finish() {

    }

    @Override
    public void onResume() {
    }
}
