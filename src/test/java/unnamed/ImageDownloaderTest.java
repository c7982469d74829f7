/*
 * Runs ImageDownloader against a local HttpServer on a free port. The root context serves the
 * fixed bytes only for /pics/a.png and answers 404 with no body otherwise; /cut/ starts a 200
 * body, writes the bytes and then throws, dropping the connection mid-transfer. The download
 * helper records the saved path handed to the callback, which stays null when nothing is saved.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.eldavik.gmp.xsm.app.SystemApplication;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
@Config(application = SystemApplication.class)
public class ImageDownloaderTest {

    private static final byte[] PICTURE = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which download reads back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/pics/a.png");
            // A length of -1 tells HttpServer that no body follows, used for the 404 answer.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? PICTURE.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(found ? PICTURE : new byte[0]);
            }
        });
        server.createContext("/cut/", exchange -> {
            // Length 0 starts a chunked body of unknown size, so the client receives the bytes but
            // never a proper end once the handler throws.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(PICTURE);
            exchange.getResponseBody().flush();
            throw new IOException("connection dropped");
        });
        server.start();
        // Running AsyncTask work on the calling thread makes the download happen inside
        // download(), so one idle of the main looper delivers its result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String download(String path) {
        // A one-element array lets the callback lambda set the result.
        final String[] saved = {null};
        ImageDownloader.download("http://127.0.0.1:" + server.getAddress().getPort() + path, file -> saved[0] = file);
        shadowOf(Looper.getMainLooper()).idle();
        return saved[0];
    }

    @Test
    public void savesThePictureInTheSavedPicturesFolder() throws Exception {
        String saved = download("/pics/a.png");
        // The file is named after the last URL path segment, a.png, inside getSavePicDir.
        assertEquals(new File(StoragePaths.getSavePicDir(), "a.png"), new File(saved));
        assertArrayEquals(PICTURE, ImageFileUtils.read(new FileInputStream(saved)));
    }

    @Test
    public void aDroppedDownloadLeavesNoPictureBehind() {
        // A download cut short must report null and leave no partial file.
        assertNull(download("/cut/b.png"));
        assertFalse(new File(StoragePaths.getSavePicDir(), "b.png").exists());
    }

    @Test
    public void reportsNothingForAPictureTheServerDoesNotHave() {
        assertNull(download("/pics/none.png"));
    }
}
