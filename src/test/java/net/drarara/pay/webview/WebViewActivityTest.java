/*
 * Tests WebViewActivity against the local PayServer. open() starts it from an intent built by
 * DrararaPay.openWallet or the newGetIntent and newPostIntent factories, then pumps the main
 * looper until the page's cookie for its URL exists or the failure alert shows. The tests check
 * the cookies it sets, the POST it makes, the failure dialog without an account, title and
 * progress, JS dialog cancelling, the order of back-key steps and the result URL. Pay results are
 * read from the broadcasts Robolectric recorded, and other tests in the package reuse open(),
 * webView() and lastPayResult().
 */
package net.drarara.pay.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import net.drarara.pay.DrararaPay;
import net.drarara.pay.PayTestSupport;
import net.drarara.pay.lib.R;
import net.drarara.pay.utils.CacheUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest extends PayTestSupport {

    /** Starts the pay page with its intent and waits until it has loaded its URL (or shown its failure dialog). */
    static WebViewActivity open(Intent intent) throws Exception {
        // The "url" extra is the address whose cookie marks a loaded page; the alert check covers
        // the path where the page gives up instead.
        final String url = intent.getStringExtra("url");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return CookieManager.getInstance().getCookie(url) != null || ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        return activity;
    }

    /** Robolectric's WebView keeps no record of a POST: this one does. */
    @Implements(WebView.class)
    public static class PostRecordingWebView extends ShadowWebView {
        String postedUrl;
        byte[] postedData;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            postedData = postData;
        }
    }

    static WebView webView(WebViewActivity activity) {
        return (WebView) activity.findViewById(R.id.webViewExpert);
    }

    /** The wapPayResult broadcasts sent so far. */
    static List<Intent> payResults() {
        // Returns every broadcast Robolectric recorded for the application, whatever its action;
        // lastPayResult checks the action of the newest one.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    }

    static String lastPayResult() {
        List<Intent> sent = payResults();
        Intent last = sent.get(sent.size() - 1);
        assertEquals(WebViewActivity.wapPayResultAction, last.getAction());
        return last.getStringExtra(WebViewActivity.wapPayResultExtra);
    }

    @Test
    public void theWalletOpensWithTheTokenCookies() throws Exception {
        // openWallet with host token "u1" starts the page, and its intent is taken from the host's
        // shadow before open().
        DrararaPay.openWallet(host, "u1");
        Intent intent = shadowOf(host).getNextStartedActivity();
        WebViewActivity activity = open(intent);

        String url = DrararaPay.getUrl(host);
        assertEquals(url, shadowOf(webView(activity)).getLastLoadedUrl());
        String cookies = CookieManager.getInstance().getCookie(url);
        // The token cookie carries CacheUtil's token and the sign cookie its key, both set for the
        // DrararaPay URL the page loaded.
        assertTrue(cookies, cookies.contains("drarara_payment_user_token=" + CacheUtil.getToken(host)));
        assertTrue(cookies, cookies.contains("drarara_payment_user_token_sign=" + CacheUtil.getKey(host)));
    }

    @Test
    @Config(shadows = PostRecordingWebView.class)
    public void aPostPageIsPostedWithItsArguments() throws Exception {
        DrararaPay.initAccount(host, "{\"source\":\"1\",\"host_token\":\"u1\"}");
        String url = server.url() + "/wap_pay";
        PostRecordingWebView web = Shadow.extract(webView(open(WebViewActivity.newPostIntent(host, url, "order_no=1"))));
        assertEquals(url, web.postedUrl);
        // new String uses the platform default charset, which is enough for this ASCII body.
        assertEquals("order_no=1", new String(web.postedData));
    }

    @Test
    public void withoutAnAccountTheFailureDialogClosesThePage() throws Exception {
        // No initAccount call here, so the page shows the failure alert instead of loading; its
        // positive button finishes the page once the looper has run.
        WebViewActivity activity = open(WebViewActivity.newPostIntent(host, server.url() + "/pay", "a=1"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("抱歉！获取用户信息失败，请重新进入。", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePageShowsItsTitleAndProgress() throws Exception {
        DrararaPay.initAccount(host, "{\"source\":\"1\",\"host_token\":\"u1\"}");
        WebViewActivity activity = open(WebViewActivity.newGetIntent(host, server.url() + "/wallet"));
        WebView webView = webView(activity);
        // Progress 40 shows the bar and 100 hides it; a received title goes into tv_title.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "钱包");
        assertEquals("钱包", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void thePageCancelsItsDialogs() throws Exception {
        DrararaPay.initAccount(host, "{\"source\":\"1\",\"host_token\":\"u1\"}");
        assertTrue(cancelsDialogs(webView(open(WebViewActivity.newGetIntent(host, server.url() + "/wallet")))));
    }

    @Test
    public void backHidesTheKeyboardThenGoesBackThenReportsCancel() throws Exception {
        DrararaPay.initAccount(host, "{\"source\":\"1\",\"host_token\":\"u1\"}");
        WebViewActivity activity = open(WebViewActivity.newGetIntent(host, server.url() + "/wallet"));
        View keyboard = activity.findViewById(R.id.numberKeyboardView);
        // Back presses are handled in order: a visible keyboard is hidden first, then the WebView
        // goes back one page while it can, and only with no history left does the page broadcast
        // "1" and finish.
        keyboard.setVisibility(View.VISIBLE);
        activity.onBackPressed();
        assertEquals(View.GONE, keyboard.getVisibility());

        shadowOf(webView(activity)).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView(activity)).getGoBackInvocations());

        shadowOf(webView(activity)).setCanGoBack(false);
        activity.onBackPressed();
        assertEquals("1", lastPayResult());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theResultUrlReportsThePayResult() throws Exception {
        DrararaPay.initAccount(host, "{\"source\":\"1\",\"host_token\":\"u1\"}");
        WebViewActivity activity = open(WebViewActivity.newGetIntent(host, server.url() + "/wap"));
        WebView webView = webView(activity);
        // The result URL broadcasts "2" for result=true and makes the WebView INVISIBLE; a fresh
        // page is then opened to check that result=false broadcasts "1".
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "newcapecpay://result?result=true");
        assertEquals("2", lastPayResult());
        assertEquals(View.INVISIBLE, webView.getVisibility());

        activity = open(WebViewActivity.newGetIntent(host, server.url() + "/wap"));
        webView = webView(activity);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "newcapecpay://result?result=false");
        assertEquals("1", lastPayResult());
    }
}
