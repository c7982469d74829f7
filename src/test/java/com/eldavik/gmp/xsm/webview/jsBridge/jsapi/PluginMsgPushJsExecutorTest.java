/*
 * Checks that PluginMsgPushJsExecutor, built over a Robolectric WebView, answers its push-message
 * method with an empty string and throws UnsupportedOperationException for any other method name.
 */
package com.eldavik.gmp.xsm.webview.jsBridge.jsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PluginMsgPushJsExecutorTest {

    @Test
    public void takesTheNotificationRequestAndRefusesOtherMethods() {
        PluginMsgPushJsExecutor executor = new PluginMsgPushJsExecutor(new WebView(RuntimeEnvironment.getApplication()));
        // A JSON argument holding only a title is enough, and the reply expected is empty rather
        // than data for the page.
        assertEquals("", executor.executeBindMethod(PluginMsgPushJsExecutor.METHOD_PLUGIN_MSGPUSH, "{\"title\":\"t\"}"));
        assertThrows(UnsupportedOperationException.class, () -> executor.executeBindMethod("other", ""));
    }
}
