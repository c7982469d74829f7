/*
 * Drives PhotoActivity, a picture viewer, against a local HttpServer. The server answers any path
 * ending ".png" with one generated 60 by 40 PNG and any other path with 404. Each test starts the
 * viewer through PhotoActivity.start, builds the recorded intent and steps time in 10 ms looper
 * slices, so SmoothImageView's grow-in and shrink-out animations advance only when the test lets
 * them. Network loads are awaited by mixing short real sleeps with looper steps. The tests cover
 * paging, taps, pinch zoom, back, long-press saving into the growth dir, failed loads, bad
 * indexes, a viewer closed mid-save and rotation.
 */
package com.eldavik.gmp.xsm.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.eldavik.gmp.xsm.R;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppStorage;

@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {

    private HttpServer server;
    private byte[] png;
    private String base;
    /**
     * The field is volatile because the server's handler thread reads it while the test thread
     * sets it.
     */
    private volatile boolean slow;

    @Before
    public void setUp() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", out);
        png = out.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().endsWith(".png");
            // When slow is set, each response waits half a second before its headers, which leaves
            // the test time to destroy the viewer while a save is still downloading.
            if (slow) LockSupport.parkNanos(500_000_000L);
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
            if (found) exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        AppStorage.setContext(RuntimeEnvironment.getApplication());
        // Animations move only as the tests let time pass.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void opensOnTheChosenPictureGrowsItFromItsThumbnailAndShrinksItBackOnATap() throws Exception {
        // Index 1 of three pictures opens the second page, and the counter is one-based, so it
        // reads "2/3".
        PhotoActivity activity = launch(infos("a.png", "b.png", "c.png"), 1);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals("2/3", ((TextView) activity.findViewById(R.id.textView1)).getText().toString());

        SmoothImageView image = loadedImage(activity, 1);
        // The image starts in STATE_IN, growing from its thumbnail rect, and must reach
        // STATE_NORMAL within 400 ms of steps.
        assertEquals(SmoothImageView.Status.STATE_IN, image.getStatus());
        idle(400);
        assertEquals(SmoothImageView.Status.STATE_NORMAL, image.getStatus());

        // A down and up at the same point is a tap, which starts STATE_OUT. The activity finishes
        // only after the shrink has run, so it is not finishing yet.
        touch(image, MotionEvent.ACTION_DOWN, 100, 100);
        touch(image, MotionEvent.ACTION_UP, 100, 100);
        assertEquals(SmoothImageView.Status.STATE_OUT, image.getStatus());
        assertFalse(activity.isFinishing());
        idle(320);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPinchZoomsAndBackUndoesTheZoomBeforeItExits() throws Exception {
        PhotoActivity activity = launch(infos("a.png"), 0);
        SmoothImageView image = loadedImage(activity, 0);
        idle(400);

        // Every pinch event shares down time t. The fingers start 80 px apart (half 40 on each
        // side of x 160), and each of ten moves, 20 ms apart, adds 15 px per side. They end with
        // half 190, 380 px apart, at pointer up.
        long t = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_DOWN, 1, 40));
        image.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 40));
        for (int i = 1; i <= 10; i++) {
            image.dispatchTouchEvent(pinch(t + i * 20, MotionEvent.ACTION_MOVE, 2, 40 + i * 15));
        }
        image.dispatchTouchEvent(pinch(t + 220, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 190));
        image.dispatchTouchEvent(pinch(t + 240, MotionEvent.ACTION_UP, 1, 190));
        assertTrue(image.isZoomed());

        // The first back must undo the zoom and keep the viewer open. The second back plays the
        // exit, and the viewer finishes within 400 ms.
        activity.onBackPressed();
        assertFalse(image.isZoomed());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        idle(400);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLongPressOffersToSaveAndSavingDownloadsThePictureIntoTheGrowthDir() throws Exception {
        PhotoActivity activity = launch(infos("a.png"), 0);
        longPressAndSave(loadedImage(activity, 0));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        String toast = ShadowToast.getTextOfLatestToast();
        // The toast is a fixed prefix followed by the saved path. The test cuts off the prefix to
        // open the file and compares its bytes with the served PNG.
        assertTrue(toast, toast.startsWith("已保存到：" + AppStorage.getGrowthDir()) && toast.endsWith(".png"));
        File saved = new File(toast.substring("已保存到：".length()));
        assertArrayEquals(png, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void aFailedSaveSaysWhyAndAPictureThatDoesNotLoadStillClosesCleanly() throws Exception {
        // "missing" does not end in ".png", so the server answers 404 and the image never gets a
        // drawable. The test therefore waits on STATE_IN instead of loadedImage, and the failed
        // save's toast must carry code 404.
        PhotoActivity activity = launch(infos("missing"), 0);
        SmoothImageView image = (SmoothImageView) page(activity, 0).getView();
        waitFor(() -> image.getStatus() == SmoothImageView.Status.STATE_IN);
        longPressAndSave(image);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("保存错误：下载文件失败，服务端返回代码：404", ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        idle(400);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aBadIndexOrAnEmptyOrMissingListDoesNotTakeTheScreenDown() throws Exception {
        // Index 7 with only two pictures must land on the last page, 1, so the counter reads
        // "2/2".
        PhotoActivity past = launch(infos("a.png", "b.png"), 7);
        assertEquals(1, ((ViewPager) past.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals("2/2", ((TextView) past.findViewById(R.id.textView1)).getText().toString());

        // A negative index shows the first page; saving saves the picture shown.
        PhotoActivity negative = launch(infos("a.png", "b.png"), -1);
        longPressAndSave(loadedImage(negative, 0));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("已保存到："));

        // An empty list must keep the screen open until back is pressed, while a null list must
        // finish at once.
        PhotoActivity empty = launch(new ArrayList<ThumbViewInfo>(), 0);
        assertFalse(empty.isFinishing());
        empty.onBackPressed();
        assertTrue(empty.isFinishing());

        assertTrue(launch(null, 0).isFinishing());
    }

    @Test
    public void aSaveGoesOnWhenTheViewerIsClosedBeforeItEnds() throws Exception {
        // With slow set, the download outlasts the viewer. The save toast must still appear after
        // the activity is destroyed.
        ActivityController<PhotoActivity> viewer = viewer(infos("a.png"), 0, null);
        SmoothImageView image = loadedImage(viewer.get(), 0);
        slow = true;
        longPressAndSave(image);
        viewer.pause().stop().destroy();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("已保存到："));
    }

    @Test
    public void afterARotationBackActsOnThePictureShown() throws Exception {
        ActivityController<PhotoActivity> viewer = viewer(infos("a.png", "b.png"), 1, null);
        Bundle state = new Bundle();
        // Saving state and then destroying the activity models a rotation. The new viewer gets the
        // same start intent and the saved Bundle through setup(state).
        viewer.saveInstanceState(state).pause().stop().destroy();
        // the system gives the new screen the same pictures and the state the old one saved
        PhotoActivity turned = viewer(infos("a.png", "b.png"), 1, state).get();
        SmoothImageView image = loadedImage(turned, 1);
        idle(400);
        turned.onBackPressed();
        // Back on the restored viewer must start the exit on page 1's image, the picture that is
        // shown.
        assertEquals(SmoothImageView.Status.STATE_OUT, image.getStatus());
    }

    private PhotoActivity launch(ArrayList<ThumbViewInfo> infos, int index) {
        return viewer(infos, index, null).get();
    }

    private ActivityController<PhotoActivity> viewer(ArrayList<ThumbViewInfo> infos, int index, Bundle state) {
        Application app = RuntimeEnvironment.getApplication();
        // start is called with the application context. Robolectric records the intent instead of
        // launching it, and getNextStartedActivity hands that intent to buildActivity.
        PhotoActivity.start(app, infos, index);
        ActivityController<PhotoActivity> viewer = Robolectric.buildActivity(PhotoActivity.class, shadowOf(app).getNextStartedActivity());
        if (state == null) viewer.setup(); else viewer.setup(state);
        // The 100 ms idle lets the first layout and the start of the picture loads run before the
        // caller looks at pages.
        idle(100);
        return viewer;
    }

    private ArrayList<ThumbViewInfo> infos(String... names) {
        ArrayList<ThumbViewInfo> list = new ArrayList<>();
        for (String name : names) {
            ThumbViewInfo info = new ThumbViewInfo(base + name);
            // Every thumbnail rect is 60 by 40 at (10, 20), the same size as the PNG, and it is
            // where the grow-in animation starts.
            info.setRect(new Rect(10, 20, 70, 60));
            list.add(info);
        }
        return list;
    }

    private static PhotoFragment page(PhotoActivity activity, int index) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so this
        // finds a page's fragment without going through the adapter.
        return (PhotoFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + index);
    }

    private SmoothImageView loadedImage(PhotoActivity activity, int index) throws Exception {
        SmoothImageView image = (SmoothImageView) page(activity, index).getView();
        assertNotNull(image);
        // The drawable appears only after the network load ends, so it is polled.
        waitFor(() -> image.getDrawable() != null);
        return image;
    }

    private void longPressAndSave(SmoothImageView image) {
        idle(400); // the grow-in takes no touches
        touch(image, MotionEvent.ACTION_DOWN, 100, 100);
        // Holding down past the long-press timeout, plus 100 ms of margin, triggers the long press
        // that shows DialogSavePhoto; the up then ends the gesture.
        idle(ViewConfiguration.getLongPressTimeout() + 100);
        touch(image, MotionEvent.ACTION_UP, 100, 100);
        DialogSavePhoto dialog = (DialogSavePhoto) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Old toasts are cleared so that the callers' wait sees only the save's toast.
        ShadowToast.reset();
        dialog.findViewById(R.id.tv_save_photo).performClick();
        assertFalse(dialog.isShowing());
    }

    private static void touch(SmoothImageView image, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime, so each call is a separate
        // single-pointer event at (x, y).
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** Two fingers at the view's centre, spread apart horizontally. */
    private static MotionEvent pinch(long time, int action, int fingers, float half) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // Pointer 0 sits half to the left of x 160 and pointer 1 half to the right, both at y
            // 200.
            coords[i].x = 160 + (i == 0 ? -half : half);
            coords[i].y = 200;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // After the pointer arrays come meta state 0, button state 0, precision 1 and 1, device id
        // 0, edge flags 0, source 0 and flags 0.
        return MotionEvent.obtain(time, time, action, fingers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Lets time pass frame by frame. */
    private static void idle(long millis) {
        // Steps of 10 ms let each posted frame and delayed message run at its own time, where one
        // long jump would not. For example, idle(400) makes 40 steps, and idle(1) still makes one
        // 10 ms step.
        for (long t = 0; t < millis; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each of up to 1000 rounds sleeps 10 ms of real time and steps the looper 10 ms, which
        // gives about ten seconds before the final assertion fails.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(1);
        }
        assertTrue(condition.getAsBoolean());
    }
}
