/*
 * WebView client that cancels pages with SSL errors and hands phone, SMS, mail and other non-http
 * links to other apps instead of loading them.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 拦截外部应用跳转url
 */
public class ExternalUrlWebViewClient extends WebViewClient {

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling leaves the page unloaded on any certificate error.
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.info("shouldOverrideUrlLoading  url=" + url);
        try {
            if (url.startsWith("tel:") ||
                    url.startsWith("sms:") ||
                    url.startsWith("mailto:")) {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                view.getContext().startActivity(intent);
                return true;
            } else if (!url.startsWith("http")) {
                Intent intent = new Intent();
                intent.setData(Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // With component and selector cleared, only the URI decides which app opens it.
                intent.setComponent(null);
                intent.setSelector(null);
                view.getContext().startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            // A failed launch, such as no app for the intent, is printed and the URL falls through
            // to default handling.
            e.printStackTrace();
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

}
