/*
 * Checks the position call of LocaltionJsExecutor. The parameter is the name of the page's
 * callback. After the main looper runs, the web view loads javascript:onPosition('…') with JSON
 * between the quotes. LocationClient.setDevicePosition fixes what the location client reports.
 * With null coordinates the answer carries 0 for both lat and lng.
 */
package com.eldavik.gmp.xsm.webview.jsBridge.jsapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.LocationClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocaltionJsExecutorTest {

    /** Asks for the position as a page does; returns the answer passed to the page's callback. */
    private JSONObject locate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        LocaltionJsExecutor executor = new LocaltionJsExecutor(webView);
        executor.setContext(activity);
        // The second argument is used as the JavaScript function name in the address that is
        // loaded back.
        executor.executeBindMethod(LocaltionJsExecutor.METHOD_GET_LOCALTIONPOSITION, "onPosition");
        shadowOf(Looper.getMainLooper()).idle();
        String url = shadowOf(webView).getLastLoadedUrl();
        String prefix = "javascript:onPosition('";
        assertEquals(prefix, url.substring(0, prefix.length()));
        // Cuts off the prefix and the closing quote and parenthesis, leaving only the JSON text.
        return JSONObject.parseObject(url.substring(prefix.length(), url.length() - 2));
    }

    @Test
    public void answersThePageWithTheDevicePosition() {
        LocationClient.setDevicePosition(30.25, 120.125);
        JSONObject answer = locate();
        assertEquals(30.25, answer.getDoubleValue("lat"), 0);
        assertEquals(120.125, answer.getDoubleValue("lng"), 0);
    }

    @Test
    public void answersZerosWhenLocatingFails() {
        LocationClient.setDevicePosition(null, null);
        JSONObject answer = locate();
        assertEquals(0, answer.getDoubleValue("lat"), 0);
        assertEquals(0, answer.getDoubleValue("lng"), 0);
    }
}
