/*
 * Checks the getCameraPhoto call of CameraJsExecutor as a web page makes it, on a bare activity
 * and web view. The helper call passes the JSON parameter and expects an immediate answer with
 * code_ 0 and result_ true. It then runs the main looper and returns the next activity started for
 * a result. Each test feeds that request code back into onActivityResult, twice when a crop step
 * follows. It then reads the picture sent to the page through the cameraPhotoCallBack JavaScript
 * address. In these tests action 0 first shows a chooser, 1 opens the album and 2 the camera;
 * isCrop adds a crop step whose aspect comes from ratio.
 */
package com.eldavik.gmp.xsm.webview.jsBridge.jsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;

import unnamed.TestPictures;

@RunWith(RobolectricTestRunner.class)
public class CameraJsExecutorTest {

    /**
     * JavaScript function that receives the result; pagePicture looks for this name in the loaded
     * javascript: address to pull out the picture.
     */
    private static final String CALLBACK = "wanxiao.cameraPhotoCallBack";

    private Activity activity;
    private WebView webView;
    private CameraJsExecutor executor;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new WebView(activity);
        executor = new CameraJsExecutor(webView);
        executor.setContext(activity);
    }

    /** Calls getCameraPhoto as a page does and returns the screen it starts. */
    private ShadowActivity.IntentForResult call(String parameter) {
        // The synchronous answer only marks the call as accepted; the picture arrives later
        // through the callback.
        JSONObject answer = JSONObject.parseObject(executor.executeBindMethod("getCameraPhoto", parameter));
        assertEquals(0, answer.getIntValue("code_"));
        assertTrue(answer.getBooleanValue("result_"));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void albumPictureReachesThePageCompressed() throws Exception {
        File picture = TestPictures.jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/a.jpg"), 1600, 1200);
        // The media provider maps id 5 to the file, so the documents address ending image%3A5,
        // that is image:5, resolves to that path.
        Robolectric.setupContentProvider(TestPictures.MediaProvider.class, "media");
        TestPictures.MediaProvider.FILES.put("5", picture.getPath());

        // action 0 starts no activity and shows a dialog instead; its first item opens the album
        // with ACTION_GET_CONTENT.
        assertNull(call("{\"isCrop\":0,\"action\":0}"));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
        executor.onActivityResult(album.requestCode, Activity.RESULT_OK, new Intent()
                .setData(Uri.parse("content://com.android.providers.media.documents/document/image%3A5")));

        Bitmap sent = TestPictures.decode(TestPictures.pagePicture(TestPictures.awaitUrl(webView), CALLBACK));
        // The 1600×1200 album picture reaches the page at 800×600, halved with its aspect kept.
        assertEquals(800, sent.getWidth());
        assertEquals(600, sent.getHeight());
    }

    @Test
    public void cameraShotIsCroppedBeforeItReachesThePage() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // With camera permission granted, action 2 asks the camera to write into the EXTRA_OUTPUT
        // file, which the test creates itself before reporting RESULT_OK.
        ShadowActivity.IntentForResult camera = call("{\"isCrop\":1,\"ratio\":1.5,\"action\":2}");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        TestPictures.jpeg(new File(shot.getPath()), 1600, 1200);
        executor.onActivityResult(camera.requestCode, Activity.RESULT_OK, null);

        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(shot, crop.intent.getData());
        // The crop screen opens on the shot itself; a ratio of 1.5 appears as aspectY 150.
        assertEquals(150, crop.intent.getIntExtra("aspectY", 0));
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        TestPictures.jpeg(new File(cropped.getPath()), 200, 300);
        executor.onActivityResult(crop.requestCode, Activity.RESULT_OK, null);

        Bitmap sent = TestPictures.decode(TestPictures.pagePicture(TestPictures.awaitUrl(webView), CALLBACK));
        // The cropped file, written at 200×300, reaches the page at that size.
        assertEquals(200, sent.getWidth());
        assertEquals(300, sent.getHeight());
    }

    @Test
    public void cancelledCropSendsNothing() throws Exception {
        File picture = TestPictures.jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/c.jpg"), 100, 100);
        ShadowActivity.IntentForResult album = call("{\"isCrop\":1,\"action\":1}");
        executor.onActivityResult(album.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled crop must load nothing into the web view.
        executor.onActivityResult(crop.requestCode, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void cropWithoutOutputSendsNothing() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false);  // a missing file decodes to null, as on a phone
        File picture = TestPictures.jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/e.jpg"), 100, 100);
        ShadowActivity.IntentForResult album = call("{\"isCrop\":1,\"action\":1}");
        executor.onActivityResult(album.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // The crop reports success, but its output file was never written, so the page must still
        // get nothing.
        executor.onActivityResult(crop.requestCode, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aLaterCallWithoutCropIsNotCropped() throws Exception {
        File picture = TestPictures.jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/f.jpg"), 100, 100);
        // The first call turns cropping on; the second call, with isCrop 0, must not inherit it:
        // no crop screen starts and the 100 px picture goes straight to the page.
        call("{\"isCrop\":1,\"action\":1}");
        ShadowActivity.IntentForResult album = call("{\"isCrop\":0,\"action\":1}");
        executor.onActivityResult(album.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(100, TestPictures.decode(TestPictures.pagePicture(TestPictures.awaitUrl(webView), CALLBACK)).getWidth());
    }
}
