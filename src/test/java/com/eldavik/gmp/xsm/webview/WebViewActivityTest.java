/*
 * Checks that long-pressing a picture in WebViewActivity downloads it, stores it and announces it
 * to the gallery. A local HTTP server on a free port serves one generated JPEG for every path. The
 * Gallery shadow replaces MediaStore.Images.Media.insertImage and keeps the path it receives in a
 * static field. The AsyncTask executor runs tasks at once on the calling thread, so the download
 * happens during the click, and the main looper is idled afterwards. The server is stopped in
 * finally, so a failed assertion does not leave the port bound.
 */
package com.eldavik.gmp.xsm.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;

import com.eldavik.gmp.xsm.R;
import com.eldavik.gmp.xsm.app.SystemApplication;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import unnamed.StoragePaths;
import unnamed.TestPictures;

@RunWith(RobolectricTestRunner.class)
@Config(application = SystemApplication.class, shadows = WebViewActivityTest.Gallery.class)
public class WebViewActivityTest {

    /** The system gallery: records the picture it is given. */
    @Implements(MediaStore.Images.Media.class)
    public static class Gallery {
        /**
         * Static because the shadowed method is static; it holds the path from the latest
         * insertImage call and is never reset.
         */
        static String inserted;

        @Implementation
        protected static String insertImage(ContentResolver resolver, String path, String name, String description) {
            inserted = path;
            // Any non-null content address will do, because the test reads only the recorded path.
            return "content://media/external/images/media/1";
        }
    }

    @Test
    public void longPressedPictureIsSavedAndShownToTheGallery() throws Exception {
        final byte[] picture = Files.readAllBytes(TestPictures.jpeg(
                new File(Environment.getExternalStorageDirectory(), "served.jpg"), 20, 20).toPath());
        // Port 0 lets the system pick a free port, which is read back through getAddress to build
        // the site address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every request, whatever its path, gets status 200 and the same bytes, so the page
        // address and the picture address both answer.
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, picture.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(picture);
            }
        });
        server.start();
        // Without this override the download task would wait on a background executor, and the
        // file would not exist yet when it is read below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        String site = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class,
                    new Intent().putExtra(WebViewActivity.WEB_PATH_KEY, site + "/page.html")).setup().get();
            WebView webView = (WebView) activity.findViewById(R.id.webViewExpert);
            // Makes the long press land on an image at /pics/long.jpg; the saved file is expected
            // to be named after its last segment, long.jpg.
            shadowOf(webView).setHitTestResult(
                    ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, site + "/pics/long.jpg"));
            // The long-click listener must report the event as handled and open a dialog whose
            // positive button starts the download.
            assertTrue(shadowOf(webView).getOnLongClickListener().onLongClick(webView));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            File saved = new File(StoragePaths.getSavePicDir(), "long.jpg");
            // The saved bytes must equal the served ones, and insertImage must have received the
            // saved file's path.
            assertArrayEquals(picture, Files.readAllBytes(saved.toPath()));
            assertEquals(saved.getPath(), Gallery.inserted);
            boolean galleryTold = false;
            for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                galleryTold |= Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction())
                        && ("file://" + saved.getPath()).equals(sent.getDataString());
            }
            assertTrue(galleryTold);
        } finally {
            server.stop(0);
        }
    }
}
