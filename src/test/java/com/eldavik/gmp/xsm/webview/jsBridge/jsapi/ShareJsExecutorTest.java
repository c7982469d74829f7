/*
 * Tests the share bridge method under Robolectric: the request's type picks the share platform,
 * and its title, text, url and first image fill the web media of an Umeng ShareAction. Each call
 * builds a fresh ShareJsExecutor on the activity and returns its reply string. Tests read what was
 * shared from ShareAction.getLastShare and what the user saw from the latest toast.
 */
package com.eldavik.gmp.xsm.webview.jsBridge.jsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import com.eldavik.gmp.xsm.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class ShareJsExecutorTest {

    /**
     * Expected reply both for a share that was started and for JSON that fails to parse; both
     * carry code -1.
     */
    private static final String STARTED = "{\"code\":\"-1\", \"message\":\"分享失败\"}";
    /**
     * Expected reply for an unknown type or an unknown method name, with no share built.
     */
    private static final String BAD_PARAMETERS = "{\"code\":\"-1\", \"message\":\"分享参数不正确\"}";

    private Activity activity;

    @Before
    public void setUp() {
        // AppPrefs is initialised before any executor runs.
        AppPrefs.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Installs the package that type 4 shares to; type 1 finds nothing installed, which
        // failuresAndCancelsAreShownToTheUser relies on for its toast.
        shadowOf(activity.getPackageManager()).installPackage(qq);
    }

    /** Calls wanxiao_share.shareTo as a page does. */
    private String call(String method, String json) {
        ShareJsExecutor executor = new ShareJsExecutor(new WebView(activity));
        executor.setContext(activity);
        return executor.executeBindMethod(method, json);
    }

    @Test
    public void sharesThePageToThePlatformItsTypeNames() {
        String reply = call("shareTo", "{\"type\":\"4\",\"title\":\"Title\",\"text\":\"Text\","
                + "\"url\":\"http://example.test/a\",\"images\":[{\"url\":\"http://example.test/a.png\"}]}");
        assertEquals(STARTED, reply);
        ShareAction share = ShareAction.getLastShare();
        assertEquals(SHARE_MEDIA.QQ, share.getPlatform());
        assertEquals("Title", share.getMedia().getTitle());
        assertEquals("Text", share.getMedia().getDescription());
        assertEquals("http://example.test/a", share.getMedia().toUrl());
        assertEquals("http://example.test/a.png", share.getMedia().getThumbImage().getSource());
    }

    @Test
    public void missingFieldsShareTheDefaults() {
        // Only the type is given, so title, text, url and thumbnail take the defaults asserted
        // below: an empty url and the share_log drawable.
        call("shareTo", "{\"type\":\"5\"}");
        UMWeb web = ShareAction.getLastShare().getMedia();
        assertEquals(SHARE_MEDIA.QZONE, ShareAction.getLastShare().getPlatform());
        assertEquals("给校园卡充值的APP，还能给女神点赞，你造吗？戳戳戳下载", web.getTitle());
        assertEquals("用完美校园，赢好礼", web.getDescription());
        assertEquals("", web.toUrl());
        assertEquals(R.drawable.share_log, web.getThumbImage().getSource());
    }

    @Test
    public void badTypeOrMethodSharesNothing() {
        ShareAction before = ShareAction.getLastShare();
        assertEquals(BAD_PARAMETERS, call("shareTo", "{\"type\":\"9\",\"url\":\"http://example.test/a\"}"));
        assertEquals(BAD_PARAMETERS, call("share", "{\"type\":\"4\",\"url\":\"http://example.test/a\"}"));
        // Cut-off JSON returns STARTED yet builds no share, as the assertSame below checks.
        assertEquals(STARTED, call("shareTo", "{\"type\":"));
        assertSame(before, ShareAction.getLastShare());
    }

    @Test
    public void failuresAndCancelsAreShownToTheUser() {
        call("shareTo", "{\"type\":\"1\",\"url\":\"http://example.test/a\"}");
        assertEquals("未安装应用", ShadowToast.getTextOfLatestToast());
        call("shareTo", "{\"type\":\"4\",\"url\":\"http://example.test/a\"}");
        // Request code 10103 with RESULT_CANCELED goes through UMShareAPI to the share listener,
        // which shows the cancel toast.
        UMShareAPI.get(activity).onActivityResult(10103, Activity.RESULT_CANCELED, null);
        assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
    }
}
