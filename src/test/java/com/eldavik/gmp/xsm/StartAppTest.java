/*
 * Starts MainActivity from the package's launcher intent against a local AppServer and checks the
 * app's startup and update flow. setUp publishes the server's address in the "xsm.server" system
 * property, grants the required permissions and sends Robolectric's log to stdout. The test gives
 * the server a newer APK and a newer JS bundle zip. It then waits for the APK download service to
 * be bound and, after five simulated seconds, for the bundle to be unpacked and its version code
 * stored. Printed lines record what started and which updates were found.
 */
package com.eldavik.gmp.xsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.eldavik.gmp.xsm.app.SystemApplication;
import com.eldavik.gmp.xsm.service.ApkDownloadService;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import example.service.AppServer;
import unnamed.AppPrefs;
import unnamed.Permissions;
import unnamed.StoragePaths;

/**
 * Starts the app as a phone does, with the app's server replacement on this machine and the
 * permissions granted, and prints what started and the log (README: mvn -B test -Dtest=StartAppTest).
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    final AppServer server = new AppServer();
    Application app;

    @Before
    public void setUp() throws Exception {
        ShadowLog.stream = System.out;
        // start(0) returns the address the app is pointed at; tearDown clears the property so that
        // later test classes do not inherit it.
        System.setProperty("xsm.server", server.start(0));
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Permissions.REQUIRED_PERMISSIONS);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("xsm.server");
    }

    /** Runs the main looper until the condition holds, while the HTTP threads answer. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The ten-second limit is wall-clock time. Each round runs queued main-looper work, then
        // sleeps 20 ms so the server and the app's HTTP threads, which run in real time, can move
        // on.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Builds a temporary zip with a directory entry for the parent path, followed by the file
     * entry holding the UTF-8 text. For "android/index.android.jsbundle", lastIndexOf('/') is 7,
     * so the first entry is "android/" and the second is the full name.
     */
    static File zipWith(String entry, String text) throws Exception {
        File zip = File.createTempFile("bundle", ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(entry.substring(0, entry.lastIndexOf('/') + 1)));
            out.putNextEntry(new ZipEntry(entry));
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return zip;
    }

    MainActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs create, start and resume, so the returned activity is already showing its
        // content.
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    @Test
    public void launcherIntentStartsTheReactAppAndItsUpdateChecks() throws Exception {
        server.setLatestApp(2, "2.0", File.createTempFile("app", ".apk"));
        // The bundle's version code 10001102 is the value AppPrefs must report once the bundle has
        // been applied.
        server.setLatestRn(10001102, "1.2", zipWith("android/index.android.jsbundle", "console.log('v7');"));

        MainActivity activity = launch();

        assertTrue(app instanceof SystemApplication);
        ReactRootView rootView = (ReactRootView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("GMP", rootView.getJSModuleName());
        ReactContext reactContext = SystemApplication.getInstance().getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext();
        // "ShareModule" must be registered among the React context's native modules.
        assertNotNull(reactContext.getNativeModules().get("ShareModule"));
        System.out.println("Started " + activity.getClass().getName() + " with component " + rootView.getJSModuleName()
                + ", native modules " + reactContext.getNativeModules().keySet()
                + ", view managers " + reactContext.getViewManagers().keySet());

        // The server's version 2 is newer than the installed 1: the download service is bound with its extras.
        waitFor(() -> !shadowOf(app).getBoundServiceConnections().isEmpty());
        // Binding is what the wait polls for; the started-service intent is the one that carries
        // the version and URL extras checked below.
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(ApkDownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals("2.0", download.getStringExtra(ApkDownloadService.EXTRA_DOWNLOAD_VERSION));
        System.out.println("App update check: version 2.0 found, " + download.getStringExtra(ApkDownloadService.EXTRA_DOWNLOAD_URL)
                + " handed to ApkDownloadService");

        // Five seconds later the JS bundle check downloads and unpacks the newer bundle, which the next start loads.
        assertFalse(new File(StoragePaths.BUNDLE_JS_PATH).exists());
        // idleFor moves the looper clock five seconds ahead, which runs the delayed bundle check.
        // The download itself needs real time, so the test then waits until the stored version
        // code changes.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        waitFor(() -> "10001102".equals(AppPrefs.getRnVersionCode()));
        // The bundle file was absent before the check, so its presence now shows that the zip was
        // downloaded and unpacked to BUNDLE_JS_PATH.
        assertTrue(new File(StoragePaths.BUNDLE_JS_PATH).exists());
        System.out.println("JS bundle update check: version " + AppPrefs.getRnVersionCode() + " stored at " + StoragePaths.BUNDLE_JS_PATH);
    }
}
