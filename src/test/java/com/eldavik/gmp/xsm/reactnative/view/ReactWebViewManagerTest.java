/*
 * Exercises the view manager registered as NativeWebView inside the app's running React context,
 * which is reached by building MainActivity after storing login data and granting permissions. A
 * WebViewWrapper is created through the manager. The Robolectric shadow of its inner WebView
 * records the loaded URLs, the JavaScript interface, and the chrome and web clients that the
 * manager set. The test covers URL loading from login data, from a prop and from a command; the
 * token answer of the JS interface; title events sent to JavaScript with the view's id; and which
 * links leave for WebViewActivity.
 */
package com.eldavik.gmp.xsm.reactnative.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.eldavik.gmp.xsm.MainActivity;
import com.eldavik.gmp.xsm.app.SystemApplication;
import com.eldavik.gmp.xsm.webview.WebViewActivity;
import com.eldavik.gmp.xsm.webview.WebViewWrapper;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import unnamed.AppPrefs;
import unnamed.JsBinder;
import unnamed.Permissions;

@RunWith(RobolectricTestRunner.class)
public class ReactWebViewManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void nativeWebViewShowsTheFindPageReportsTitlesAnswersJsAndOpensTouchedLinksInTheBrowser() {
        // The stored login data carries the foundUrl that a newly created view is expected to load
        // first.
        AppPrefs.setLoginData("{\"foundUrl\":\"https://find.campus.example/\"}");
        shadowOf(app).grantPermissions(Permissions.REQUIRED_PERMISSIONS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactApplicationContext react = (ReactApplicationContext) SystemApplication.getInstance()
                .getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        ReactWebViewManager manager = (ReactWebViewManager) react.getViewManagers().get("NativeWebView");

        WebViewWrapper view = manager.createView(new ThemedReactContext(react, main));
        WebView web = view.getWebView();
        ShadowWebView shadow = shadowOf(web);
        // Only the prefix is compared, so anything appended to the URL after it does not fail the
        // check.
        assertTrue(shadow.getLastLoadedUrl().startsWith("https://find.campus.example/"));
        manager.setUrl(view, "https://find.campus.example/news");
        assertTrue(shadow.getLastLoadedUrl().startsWith("https://find.campus.example/news"));
        // The command id is looked up by name, and the lambda plays the command's argument array,
        // returning the URL for any index asked.
        manager.receiveCommand(view, manager.getCommandsMap().get("load"), index -> "https://find.campus.example/club");
        assertTrue(shadow.getLastLoadedUrl().startsWith("https://find.campus.example/club"));

        AppPrefs.setSession("sess");
        // The session is stored after the view was made, so the interface must read it at call
        // time when getToken is invoked.
        assertEquals("sess", ((JsBinder) shadow.getJavascriptInterface("wanxiao_authen")).executeBindMethod("getToken", null));

        // The title event is addressed by the view's id, so an id is set before the title arrives;
        // 7 then shows up as the first item of the recorded receiveEvent call.
        view.setId(7);
        shadow.getWebChromeClient().onReceivedTitle(web, "Clubs");
        assertTrue(react.getJSCalls().contains("RCTEventEmitter.receiveEvent[7, onTitleChange, {title=Clubs}]"));

        // Links the page follows by itself stay in it; once the user has touched the page, they open the browser.
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://find.campus.example/login"));
        // The page finishes loading and then gets a real ACTION_DOWN, in that order, before the
        // next link is offered.
        shadow.getWebViewClient().onPageFinished(web, "https://find.campus.example/club");
        long now = SystemClock.uptimeMillis();
        web.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // true means the web view does not load the link itself; the next started activity shows
        // it went to WebViewActivity instead.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://find.campus.example/club/3"));
        assertEquals(WebViewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // with a second view, commands and titles stay with the view they belong to
        manager.createView(new ThemedReactContext(react, main)).setId(8);
        // The command is sent to the first view by reference, so the second view, with id 8, must
        // not be the one that loads.
        manager.receiveCommand(view, 1, index -> "https://find.campus.example/shop");
        assertTrue(shadow.getLastLoadedUrl().startsWith("https://find.campus.example/shop"));
        shadow.getWebChromeClient().onReceivedTitle(web, "Shop");
        // The title is still reported under id 7, not under the id of the view created last.
        assertTrue(react.getJSCalls().contains("RCTEventEmitter.receiveEvent[7, onTitleChange, {title=Shop}]"));
    }
}
