/*
 * WebViewClient that cancels loading on any SSL error. It hands tel:, sms:, mailto: and every URL
 * not starting with "http" to the system as an Intent, and lets the WebView load the rest.
 */
package net.drarara.pay.webview;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 自定义WebViewClient，支持 tel:(拨打电话)，sms:(发送信息)，mailto:(发送邮件)
 */
public class SchemeWebViewClient extends WebViewClient {

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();  // 证书校验失败时不继续加载
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("mailto:")) {
                // 交给系统处理
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                view.getContext().startActivity(intent);
                return true;
            }

            // "https" also starts with "http", so only other schemes reach this branch. The Intent
            // has data but no action, and if no activity accepts it, startActivity throws and the
            // catch falls back to default loading.
            if (!url.startsWith("http")) {
                Intent intent = new Intent();
                intent.setData(Uri.parse(url));
                view.getContext().startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
