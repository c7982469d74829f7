/*
 * Opens a barcode scanning screen on a page's scanBarcode call and sends the scanned text back by
 * loading a javascript: URL that calls the page's named callback. The bridge call only records the
 * callback name and an optional url. It then posts to a Handler, so the activity is started from
 * the Handler's thread. The result comes back with request code 4.
 */
package com.eldavik.gmp.xsm.webview.jsBridge.jsapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.eldavik.gmp.xsm.scan.ScanJSBracodeActivity;

import unnamed.JsBridgeBinder;

public class ScanBarcodeJsExecutor extends JsBridgeBinder {

    public static final String method_scan_barcode = "scanBarcode";
    public String jsCallbackMethod;
    private String scanUrl;

    private Handler handler = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            startScanActivity();
        }

    };


    public ScanBarcodeJsExecutor(WebView webView) {
        super(webView);
    }

    @Override
    protected String getMethodValue(Context context, String method, String value) {
        // Expected shape, e.g. {"parCallBack":"onScan","parValue":"{\"url\":\"...\"}"}. parValue
        // is itself a JSON string and is parsed a second time. Both fields persist between calls,
        // so omitting parValue reuses the previous url. The method returns "true" even for other
        // method names.
        if (method_scan_barcode.equals(method)) {
            if (!TextUtils.isEmpty(value)) {
                JSONObject obj = JSONObject.parseObject(value);
                jsCallbackMethod = obj.getString("parCallBack");
                if (obj.containsKey("parValue")) {
                    obj = JSONObject.parseObject(obj.getString("parValue"));
                    scanUrl = obj.getString("url");
                }
            }
            handler.sendEmptyMessage(0);
        }
        return "true";
    }

    private void startScanActivity() {
        Intent intent = new Intent(getContext(), ScanJSBracodeActivity.class);
        intent.putExtra("url", scanUrl);
        // Request code 4 is what onActivityResult matches to recognise the scan result.
        getContext().startActivityForResult(intent, 4);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 4) {
            String scanValue = data.getExtras().getString("result");
            // 扫码内容放入 JS 字符串前转义，防止脚本注入；javascript: 地址执行前会先做 URL 解码，% 也要转义
            String safeValue = scanValue == null ? null : scanValue.replace("%", "%25").replace("\\", "\\\\")
                    .replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
            // Example: callback onScan and result ab'c give javascript:onScan('ab\'c'). A null
            // result is formatted as the text null.
            String result = String.format("javascript:%s('%s')", jsCallbackMethod, safeValue);
            getWebView().loadUrl(result);
        } else {
            // Only results that are not a successful scan are passed to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public String getBinderName() {
        return "wanxiao_scanBarcode";
    }
}
