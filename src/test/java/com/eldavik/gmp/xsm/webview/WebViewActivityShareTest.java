/*
 * Drives WebViewActivity under Robolectric to check the share button in its title bar. The helper
 * open sets up the app preferences and database, starts the activity on a page address, and fires
 * the page-finished callback by hand, because the shadow web view loads nothing. It then returns
 * the title bar, so every state read from it comes after that callback. One test turns the query
 * parameters ncpsharebutton, ncptitle and ncpcontent into a share sent to the chosen target; the
 * other checks that without ncpsharebutton the right-hand button is not visible.
 */
package com.eldavik.gmp.xsm.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.eldavik.gmp.xsm.R;
import com.eldavik.gmp.xsm.widget.TitleView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppPrefs;
import unnamed.DbManager;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityShareTest {

    private WebViewActivity activity;

    /** Opens the page in the browser and lets it finish loading; returns the browser's title bar. */
    private TitleView open(String page) {
        AppPrefs.init(RuntimeEnvironment.getApplication());
        DbManager.getInstance().init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(WebViewActivity.WEB_PATH_KEY, page);
        activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WXWebView webView = activity.findViewById(R.id.webViewExpert);
        // The page-finished callback gets the same address that was passed in the intent, so its
        // query parameters are what the share button reads.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, page);
        return activity.findViewById(R.id.titleView);
    }

    @Test
    public void pageWithShareButtonSharesToTheChosenTarget() {
        String page = "http://example.test/page?ncpsharebutton=1&ncptitle=Title&ncpcontent=Text";
        TitleView titleView = open(page);
        // Storage permission and the installed package are set after open but before the click
        // that starts sharing.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(activity.getPackageManager()).installPackage(qq);
        assertEquals(View.VISIBLE, titleView.getRightLayout().getVisibility());
        titleView.getRightLayout().performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvShareToQQ).performClick();

        // getLastShare returns the most recently built ShareAction: "Title" from ncptitle, "Text"
        // from ncpcontent, the full page address as link and the default picture as thumbnail.
        ShareAction share = ShareAction.getLastShare();
        assertEquals(SHARE_MEDIA.QQ, share.getPlatform());
        assertEquals("Title", share.getMedia().getTitle());
        assertEquals("Text", share.getMedia().getDescription());
        assertEquals(page, share.getMedia().toUrl());
        assertEquals(R.drawable.icon_default_picture, share.getMedia().getThumbImage().getSource());
    }

    @Test
    public void pageWithoutTheKeyShowsNoShareButton() {
        TitleView titleView = open("http://example.test/page?ncptitle=Title");
        assertNotEquals(View.VISIBLE, titleView.getRightLayout().getVisibility());
    }
}
