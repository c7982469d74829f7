package com.eldavik.gmp.xsm.scheme;

import com.eldavik.gmp.xsm.app.SystemApplication;
import com.eldavik.gmp.xsm.scheme.sdk.PageProvider;
import com.eldavik.gmp.xsm.scheme.sdk.SchemeSDK;

/**
 * 协议帮助类
 *
 */
public class SchemeHelper {

    private static SchemeSDK sdk;

    public static SchemeSDK getSdk() {
        if (sdk == null) {
            PageProvider pageProvider = createPageProvider();
            sdk = new SchemeSDK(SystemApplication.registerActivityCallbacks());
            sdk.setPageProvider(pageProvider);
        }
        return sdk;
    }

    /**
     * 创建页面解析服务对象
     *
     */
    private static PageProvider createPageProvider() {
        ActivityProvider provider = new ActivityProvider();
        provider.registerActivity("webBrowser", "com.eldavik.gmp.xsm.webview.WebViewActivity");
        provider.registerActivity("bindingSchoolCard", "com.eldavik.gmp.xsm.index.IndexActivity");
        provider.registerActivity("payway", "com.eldavik.gmp.xsm.pay.PaywayTransferActivity");
        provider.registerActivity("share", "com.eldavik.gmp.xsm.share.ShareActivity");
        provider.registerActivity("scanCheckUrl", "com.eldavik.gmp.xsm.scan.ScanJSBracodeActivity");
        return provider;
    }
}
