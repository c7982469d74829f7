/*
 * Tests the two image-choosing bridge methods end to end under Robolectric. setUp writes a
 * 1600×1200 JPEG to external storage and registers a media content provider that maps id 7 to that
 * file. callAndPick calls the method, runs the picker screen it starts, answers the picker's
 * gallery request with content URI 7, and feeds the picker's result back to the executor. Each
 * test reads the picture sent to the page out of the WebView's last loaded URL.
 */
package com.eldavik.gmp.xsm.webview.jsBridge.jsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;

import com.eldavik.gmp.xsm.image.PicturePickActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import unnamed.JsBridgeBinder;
import unnamed.TestPictures;

@RunWith(RobolectricTestRunner.class)
public class SelectImageJsExecutorTest {

    private Activity activity;
    private WebView webView;
    private File picture;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new WebView(activity);
        // 1600 pixels wide, so selectImage has to scale it down to the 800-pixel width checked
        // later.
        picture = TestPictures.jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/b.jpg"), 1600, 1200);
        Robolectric.setupContentProvider(TestPictures.MediaProvider.class, "media");
        TestPictures.MediaProvider.FILES.put("7", picture.getPath());
    }

    /** Calls the page's method, picks the picture in the picker screen it starts, and hands its answer back. */
    private void callAndPick(JsBridgeBinder executor, String method, String parameter) {
        executor.setContext(activity);
        // Starting the picker answers the page at once with an empty string; the picture arrives
        // later through onActivityResult.
        assertEquals("", executor.executeBindMethod(method, parameter));
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(PicturePickActivity.class, pick.intent).setup().get();
        ShadowActivity.IntentForResult gallery = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        shadowOf(picker).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The picker finishes itself once the gallery answers, so its result code and intent are
        // already set when they are read on the next line.
        assertTrue(picker.isFinishing());
        executor.onActivityResult(pick.requestCode, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void selectImageSendsThePickedPictureWithin700Kb() {
        callAndPick(new SelectImageJsExecutor(webView), "selectImage", "onImage");

        byte[] sent = TestPictures.pagePicture(shadowOf(webView).getLastLoadedUrl(), "onImage");
        // 700 * 1024 bytes is the size limit the sent JPEG must stay within, and its width goes
        // from 1600 down to 800.
        assertTrue(sent.length <= 700 * 1024);
        assertEquals(800, TestPictures.decode(sent).getWidth());
    }

    @Test
    public void selectImage1SendsThePickedPictureCropped() {
        SelectImage1JsExecutor executor = new SelectImage1JsExecutor(webView);
        // isCrop 1 asks for a crop after the pick; ratio 2 makes aspectY 2 × 100 = 200, against
        // 100 when no ratio is given.
        callAndPick(executor, "selectImage1", "{\"isCrop\":1,\"ratio\":2}");

        // After the pick the executor starts the system crop action on the picture file itself,
        // not on the content URI.
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(picture), crop.intent.getData());
        assertEquals(200, crop.intent.getIntExtra("aspectY", 0));
        Bitmap cropped = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        // The crop answer carries the cropped bitmap in the "data" extra; the 100×200 bitmap must
        // reach the page's _selectImage1Callback at the same size.
        executor.onActivityResult(crop.requestCode, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        Bitmap sent = TestPictures.decode(TestPictures.pagePicture(shadowOf(webView).getLastLoadedUrl(),
                "wanxiao._selectImage1Callback"));
        assertEquals(100, sent.getWidth());
        assertEquals(200, sent.getHeight());
    }

    @Test
    public void selectImage1CropsSquareWithoutARatio() {
        callAndPick(new SelectImage1JsExecutor(webView), "selectImage1", "{\"isCrop\":1}");
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Without a ratio aspectY stays 100 while outputY is 200.
        assertEquals(100, crop.getIntExtra("aspectY", 0));
        assertEquals(200, crop.getIntExtra("outputY", 0));
    }
}
