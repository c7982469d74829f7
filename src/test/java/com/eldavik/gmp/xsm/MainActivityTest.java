/*
 * Robolectric tests that drive MainActivity through its permission request and its broadcasts,
 * then check the activity, AppPrefs, the React context and the log. Most tests grant
 * Permissions.REQUIRED_PERMISSIONS before setup so the screen gets past its permission request.
 * Each test then sends results or broadcasts and runs ShadowLooper.idleMainLooper so that
 * receivers and posted work finish before the assertions. Several checks count ShadowLog entries
 * under the "Logger" tag or the NATIVE_NOTICE emits recorded on the current React context.
 */
package com.eldavik.gmp.xsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;

import com.eldavik.gmp.xsm.app.SystemApplication;
import com.eldavik.gmp.xsm.webview.WebViewActivity;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AppPrefs;
import unnamed.Permissions;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void permissionsGrantedOnRequestRestartTheMainScreenWithALiveReactApp() {
        // No permissions are granted before setup, so MainActivity is left holding a fragment
        // tagged "PermissionsUtil" that asked for them; the test answers that request itself.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity first = main.get();
        Fragment request = first.getFragmentManager().findFragmentByTag("PermissionsUtil");
        String[] asked = Permissions.REQUIRED_PERMISSIONS;
        shadowOf(app).grantPermissions(asked);
        // Request code 1 and a fresh int array, all zeros and so all
        // PackageManager.PERMISSION_GRANTED, report every asked permission as granted.
        request.onRequestPermissionsResult(1, asked, new int[asked.length]);
        ShadowLooper.idleMainLooper();

        // The grant must destroy the first instance; the content view read through the controller
        // must then hold a React root for component "GMP".
        assertTrue(first.isDestroyed());
        ReactRootView root = (ReactRootView) ((ViewGroup) main.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("GMP", root.getJSModuleName());
        SystemApplication application = SystemApplication.getInstance();
        application.sendNativeNotice(Arguments.createMap());
        ReactContext context = application.getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        assertNotNull(context.getNativeModules().get("NativeApiCollection"));
        assertTrue(context.getJSCalls().stream().anyMatch(call -> call.startsWith("RCTDeviceEventEmitter.emit[NATIVE_NOTICE")));
        // Only one log line with this prefix may appear across both instances, so the destroy and
        // re-create must not run the app update check twice.
        assertEquals(1, ShadowLog.getLogsForTag("Logger").stream().filter(log -> log.msg.startsWith("检查APP更新")).count());
    }

    @Test
    public void logoutBroadcastClearsTheLoginUnbindsPushAndFinishesOtherScreens() {
        // A stored login with studentId 42 is set up, then a WebViewActivity is opened over
        // MainActivity. After the logout broadcast, the user info must be gone, the web screen
        // finishing and the main screen alive. A broadcast with JPush's RECEIVE_MESSAGE action
        // must also have been sent.
        shadowOf(app).grantPermissions(Permissions.REQUIRED_PERMISSIONS);
        AppPrefs.setLoginData("{\"studentId\":42}");
        assertEquals(42, AppPrefs.getUserInfo().getStudentId());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("webpath", "https://m.campus.example/")).setup().get();

        // Logout goes through LocalBroadcastManager, so only receivers registered with it in this
        // process hear it, and the looper idle delivers it.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(MainActivity.ACTION_LOGIN_OUT));
        ShadowLooper.idleMainLooper();

        assertNull(AppPrefs.getUserInfo());
        assertTrue(page.isFinishing());
        assertFalse(main.isFinishing());
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(intent -> "cn.jpush.android.intent.RECEIVE_MESSAGE".equals(intent.getAction())));
    }

    @Test
    public void openNativePageNeedsAPageName() {
        shadowOf(app).grantPermissions(Permissions.REQUIRED_PERMISSIONS);
        Robolectric.buildActivity(MainActivity.class).setup();
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(app);
        // The first broadcast carries no page name and must only log " pageName is null". The
        // second names "ChooseSchool" but sets no type extra, so its log line shows type=null.
        manager.sendBroadcast(new Intent(MainActivity.ACTION_OPEN_NATIVE_PAGE));
        manager.sendBroadcast(new Intent(MainActivity.ACTION_OPEN_NATIVE_PAGE).putExtra(MainActivity.KEY_NATIVE_PAGE_NAME, "ChooseSchool"));
        ShadowLooper.idleMainLooper();

        String logs = ShadowLog.getLogsForTag("Logger").toString();
        assertTrue(logs.contains(" pageName is null"));
        assertTrue(logs.contains("ChooseSchool ,type=null"));
    }

    @Test
    public void nativeNoticeReachesJsOnceReactHasAContext() {
        WritableMap notice = Arguments.createMap();
        notice.putString("type", "refresh");
        SystemApplication application = SystemApplication.getInstance();
        // This notice is sent before any MainActivity exists, while React has no context. Exactly
        // one NATIVE_NOTICE emit afterwards shows that only the second notice reached JS.
        application.sendNativeNotice(notice);

        shadowOf(app).grantPermissions(Permissions.REQUIRED_PERMISSIONS);
        Robolectric.buildActivity(MainActivity.class).setup();
        application.sendNativeNotice(notice);

        assertEquals(1, application.getReactNativeHost().getReactInstanceManager().getCurrentReactContext().getJSCalls().stream()
                .filter(call -> call.startsWith("RCTDeviceEventEmitter.emit[NATIVE_NOTICE")).count());
    }

    @Test
    public void networkChangesAreHeardWhileTheMainScreenLives() {
        shadowOf(app).grantPermissions(Permissions.REQUIRED_PERMISSIONS);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        // One broadcast is sent while the screen lives and one after the full pause, stop and
        // destroy. A single matching log line means the receiver hears changes only between create
        // and destroy.
        main.pause().stop().destroy();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();

        assertEquals(1, ShadowLog.getLogsForTag("Logger").stream().filter(log -> log.msg.startsWith("网络状态变化：")).count());
    }
}
