package com.eldavik.gmp.xsm.webview.jsBridge.jsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.eldavik.gmp.xsm.R;
import com.eldavik.gmp.xsm.entity.LoginUserResult;
import com.eldavik.gmp.xsm.webview.WXWebView;
import com.eldavik.gmp.xsm.webview.WebViewActivity;
import com.eldavik.gmp.xsm.widget.TitleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import unnamed.AppPrefs;
import unnamed.H5CacheDaoTest;
import unnamed.JsBinder;

/** Each JS API as a page calls it: on the object the browser registered under its binder name. */
@RunWith(RobolectricTestRunner.class)
public class JsApiHelperTest {

    private ActivityController<WebViewActivity> controller;
    private WebViewActivity activity;
    private WXWebView webView;
    private TitleView titleView;

    @Before
    public void openPage() throws Exception {
        LoginUserResult user = new LoginUserResult();
        user.setUserId(7);
        user.setNickName("Ann");
        user.setBindMobile(true);
        user.setMobile("13800000000");
        AppPrefs.setUserInfo(user);
        AppPrefs.setToken("tok");
        H5CacheDaoTest.forgetCache();  // the config store keeps the database of the test that made it
        controller = Robolectric.buildActivity(WebViewActivity.class, new Intent()
                .putExtra(WebViewActivity.WEB_PATH_KEY, "https://m.campus.example/page")).setup();
        activity = controller.get();
        webView = activity.findViewById(R.id.webViewExpert);
        titleView = activity.findViewById(R.id.titleView);
    }

    /** window.<binder>.executeBindMethod(method, arg), then the UI thread runs what it posted. */
    private String call(String binder, String method, String arg) {
        // The binder runs on the test thread. Idling then runs whatever it posted to the UI
        // thread, as a page would see it.
        String answer = ((JsBinder) shadowOf(webView).getJavascriptInterface(binder)).executeBindMethod(method, arg);
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    private String lastUrl() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void activityEventsReachTheExecutors() {
        // The scanner result comes back through the activity's onActivityResult and reaches the
        // page as javascript:onScan('690').
        call("wanxiao_scanBarcode", "scanBarcode", "{\"parCallBack\":\"onScan\"}");
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "690"));
        assertEquals("javascript:onScan('690')", lastUrl());

        // a file input of the page
        final Uri[][] chosen = new Uri[1][];
        // A file input's chooser result must reach the WebView's callback as a Uri array.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> chosen[0] = uris,
                new WebChromeClient.FileChooserParams() {
                    public int getMode() { return MODE_OPEN; }
                    public String[] getAcceptTypes() { return new String[]{"image/*"}; }
                    public boolean isCaptureEnabled() { return false; }
                    public CharSequence getTitle() { return null; }
                    public String getFilenameHint() { return null; }
                    public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
                });
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertEquals(Uri.parse("content://media/1"), chosen[0][0]);

        // The activity's pause and resume are passed on to the WebView.
        controller.pause();
        assertTrue(shadowOf(webView).wasOnPauseCalled());
        controller.newIntent(new Intent()).resume();
        assertTrue(shadowOf(webView).wasOnResumeCalled());

        // The receiver registered here must be gone after destroy. The broadcast then changes
        // nothing, and the last address is still the scan callback.
        call("wanxiao_callback", "commonCallback", "onDone");
        activity.finish();
        controller.pause().stop().destroy();
        new CallbackParameter().send(RuntimeEnvironment.getApplication(), "js_callback");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onScan('690')", lastUrl());
    }

    @Test
    public void authenGivesTheSessionAndTheUser() {
        AppPrefs.setSession("sess");
        // getToken answers with the session, not the token set when the page opened.
        assertEquals("sess", call("wanxiao_authen", "getToken", null));
        JSONObject json = JSONObject.parseObject(call("wanxiao_authen", "getUserJsonValue", null));
        assertEquals("Ann", json.getString("name"));
        assertEquals("tok", json.getString("token"));
        assertEquals("13800000000", json.getString("mobile"));
        assertEquals(7, json.getIntValue("id"));

        AppPrefs.getUserInfo().setBindMobile(false);
        // With bindMobile false the mobile field is present but empty.
        assertEquals("", JSONObject.parseObject(call("wanxiao_authen", "getUserJsonValue", null)).getString("mobile"));
        // An unknown method name throws rather than returning an empty answer.
        assertThrows(UnsupportedOperationException.class, () -> call("wanxiao_authen", "other", null));
    }

    @Test
    public void closeActivityClosesThePage() {
        call("wanxiao_default", "closeActivity", null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void setTitleShowsTheTitle() {
        // The answer is the string "true", not a boolean.
        assertEquals("true", call("wanxiao_title", "setTitle", "Grades"));
        assertEquals("Grades", titleView.getTitleTextView().getText().toString());
    }

    @Test
    public void oneMenuItemIsAButtonThatOpensItsUrl() {
        // A single item with a url becomes a text button, with its image hidden, that loads that
        // url.
        assertEquals("true", call("wanxiao_menu", "setMenu", "[{\"title\":\"Help\",\"url\":\"https://m.campus.example/help\"}]"));
        assertEquals(View.VISIBLE, titleView.getRightLayout().getVisibility());
        assertEquals(View.VISIBLE, titleView.getRightTextView().getVisibility());
        assertEquals(View.GONE, titleView.getRightImageView().getVisibility());
        assertEquals("Help", titleView.getRightTextView().getText().toString());
        titleView.getRightLayout().performClick();
        assertEquals("https://m.campus.example/help", lastUrl());

        call("wanxiao_menu", "hideMenu", null);
        assertEquals(View.GONE, titleView.getRightLayout().getVisibility());
        call("wanxiao_menu", "showMenu", null);
        assertEquals(View.VISIBLE, titleView.getRightLayout().getVisibility());
        // a new page takes the menu away
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://m.campus.example/next", null);
        assertEquals(View.GONE, titleView.getRightLayout().getVisibility());

        // An icon item shows the image and hides the text.
        call("wanxiao_menu", "setMenu", "[{\"title\":\"Help\",\"icon\":\"https://m.campus.example/i.png\"}]");
        assertEquals(View.VISIBLE, titleView.getRightImageView().getVisibility());
        assertEquals(View.GONE, titleView.getRightTextView().getVisibility());
    }

    @Test
    public void severalMenuItemsDropDownAList() {
        // Two or more items show the menu icon, and a tap opens a popup list instead of loading a
        // url.
        call("wanxiao_menu", "setMenu", "[{\"title\":\"A\",\"url\":\"https://m.campus.example/a\"},"
                + "{\"title\":\"B\",\"url\":\"https://m.campus.example/b\"}]");
        assertEquals(R.drawable.common_icon_menu_black,
                shadowOf(titleView.getRightImageView().getDrawable()).getCreatedFromResId());
        titleView.getRightLayout().performClick();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the second item, so its url "b" loads.
        list.performItemClick(null, 1, 1);
        assertEquals("https://m.campus.example/b", lastUrl());
    }

    @Test
    public void setMenu1TapCallsThePageWithTheItemId() {
        // A tap calls wanxiao._setMenu1 with the item's id, not with a url.
        call("wanxiao_menu1", "setMenu1", "{\"data\":[{\"id\":\"m1\",\"title\":\"Edit\"}]}");
        titleView.getRightLayout().performClick();
        assertEquals("javascript:wanxiao._setMenu1('m1')", lastUrl());
    }

    @Test
    public void setNavbarColorPaintsTheBarAndItsIcons() {
        // A light type paints the bar in the given colour and turns the title and close icon
        // white.
        call("wanxiao_navbar", "setNavbarColor", "{\"color\":\"3366ff\",\"navbarType\":\"light\"}");
        ShapeDrawable bar = (ShapeDrawable) activity.findViewById(R.id.ll_header).getBackground();
        assertEquals(Color.parseColor("#3366ff"), bar.getPaint().getColor());
        assertEquals(Color.WHITE, titleView.getTitleTextView().getCurrentTextColor());
        assertEquals(R.drawable.common_icon_close_white,
                shadowOf(titleView.getLeftImageView().getDrawable()).getCreatedFromResId());

        // A normal type turns the close icon back to black.
        call("wanxiao_navbar", "setNavbarColor", "{\"color\":\"ffffff\",\"navbarType\":\"normal\"}");
        assertEquals(R.drawable.common_icon_close_black,
                shadowOf(titleView.getLeftImageView().getDrawable()).getCreatedFromResId());
    }

    @Test
    public void setNavbarColorTakesAHashAndKeepsTheBarForAnUnknownColor() {
        // A leading "#" is accepted as well as a bare hex value.
        call("wanxiao_navbar", "setNavbarColor", "{\"color\":\"#3366ff\",\"navbarType\":\"light\"}");
        // A colour that does not parse leaves the previous bar colour in place, with no error.
        call("wanxiao_navbar", "setNavbarColor", "{\"color\":\"orange\",\"navbarType\":\"normal\"}");
        ShapeDrawable bar = (ShapeDrawable) activity.findViewById(R.id.ll_header).getBackground();
        assertEquals(Color.parseColor("#3366ff"), bar.getPaint().getColor());
    }

    @Test
    public void configIsStoredAndGivenBack() {
        // Setting the same key again replaces the earlier value.
        call("wanxiao_config", "setConfig", "{\"key\":\"theme\",\"value\":\"dark\"}");
        call("wanxiao_config", "setConfig", "{\"key\":\"theme\",\"value\":\"light\"}");
        call("wanxiao_config", "getConfig", "{\"key\":\"theme\"}");
        assertEquals("javascript:wanxiao._getConfig('light')", lastUrl());

        // The value Ann's 50% C:\docs must survive being put inside a javascript: url.
        call("wanxiao_config", "setConfig", "{\"key\":\"note\",\"value\":\"Ann's 50% C:\\\\docs\"}");
        call("wanxiao_config", "getConfig", "{\"key\":\"note\"}");
        // The quote gains a backslash, % becomes %25 and the backslash is doubled, giving Ann\'s
        // 50%25 C:\\docs.
        assertEquals("javascript:wanxiao._getConfig('Ann\\'s 50%25 C:\\\\docs')", lastUrl());
    }

    @Test
    public void commonCallbackHearsTheAppsResult() {
        // as Android 14 does for an app that targets it
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        // With the check on, commonCallback's receiver registration must carry an export flag or
        // it throws.
        try {
            assertEquals("", call("wanxiao_callback", "commonCallback", "onDone"));
        } finally {
            // This is cleared even on failure, so later tests run without the stricter check.
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
        CallbackParameter result = new CallbackParameter();
        result.setType("pay");
        result.setCode(0);
        result.setMessage("ok");
        // The result reaches the page as its JSON string passed to the function named in
        // commonCallback.
        result.send(RuntimeEnvironment.getApplication(), "js_callback");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onDone('" + result.toJsonString() + "')", lastUrl());
    }

    @Test
    public void getDeviceInfoAnswersThePageCallback() {
        // The direct answer is empty. The info goes to the named page function instead.
        assertEquals("", call("wanxiao_getDeviceInfo", "getDeviceInfo", "onInfo"));
        String url = lastUrl();
        assertTrue(url, url.startsWith("javascript:onInfo('{") && url.endsWith("}')"));
        // This strips "javascript:onInfo('" and the closing "')" to leave the JSON.
        JSONObject info = JSONObject.parseObject(url.substring("javascript:onInfo('".length(), url.length() - 2));
        assertEquals("Android", info.getString("dev_type"));
        // Resolution is given as width*height, for example 480*800.
        assertTrue(info.getString("resolution").matches("\\d+\\*\\d+"));
    }

    @Test
    public void networkStatusTellsWhetherAndHowThePhoneIsOnline() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric starts with a connected mobile network.
        JSONObject online = JSONObject.parseObject(call("wanxiao_networkStatus", "getNetworkStatus", null));
        assertTrue(online.getBooleanValue("NET"));
        assertEquals("mobile", online.getString("network"));
        // Without an active network the answer is exactly {"NET":false,"network":"no"}.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("{\"NET\":false,\"network\":\"no\"}", call("wanxiao_networkStatus", "getNetworkStatus", null));
    }
}
