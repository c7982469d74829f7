/*
 * Calls each action of the React Native module NativeApiCollection the way JS does, with a JSON
 * string holding action and data plus a callback, then checks the answers and side effects. Before
 * each test a local AppServer is started and published through xsm.server. MainActivity is then
 * set up so the app's package registers the module, and the starts it made are cleared. call
 * collects the first callback argument after idling the main looper, and await is used where the
 * answer may come later, polling through StartAppTest.waitFor. startedModule and logIn are static
 * so other tests, such as the pay transfer test, can log a user in.
 */
package com.eldavik.gmp.xsm.reactnative;

import static com.eldavik.gmp.xsm.StartAppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eldavik.gmp.xsm.MainActivity;
import com.eldavik.gmp.xsm.app.SystemApplication;
import com.eldavik.gmp.xsm.image.PhotoActivity;
import com.eldavik.gmp.xsm.image.ThumbViewInfo;
import com.eldavik.gmp.xsm.push.jpush.JPushReceiverTest;
import com.eldavik.gmp.xsm.webview.WebViewActivity;
import com.facebook.react.bridge.ReactContext;

import net.drarara.pay.utils.CacheUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import example.service.AppServer;
import unnamed.AppPrefs;
import unnamed.Permissions;
import unnamed.TestPictures;

/** Each action called as JS calls it, on the module that the app's package registered. */
@RunWith(RobolectricTestRunner.class)
public class NativeApiModuleTest {

    private final AppServer server = new AppServer();
    private final Application app = RuntimeEnvironment.getApplication();
    private NativeApiModule module;
    private String serverUrl;

    @Before
    public void startTheApp() throws Exception {
        serverUrl = server.start(0);
        System.setProperty("xsm.server", serverUrl);
        module = startedModule();
        // Clearing the starts made by MainActivity's setup means getNextStartedActivity in a test
        // sees only starts its own calls caused.
        shadowOf(app).clearNextStartedActivities();
    }

    /** Starts the main screen and returns the module that the app's package registered. */
    static NativeApiModule startedModule() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Permissions.REQUIRED_PERMISSIONS);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The module is taken from the live React context by its registered name, so tests act on
        // the same instance JS would use.
        ReactContext react = SystemApplication.getInstance().getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext();
        return (NativeApiModule) react.getNativeModules().get("NativeApiCollection");
    }

    /** Logs the user in as the JS app does. */
    public static void logIn(String user) {
        // The user is passed as a JSON string inside data rather than as an object, and the
        // callback ignores any answer.
        startedModule().callNative(new JSONObject().fluentPut("action", "setUserInfo")
                .fluentPut("data", new JSONObject().fluentPut("user", user)).toJSONString(), args -> { });
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("xsm.server");
    }

    /** What the JS callback receives: the action's answers once the main looper is idle. */
    private List<Object> call(String action, Object data) {
        // Only the first argument of each callback invocation is kept.
        List<Object> answers = new ArrayList<>();
        module.callNative(new JSONObject().fluentPut("action", action).fluentPut("data", data).toJSONString(),
                args -> answers.add(args[0]));
        // Idling runs the work the action posted to the main looper; answers that arrive after
        // this need await.
        shadowOf(Looper.getMainLooper()).idle();
        return answers;
    }

    private Object await(List<Object> answers) throws InterruptedException {
        // Waits for a first answer to exist, then returns that first one.
        waitFor(() -> !answers.isEmpty());
        return answers.get(0);
    }

    /**
     * fastjson accepts unquoted keys and single-quoted strings by default, so tests write data in
     * that loose form.
     */
    private static JSONObject json(String text) {
        return JSONObject.parseObject(text);
    }

    @Test
    public void userDeviceAndServiceInfo() {
        // The user value is itself a JSON string: the token goes to AppPrefs, studentId to the
        // user info, and userId to the pay cache as host_token.
        call("setUserInfo", json("{user:'{\"token\":\"t42\",\"studentId\":42,\"userId\":5}'}"));
        assertEquals("t42", AppPrefs.getToken());
        assertEquals(42, AppPrefs.getUserInfo().getStudentId());
        // userId 5 is stored as the string "5".
        assertEquals("5", json(CacheUtil.getAccountJson(app)).getString("host_token"));

        JSONObject service = json((String) call("getServiceInfo", null).get(0));
        assertEquals("t42", service.getString("sessionId"));
        assertEquals("01", service.getJSONObject("data").getString("appcode"));
        assertEquals("official", service.getJSONObject("data").getString("qudao"));
        assertTrue(json((String) call("deviceInfo", null).get(0)).containsKey("network"));
        // A second setUserInfo overwrites the cached account, so host_token follows the new userId
        // 6.
        call("setUserInfo", json("{user:'{\"userId\":6}'}"));
        assertEquals("6", json(CacheUtil.getAccountJson(app)).getString("host_token"));
    }

    @Test
    public void openNativeViewIsHeardByTheMainScreen() {
        call("openNativeView", json("{page:'ChooseSchool',type:'push'}"));
        // The main screen logs the page and type it was asked to open, which is how the test sees
        // the request arrived.
        assertTrue(ShadowLog.getLogsForTag("Logger").toString().contains("ChooseSchool ,type=push"));
    }

    @Test
    public void webViewAndSubAppsOpenTheirScreens() {
        call("openWebView", json("{url:'https://m.campus.example/'}"));
        assertEquals("https://m.campus.example/", shadowOf(app).getNextStartedActivity().getStringExtra("webpath"));

        // A sub-app with a path opens in WebViewActivity titled with its name; one with
        // fullClassName starts that activity class directly.
        call("openSubApp", json("{app:{name:'Card',path:'https://card.campus.example/'}}"));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("Card", page.getStringExtra("title"));

        call("openSubApp", json("{app:{name:'Photos',fullClassName:'" + PhotoActivity.class.getName() + "'}}"));
        assertEquals(PhotoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pageBackFinishesTheTopScreenAndLoginOutClearsTheUser() {
        // A stored login gives loginOut a user to clear.
        AppPrefs.setLoginData("{\"studentId\":42}");
        // A WebViewActivity is made the top screen so pageBack has one to finish.
        Activity page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("webpath", "https://m.campus.example/")).setup().get();
        call("pageBack", null);
        assertTrue(page.isFinishing());

        call("loginOut", null);
        assertNull(AppPrefs.getUserInfo());
    }

    @Test
    public void clearCacheEmptiesTheCacheFolders() throws Exception {
        // The file sits in a nested cache folder, so clearCache has to remove contents below the
        // top level.
        File cached = new File(app.getCacheDir(), "image_manager_disk_cache/1.0");
        // mkdirs and createNewFile both return true only when they create something, so the
        // assertion proves a fresh file exists.
        assertTrue(cached.getParentFile().mkdirs() && cached.createNewFile());
        call("clearCache", null);
        assertFalse(cached.exists());
        assertEquals("已清除缓存", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void schoolListIsStoredSearchedAndDated() throws Exception {
        String school = "{id:%d,schoolname:'%s',areaCode:'340100',jianpin:'%s',pinyin:'%s',index:'%s',enable:%b}";
        JSONObject list = json("{data:{maxTime:'1700000000000',add:[" + String.format(school, 1, "Anhui University", "ahdx", "anhuidaxue", "A", true)
                + "," + String.format(school, 2, "Closed School", "cs", "closedschool", "C", false) + "]}}");
        // The second school has enable false and is left out, so the answer holds one entry.
        JSONArray all = JSONArray.parseArray((String) await(call("AllSchoolList", list)));
        assertEquals(1, all.size());
        assertEquals("Anhui University", all.getJSONObject(0).getString("schoolname"));

        // An update entry with the same id 1 replaces that school, so a search by its new jianpin
        // hfdx finds the new name.
        list = json("{data:{update:[" + String.format(school, 1, "Hefei University", "hfdx", "hefeidaxue", "H", true) + "]}}");
        await(call("AllSchoolList", list));
        assertEquals("Hefei University", JSONArray.parseArray((String) await(call("SchoolListByKey", json("{key:'hfdx'}"))))
                .getJSONObject(0).getString("schoolname"));
        // Searching for closed returns an empty array: the disabled school is not matched.
        assertEquals("[]", await(call("SchoolListByKey", json("{key:'closed'}"))));
        // The update time is the maxTime from the first list, since the second list carried none.
        assertEquals("1700000000000", await(call("SchoolListUpdateTime", null)));
    }

    @Test
    public void netInfoTellsWhetherTheNetworkIsUp() {
        // Robolectric's default connectivity reports a connected network, so NET is true.
        assertEquals("{\"NET\":true}", call("NetInfo", null).get(0));
    }

    @Test
    public void jPushTagsBindTheDevice() throws Exception {
        // The push client is dropped here as well, so the binding goes through a client tied to
        // this test's application.
        JPushReceiverTest.forgetPushClient();
        call("JPushTags", json("{alia:'u42',tags:['school_1']}"));
        assertTrue(JPushReceiverTest.logged("JPush", "device alias u42, tags [school_1]"));
    }

    @Test
    public void checkUpdateAnswersWhetherTheServerHasANewerApp() throws Exception {
        // The server starts with no newer app; once version code 2 is seeded, the same call
        // answers true.
        assertEquals("{\"update\":false}", await(call("CheckUpdate", null)));
        server.setLatestApp(2, "2.0", File.createTempFile("app", ".apk"));
        assertEquals("{\"update\":true}", await(call("CheckUpdate", null)));
    }

    @Test
    public void openPhotoBrowerShowsThePicturesFromTheirThumbnails() {
        // Each location maps to a Rect of left x, top y, right x+width and bottom y+height: the
        // second one, 10, 20, 30, 40, becomes (10, 20, 40, 60).
        call("openPhotoBrower", json("{clickIndex:1,imageArray:['https://a.example/1.jpg','https://a.example/2.jpg'],"
                + "imageLocationArray:[{x:0,y:0,width:10,height:10},{x:10,y:20,width:30,height:40}]}"));
        Intent photos = shadowOf(app).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), photos.getComponent().getClassName());
        ArrayList<ThumbViewInfo> images = photos.getBundleExtra("imageInfo").getParcelableArrayList("images");
        assertEquals(new Rect(10, 20, 40, 60), images.get(1).getBounds());
        assertEquals(1, photos.getBundleExtra("imageInfo").getInt("currentIndex"));
    }

    @Test
    public void compressPhotoAnswersOneUriEachAndEmptyForAFailure() throws Exception {
        // A 3000 by 2000 JPEG is large enough that its compressed copy is expected to be smaller;
        // the second entry points at a file that does not exist.
        File picture = TestPictures.jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/big.jpg"), 3000, 2000);
        JSONArray photos = new JSONArray().fluentAdd(Uri.fromFile(picture).toString()).fluentAdd("file:///missing.jpg");
        JSONArray answer = JSONArray.parseArray((String) await(call("CompressPhoto", new JSONObject().fluentPut("photoArray", photos))));
        assertEquals(2, answer.size());
        assertTrue(answer.contains(""));
        // The test does not rely on answer order: whichever entry is not empty is read as the
        // compressed file's URI.
        File small = new File(Uri.parse(answer.getString(answer.indexOf("") == 0 ? 1 : 0)).getPath());
        assertTrue(small.length() > 0 && small.length() < picture.length());
    }

    @Test
    public void unknownActionsAreLoggedAndConstantsGiveTheServerAndScreen() {
        // An unknown action never calls back and is only logged under the NativeApiModule tag.
        assertTrue(call("fly", null).isEmpty());
        assertTrue(ShadowLog.getLogsForTag("NativeApiModule").toString().contains("无法识别的action fly"));

        // The constants carry the address the server was started on and the display height in
        // pixels.
        Map<String, Object> constants = module.getConstants();
        assertEquals(serverUrl, constants.get("serviceIp"));
        assertEquals(app.getResources().getDisplayMetrics().heightPixels, constants.get("screenHeight"));
    }
}
