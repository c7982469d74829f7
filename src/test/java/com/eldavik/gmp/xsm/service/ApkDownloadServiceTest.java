/*
 * Covers the APK update path: an update check against a local AppServer, and the download service
 * from bind through the system DownloadManager to the install intent. installDownloads registers
 * the downloads provider package before each test; one test then disables it to reach the settings
 * dialog. The tests drive the service by binding it, by notifying changes on the downloads content
 * URI and by broadcasting download completion. The main looper is idled after each step so queued
 * work runs.
 */
package com.eldavik.gmp.xsm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.eldavik.gmp.xsm.StartAppTest;
import com.eldavik.gmp.xsm.update.entity.UpdaterResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicReference;

import example.service.AppServer;
import unnamed.AppUpdater;

@RunWith(RobolectricTestRunner.class)
public class ApkDownloadServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Tests notify changes on this URI by hand to prompt the service as the downloads provider
     * would.
     */
    private final Uri myDownloads = Uri.parse("content://downloads/my_downloads");
    /**
     * The intent carries the APK url and the version 2.0; binding the service with it is what the
     * download tests start from.
     */
    private final Intent intent = new Intent(app, ApkDownloadService.class)
            .putExtra(ApkDownloadService.EXTRA_DOWNLOAD_URL, "http://127.0.0.1/files/app.apk")
            .putExtra(ApkDownloadService.EXTRA_DOWNLOAD_VERSION, "2.0");

    @Before
    public void installDownloads() {
        // A PackageInfo with only the package name is enough for the shadow package manager to
        // report the downloads provider as installed.
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(app.getPackageManager()).installPackage(downloads);
    }

    @Test
    public void theInstalledVersionStartsNoDownload() throws Exception {
        AppServer server = new AppServer();
        // Port 0 lets the server take any free port. The address it returns is published as the
        // xsm.server system property, which is cleared in finally so later tests do not inherit
        // it.
        System.setProperty("xsm.server", server.start(0));
        try {
            // The latest app on the server is given version 1 and name 1.0, so the check should
            // find nothing newer.
            server.setLatestApp(1, "1.0", File.createTempFile("app", ".apk"));
            AtomicReference<String> answer = new AtomicReference<>();
            AppUpdater.getInstance().checkUpdate(false, null, new AppUpdater.UpdateCallback() {
                @Override
                public void onUpdateAvailable(UpdaterResult updaterResult) {
                    answer.set("update");
                }

                @Override
                public void onNoUpdate() {
                    answer.set("none");
                }

                @Override
                public void onError(String errorMessage) {
                    answer.set("error");
                }
            });
            // The answer comes asynchronously, so the test polls until any callback has set it
            // instead of asserting at once.
            StartAppTest.waitFor(() -> answer.get() != null);
            assertEquals("none", answer.get());
            // No bound service connection means the no-update answer did not lead to binding the
            // download service.
            assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        } finally {
            server.stop();
            System.clearProperty("xsm.server");
        }
    }

    @Test
    public void leftBeforeTheDownloadEndsItStopsAskingForProgress() {
        ServiceController<ApkDownloadService> service = Robolectric.buildService(ApkDownloadService.class, intent).create().bind();
        // The change notification runs before unbinding, so the service is mid-download when it is
        // left.
        app.getContentResolver().notifyChange(myDownloads, null);
        ShadowLooper.idleMainLooper();
        service.unbind().destroy();
        // After unbind and destroy, the private scheduler read by reflection must be shut down, so
        // no further progress requests run.
        assertTrue(((ExecutorService) ReflectionHelpers.getField(service.get(), "scheduler")).isShutdown());
    }

    @Test
    public void aDisabledDownloadManagerIsShownOverTheAppAndOpensItsSettings() {
        // The provider is disabled by the user with flags 0, so binding has to show a dialog
        // instead of queuing a download.
        app.getPackageManager().setApplicationEnabledSetting("com.android.providers.downloads",
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER, 0);
        // A resumed activity is built first because the dialog is expected to sit on that screen
        // rather than on the application.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        Robolectric.buildService(ApkDownloadService.class, intent).create().bind();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's context wraps the activity, so getBaseContext unwraps one layer for the
        // comparison.
        assertSame(screen, ((ContextWrapper) dialog.getContext()).getBaseContext());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The button must open the settings screen for the package URI of the downloads provider.
        assertEquals("package:com.android.providers.downloads", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void downloadsThroughDownloadManagerAndInstallsThroughTheFileProvider() throws Exception {
        ApkDownloadService service = Robolectric.buildService(ApkDownloadService.class, intent).create().get();
        // onBind is called on the kept instance with the same intent, and it must queue the
        // download.
        service.onBind(intent);

        DownloadManager downloadManager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowManager = shadowOf(downloadManager);
        // Exactly one request reached the shadow DownloadManager, and it is for the url from the
        // intent.
        assertEquals(1, shadowManager.getRequestCount());
        DownloadManager.Request request = shadowManager.getRequest(0);
        assertEquals("http://127.0.0.1/files/app.apk", shadowOf(request).getUri().toString());
        // The request is marked successful so the shadow reports it as done when the service looks
        // it up after the completion broadcast.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);

        // The broadcast goes through the service's own context and reaches its receiver once the
        // looper is idled.
        service.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        ShadowLooper.idleMainLooper();

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        // The install data must be a content URI under the app's provider authority rather than a
        // file path.
        assertEquals(app.getPackageName() + ".provider", install.getData().getAuthority());
        // the installer only takes the APK from an app that requests this permission (Android 8 on)
        assertTrue(Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS)
                .requestedPermissions).contains(Manifest.permission.REQUEST_INSTALL_PACKAGES));
        // the download's entry changes once more after it ended
        app.getContentResolver().notifyChange(myDownloads, null);
        // No assertion follows; the check is that handling this late change raises nothing.
        ShadowLooper.idleMainLooper();
    }
}
