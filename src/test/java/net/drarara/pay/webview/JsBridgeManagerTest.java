/*
 * Tests the JavaScript objects WebViewActivity registers on its WebView by fetching each interface
 * from the shadow WebView and invoking executeBindMethod with the JSON the page sends. Before each
 * test an account is initialised and the local server's wallet page is opened and waited for.
 * Replies reach the page as a loaded "javascript:cb('...')" URL, which callback() unwraps. The
 * tests cover the title, the number keyboard and its DES-encrypted password, album and camera
 * pictures, the wallet and ecard results, and both menu objects.
 */
package net.drarara.pay.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.eldavik.gmp.xsm.StartAppTest;

import net.drarara.pay.DrararaPay;
import net.drarara.pay.PayTestSupport;
import net.drarara.pay.lib.R;
import net.drarara.pay.utils.CacheUtil;
import net.drarara.pay.webview.jsapi.JsExecutable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import unnamed.TestPictures;

/** The page's JS objects, called as the page calls them: executeBindMethod(method, {"parCallBack", "parValue"}). */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeManagerTest extends PayTestSupport {

    private WebViewActivity page;

    @Before
    public void openPage() throws Exception {
        DrararaPay.initAccount(host, "{\"source\":\"1\",\"host_token\":\"u1\"}");
        page = WebViewActivityTest.open(WebViewActivity.newGetIntent(host, server.url() + "/wallet"));
    }

    private String call(String object, String method, Object value) {
        JSONObject params = new JSONObject();
        params.put("parCallBack", "cb");
        // A String value is passed as is and anything else is serialised to JSON text, so parValue
        // always reaches the method as a string.
        params.put("parValue", value instanceof String ? value : JSONObject.toJSONString(value));
        JsExecutable js = (JsExecutable) shadowOf(WebViewActivityTest.webView(page)).getJavascriptInterface(object);
        String answer = js.executeBindMethod(method, params.toJSONString());
        // Idles the main looper so UI changes and callbacks posted by the method have run before
        // the test checks them; the method's direct answer is returned separately.
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    /** What the last callback handed the page ("javascript:cb('...')"). */
    private String callback() {
        String js = shadowOf(WebViewActivityTest.webView(page)).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:cb('"));
        // Strips the 15-character prefix and the trailing "')", so "javascript:cb('true')" gives
        // "true".
        return js.substring("javascript:cb('".length(), js.length() - 2);
    }

    private static JSONObject json(Object... pairs) {
        JSONObject json = new JSONObject();
        // Arguments alternate key and value, so json("title", "A") gives {"title":"A"}; an odd
        // count throws on the missing value.
        for (int i = 0; i < pairs.length; i += 2) {
            json.put((String) pairs[i], pairs[i + 1]);
        }
        return json;
    }

    @Test
    public void thePageFindsItsObjects() {
        for (String name : new String[]{"ncpPaySdk_title", "ncpPaySdk_setKeyboard", "ncpPaySdk_NCPWalletResult",
                "ncpPaySdk_NCPVirtualEcardPayResult", "ncpPaySdk_NCPCommonEcardPayResult", "ncpPaySdk_menu", "ncpPaySdk_menu1"}) {
            assertNotNull(name, shadowOf(WebViewActivityTest.webView(page)).getJavascriptInterface(name));
        }
    }

    @Test
    public void setTitle() {
        // setTitle answers "true" directly, shows the title in tv_title and also calls back
        // "true".
        assertEquals("true", call("ncpPaySdk_title", "setTitle", json("title", "校园钱包")));
        assertEquals("校园钱包", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("true", callback());
    }

    private void press(String key) {
        ViewGroup keyboard = (ViewGroup) page.findViewById(R.id.numberKeyboardView);
        for (int row = 0; row < keyboard.getChildCount(); row++) {
            ViewGroup line = (ViewGroup) keyboard.getChildAt(row);
            for (int i = 0; i < line.getChildCount(); i++) {
                if (key.equals(((TextView) line.getChildAt(i)).getText().toString())) {
                    line.getChildAt(i).performClick();
                    // Idles after each key so the keyboard's callback has been loaded before the
                    // next key or check.
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        throw new AssertionError("no key " + key);
    }

    /** The picture the camera object hands the page once compressed off the main thread. */
    private Bitmap photo() throws Exception {
        WebView web = WebViewActivityTest.webView(page);
        // Waits until a cb callback has been loaded, then reads the picture from that URL; tests
        // check its width to tell which file reached the page.
        StartAppTest.waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:cb("));
        return TestPictures.decode(TestPictures.pagePicture(shadowOf(web).getLastLoadedUrl(), "cb"));
    }

    @Test
    public void anAlbumPictureReachesThePage() throws Exception {
        // A 400 x 300 JPEG is written as the album picture, and a provider registered under
        // authority "media" maps id 9 to its path.
        File picture = TestPictures.jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/p.jpg"), 400, 300);
        Robolectric.setupContentProvider(TestPictures.MediaProvider.class, "media");
        TestPictures.MediaProvider.FILES.put("9", picture.getPath());
        call("ncpPaySdk_camera", "getCameraPhoto", json("isCrop", 0));
        // Item 0 of the chooser dialog is the album, as the ACTION_GET_CONTENT check below shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent album = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        // The returned document URI names image:9, which the provider resolves to the JPEG; width
        // 400 shows it reached the page uncropped.
        shadowOf(page).receiveResult(album, Activity.RESULT_OK, new Intent()
                .setData(Uri.parse("content://com.android.providers.media.documents/document/image%3A9")));
        assertEquals(400, photo().getWidth());
    }

    @Test
    public void aCameraShotIsCroppedBeforeItReachesThePage() throws Exception {
        // The camera permission is granted up front so the next started activity is the camera
        // intent.
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        call("ncpPaySdk_camera", "getCameraPhoto", json("isCrop", 1, "ratio", 1.5, "action", 2));
        Intent camera = shadowOf(page).getNextStartedActivity();
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes a 600 x 400 JPEG to the EXTRA_OUTPUT path the camera intent names.
        TestPictures.jpeg(new File(shot.getPath()), 600, 400);
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(page).getNextStartedActivity();
        assertEquals(shot, crop.getData());
        // The crop request takes the shot as input, and ratio 1.5 shows up as aspectY 150.
        assertEquals(150, crop.getIntExtra("aspectY", 0));
        // The cropped file is 200 x 300, so a width of 200 proves the page got the crop and not
        // the 600-wide shot.
        TestPictures.jpeg(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 200, 300);
        shadowOf(page).receiveResult(crop, Activity.RESULT_OK, null);
        assertEquals(200, photo().getWidth());
    }

    @Test
    public void theKeyboardHandsThePageTheEncryptedPassword() throws Exception {
        // Showing the keyboard calls back code "3"; hiding it calls back code "4".
        call("ncpPaySdk_setKeyboard", "setKeyboard", json("operationState", "show", "maxInput", "6"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.numberKeyboardView).getVisibility());
        assertEquals("3", JSONObject.parseObject(callback()).getString("code"));

        press("9");
        // Typing 9 and then deleting it calls back code "1" with length 0.
        press("删除");
        JSONObject deleted = JSONObject.parseObject(callback());
        assertEquals("1", deleted.getString("code"));
        assertEquals(0, deleted.getJSONObject("data").getIntValue("length"));

        // Seven digits are pressed with maxInput 6: the callback reports code "2" and length 6,
        // and the decrypted content is 123456, so the 7 is not taken.
        for (String key : new String[]{"1", "2", "3", "4", "5", "6", "7"}) {
            press(key);
        }
        JSONObject done = JSONObject.parseObject(callback());
        assertEquals("2", done.getString("code"));
        assertEquals(6, done.getJSONObject("data").getIntValue("length"));
        // Base64 without line wrapping, then DES/ECB/PKCS5Padding keyed by the cached key's UTF-8
        // bytes, of which DESKeySpec uses the first eight.
        Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
        des.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(CacheUtil.getKey(host).getBytes("UTF-8"))));
        byte[] encrypted = Base64.decode(done.getJSONObject("data").getString("encryptContent"), Base64.NO_WRAP);
        assertEquals("123456", new String(des.doFinal(encrypted), "UTF-8"));

        call("ncpPaySdk_setKeyboard", "setKeyboard", json("operationState", "hide"));
        assertEquals(View.GONE, page.findViewById(R.id.numberKeyboardView).getVisibility());
        assertEquals("4", JSONObject.parseObject(callback()).getString("code"));
    }

    @Test
    public void theWalletResultClosesThePageWithItsData() {
        // The wallet result finishes the page with RESULT_OK and hands the passed JSON back in the
        // "data" extra.
        call("ncpPaySdk_NCPWalletResult", "NCPWalletResult", json("status", "ok"));
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("ok", JSONObject.parseObject(shadowOf(page).getResultIntent().getStringExtra("data")).getString("status"));
    }

    @Test
    public void theCommonEcardResultIsBroadcast() throws Exception {
        // Code SUCCESS is broadcast as "2" and FAIL as "1"; the first page has finished, so
        // openPage builds a new one and lastPayResult reads the newest broadcast.
        call("ncpPaySdk_NCPCommonEcardPayResult", "NCPCommonEcardPayResult", json("code", "SUCCESS"));
        assertEquals("2", WebViewActivityTest.lastPayResult());
        assertTrue(page.isFinishing());

        openPage();
        call("ncpPaySdk_NCPCommonEcardPayResult", "NCPCommonEcardPayResult", json("code", "FAIL"));
        assertEquals("1", WebViewActivityTest.lastPayResult());
    }

    @Test
    public void oneMenuItemOpensItsUrl() {
        // With one item its title shows in tv_menu and a tap on fl_menu loads its url directly;
        // hideMenu, called with an empty value, hides fl_menu.
        call("ncpPaySdk_menu", "setMenu", "[{\"title\":\"账单\",\"url\":\"http://127.0.0.1/bill\"}]");
        assertEquals("账单", ((TextView) page.findViewById(R.id.tv_menu)).getText().toString());
        page.findViewById(R.id.fl_menu).performClick();
        assertEquals("http://127.0.0.1/bill", shadowOf(WebViewActivityTest.webView(page)).getLastLoadedUrl());

        call("ncpPaySdk_menu", "hideMenu", "");
        assertEquals(View.GONE, page.findViewById(R.id.fl_menu).getVisibility());
    }

    private ListView dropdown() {
        page.findViewById(R.id.fl_menu).performClick();
        // With several items a tap on fl_menu shows a PopupWindow whose content view is the item
        // list.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return (ListView) popup.getContentView();
    }

    @Test
    public void severalMenuItemsDropDown() {
        call("ncpPaySdk_menu", "setMenu", "[{\"title\":\"账单\",\"url\":\"http://127.0.0.1/bill\"},{\"title\":\"设置\",\"url\":\"http://127.0.0.1/set\"}]");
        // Two items make iv_menu visible, and row 1 loads the second item's url.
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_menu).getVisibility());
        ListView list = dropdown();
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("http://127.0.0.1/set", shadowOf(WebViewActivityTest.webView(page)).getLastLoadedUrl());
    }

    @Test
    public void menu1HandsThePageTheItemId() {
        // The second id holds a quote and a percent sign, which the callback has to escape.
        call("ncpPaySdk_menu1", "setMenu1", json("data", new Object[]{json("id", "a", "title", "A"), json("id", "Bob's 5%", "title", "B")}));
        ListView list = dropdown();
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // written as a JS string that the javascript: address decodes back to the id
        assertEquals("Bob\\'s 5%25", callback());
    }
}
