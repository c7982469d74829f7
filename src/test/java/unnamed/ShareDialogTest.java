/*
 * Robolectric tests of ShareDialog and the sharers made by SharerFactory. Each test starts a plain
 * Activity with storage permission granted and fakes installed apps through the package manager
 * shadow. It then shares a SocialShareBean and checks either the last ShareAction (platform,
 * title, text, URL, thumbnail) or the results collected in order by the shared callback. A failed
 * share must leave ShareAction.getLastShare() unchanged.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;

import com.eldavik.gmp.xsm.R;
import com.eldavik.gmp.xsm.share.SocialShareBean;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    private static final String PAGE = "http://example.test/page?ncpsharebutton=1";

    private Activity activity;
    /**
     * Records each result in arrival order: "cancel", "success", or the failure reason itself, so
     * a test can compare the whole list as one string.
     */
    private final List<String> outcomes = new ArrayList<>();
    private final ShareCallback callback = new ShareCallback() {
        @Override
        public void onCancel() {
            outcomes.add("cancel");
        }

        @Override
        public void onFailure(String reason) {
            outcomes.add(reason);
        }

        @Override
        public void onSuccess() {
            outcomes.add("success");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Storage permission is granted up front because the QQ and Qzone sharers stop and ask for
        // it otherwise; the last test withdraws it.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Registers a bare PackageInfo carrying only the package name, which is enough for a sharer to
     * see the app as installed.
     */
    private void install(String... packages) {
        for (String name : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(activity.getPackageManager()).installPackage(info);
        }
    }

    /** Opens the dialog and routes each target to its sharer, as the browser screens do. */
    private ShareDialog openDialog(final SocialShareBean bean) {
        // A new dialog is opened for every target because clicking a target closes the dialog.
        ShareDialog dialog = new ShareDialog(activity);
        dialog.show();
        dialog.setOnShareListener(new ShareDialog.ShareListener() {
            @Override
            public void onWeixinClick() {
                SharerFactory.createWeixin(activity).share(bean, callback);
            }

            @Override
            public void onWeixinCircleClick() {
                SharerFactory.createWeixinCircle(activity).share(bean, callback);
            }

            @Override
            public void onSinaWeiboClick() {
                SharerFactory.createSinaWeibo(activity).share(bean, callback);
            }

            @Override
            public void onQqClick() {
                SharerFactory.createQq(activity).share(bean, callback);
            }

            @Override
            public void onQzoneClick() {
                SharerFactory.createQzone(activity).share(bean, callback);
            }
        });
        return dialog;
    }

    @Test
    public void eachTargetSharesThePageToItsPlatform() {
        // All three packages are installed so that no target fails for a missing app.
        install("com.tencent.mm", "com.tencent.mobileqq", "com.sina.weibo");
        // The image is a drawable resource id here, so the thumbnail's source is expected to be
        // that same id.
        SocialShareBean page = new SocialShareBean("Title", "Text", R.drawable.icon_default_picture, PAGE);
        int[] targets = {R.id.tvShareToWeixin, R.id.tvShareToWeixinCircle, R.id.tvShareToSinaWb,
                R.id.tvShareToQQ, R.id.tvShareToQzone};
        SHARE_MEDIA[] platforms = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA,
                SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};
        // targets[i] and platforms[i] are paired by index: the button at i must produce a share to
        // the platform at i.
        for (int i = 0; i < targets.length; i++) {
            ShareDialog dialog = openDialog(page);
            dialog.findViewById(targets[i]).performClick();
            assertFalse(dialog.isShowing());
            ShareAction share = ShareAction.getLastShare();
            assertEquals(platforms[i], share.getPlatform());
            assertEquals("Title", share.getMedia().getTitle());
            assertEquals("Text", share.getMedia().getDescription());
            assertEquals(PAGE, share.getMedia().toUrl());
            assertEquals(R.drawable.icon_default_picture, share.getMedia().getThumbImage().getSource());
        }
    }

    @Test
    public void shareResultsReachTheCallback() {
        install("com.tencent.mm");
        // This time the image is given as a picture URL rather than a resource id.
        SocialShareBean page = new SocialShareBean("Title", "Text", "http://example.test/a.png", PAGE);
        // RESULT_OK maps to success and RESULT_CANCELED to cancel; any other code, 5 here, becomes
        // a failure with the message checked below.
        int[] answers = {Activity.RESULT_OK, Activity.RESULT_CANCELED, 5};
        for (int answer : answers) {
            SharerFactory.createWeixin(activity).share(page, callback);
            // Each answer comes back through UMShareAPI's onActivityResult, as the activity would
            // pass it on after the share screen closes.
            UMShareAPI.get(activity).onActivityResult(10103, answer, null);
        }
        assertEquals("[success, cancel, 分享失败了]", outcomes.toString());
    }

    @Test
    public void missingAppOrBadDataFailsWithoutSharing() {
        // Snapshot of the last share, so the test can prove that none of the three failing calls
        // started a share.
        ShareAction before = ShareAction.getLastShare();
        // No app is installed yet, so the Sina share fails on the missing app before its data is
        // looked at.
        SharerFactory.createSinaWeibo(activity).share(new SocialShareBean("T", "C", 1, PAGE), callback);
        install("com.tencent.mm");
        // Weixin is installed now; a null image fails first, then a null page URL fails second.
        SharerFactory.createWeixin(activity).share(new SocialShareBean("T", "C", null, PAGE), callback);
        SharerFactory.createWeixin(activity).share(new SocialShareBean("T", "C", 1, null), callback);
        assertEquals("[未安装应用, 图片格式不正确, 分享地址不能为null]", outcomes.toString());
        assertSame(before, ShareAction.getLastShare());
    }

    @Test
    public void qqNeedsStoragePermissionButNotTheAppForQzone() {
        // With the permission denied, the Qzone share shows a toast, requests
        // WRITE_EXTERNAL_STORAGE and shares nothing.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShareAction before = ShareAction.getLastShare();
        SharerFactory.createQzone(activity).share(new SocialShareBean("T", "C", 1, PAGE), callback);
        assertEquals("需要存储权限", ShadowToast.getTextOfLatestToast());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertSame(before, ShareAction.getLastShare());

        // QQ's package is never installed in this test, yet the Qzone share goes through once the
        // permission is granted.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SharerFactory.createQzone(activity).share(new SocialShareBean("T", "C", 1, PAGE), callback);
        assertEquals(SHARE_MEDIA.QZONE, ShareAction.getLastShare().getPlatform());
    }
}
