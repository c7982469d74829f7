/*
 * Holds one lazily built SchemeSDK wired to a fixed page-name table. It also offers a host check
 * that decides which external URLs may be opened inside the app.
 */
package com.eldavik.gmp.xsm.scheme;

import android.net.Uri;

import com.eldavik.gmp.xsm.app.SystemApplication;
import com.eldavik.gmp.xsm.scheme.sdk.Const;
import com.eldavik.gmp.xsm.scheme.sdk.PageProvider;
import com.eldavik.gmp.xsm.scheme.sdk.SchemeSDK;

/**
 * 协议帮助类
 *
 */
public class SchemeHelper {

    private static SchemeSDK sdk;

    /**
     * The first call builds the SDK on the application instance and attaches the provider; later
     * calls return that same object.
     */
    public static SchemeSDK getSdk() {
        if (sdk == null) {
            PageProvider pageProvider = createPageProvider();
            sdk = new SchemeSDK(SystemApplication.getInstance());
            sdk.setPageProvider(pageProvider);
        }
        return sdk;
    }

    /**
     * 外部协议带来的网址是否属于本应用的域名（Const.DEFAULT_HOST 及其子域名），只有这些才在应用的网页中打开
     */
    public static boolean isOwnUrl(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && (host.equals(Const.DEFAULT_HOST) || host.endsWith("." + Const.DEFAULT_HOST));
    }

    /**
     * 创建页面解析服务对象
     *
     */
    private static PageProvider createPageProvider() {
        // Each key is the value expected in the link's "page" parameter, and each value is the
        // class that openLocalActivity starts within this app's package.
        ActivityProvider provider = new ActivityProvider();
        provider.registerActivity("webBrowser", "com.eldavik.gmp.xsm.webview.WebViewActivity");
        provider.registerActivity("bindingSchoolCard", "com.eldavik.gmp.xsm.index.IndexActivity");
        provider.registerActivity("payway", "com.eldavik.gmp.xsm.pay.PaywayTransferActivity");
        provider.registerActivity("share", "com.eldavik.gmp.xsm.share.ShareActivity");
        provider.registerActivity("scanCheckUrl", "com.eldavik.gmp.xsm.scan.ScanJSBracodeActivity");
        return provider;
    }
}
