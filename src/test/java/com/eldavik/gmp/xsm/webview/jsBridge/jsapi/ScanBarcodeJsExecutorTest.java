/*
 * Drives ScanBarcodeJsExecutor through a barcode scan under Robolectric. executeBindMethod starts
 * the scanner screen for a result, and onActivityResult turns the scanner's answer into a
 * javascript: URL that calls the page's callback in the WebView. The tests cover the full round
 * trip, a result holding a percent-encoded address, and a cancelled scan.
 */
package com.eldavik.gmp.xsm.webview.jsBridge.jsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.eldavik.gmp.xsm.scan.ScanJSBracodeActivity;
import com.zbar.lib.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ScanBarcodeJsExecutorTest {

    @Test
    public void theScannedTextReachesThePageCallback() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(host);
        ScanBarcodeJsExecutor executor = new ScanBarcodeJsExecutor(webView);
        executor.setContext(host);
        // parValue is itself a JSON string nested inside the outer JSON, so its quotes are escaped
        // twice; its url becomes the "url" extra of the scanner intent.
        executor.executeBindMethod(ScanBarcodeJsExecutor.method_scan_barcode,
                "{\"parCallBack\":\"onScan\",\"parValue\":\"{\\\"url\\\":\\\"https://service.example/card\\\"}\"}");
        // Idles the main looper so any work the call queued there has run before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult scan = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(ScanJSBracodeActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals("https://service.example/card", scan.intent.getStringExtra("url"));

        // Sets the text the capture screen reports as decoded; the apostrophe checks that it
        // reaches the single-quoted JavaScript argument escaped as \'.
        CaptureActivity.setDecodedText("it's");
        ScanJSBracodeActivity scanner = Robolectric.buildActivity(ScanJSBracodeActivity.class, scan.intent).setup().get();
        // The scanner's result code and intent are handed to the executor by hand, along with the
        // request code it started the scan with.
        executor.onActivityResult(scan.requestCode, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("javascript:onScan('it\\'s')", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aScannedAddressReachesThePageAsScanned() {
        WebView webView = new WebView(Robolectric.buildActivity(Activity.class).setup().get());
        ScanBarcodeJsExecutor executor = new ScanBarcodeJsExecutor(webView);
        executor.jsCallbackMethod = "onScan";
        // jsCallbackMethod is set directly because no executeBindMethod call ran here; the scanned
        // text travels in the "result" extra.
        executor.onActivityResult(4, Activity.RESULT_OK, new Intent().putExtra("result", "https://service.example/card?name=a%20b"));
        // the WebView URL-decodes a javascript: address before it runs it
        assertEquals("javascript:onScan('https://service.example/card?name=a%20b')", Uri.decode(shadowOf(webView).getLastLoadedUrl()));
    }

    @Test
    public void aCancelledScanCallsNothing() {
        WebView webView = new WebView(Robolectric.buildActivity(Activity.class).setup().get());
        ScanBarcodeJsExecutor executor = new ScanBarcodeJsExecutor(webView);
        // A cancel with a null intent must load nothing, so the WebView has no last URL.
        executor.onActivityResult(4, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(webView).getLastLoadedUrl());
    }
}
