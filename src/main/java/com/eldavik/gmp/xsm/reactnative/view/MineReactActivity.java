/*
 * Concrete host that always shows the component registered as "GMP" and passes the page name from
 * its starting intent as the "page" launch option. Before the base onCreate sets up React Native,
 * it applies an optional window animation and registers a local broadcast receiver for two
 * actions, opening a native page or a cloud app, and it unregisters that receiver in onDestroy.
 * start() is the entry point for launching it with a page name and an animation flag.
 */
package com.eldavik.gmp.xsm.reactnative.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.eldavik.gmp.xsm.R;
import com.eldavik.gmp.xsm.app.SystemApplication;
import com.eldavik.gmp.xsm.cloudapp.CloudAppInfo;
import com.eldavik.gmp.xsm.reactnative.base.BaseReactActivity;

import unnamed.Logger;

/**
 * <B>类描述：</B> 宿主
 * RN 页面<BR>
 */

public class MineReactActivity extends BaseReactActivity {

    // 原生页面打开的WebView Activity的请求码
    public static final int OPEN_PAGE_REQUEST_CODE = 0X999;
    /**
     * Intent extra read in onCreate and forwarded to JavaScript as the "page" launch option.
     */
    public static final String KEY_PAGE_NAME = "key_page_name";
    public static final String KEY_NATIVE_PAGE_NAME = "key_native_page_name";
    public static final String KEY_OPEN_PAGE_TYPE = "key_open_page_type";
    public static final String ACTION_OPEN_CLOUD_APP = "action_open_cloud_app";
    public static final String ACTION_OPEN_NATIVE_PAGE = "action_open_native_page";
    public static final String INTENT_CLOUD_APP_INFO = "intent_cloud_app_info";
    private static final String KEY_IS_WITH_ANIM = "key_is_with_anim";
    /**
     * Read before super.onCreate, because the base calls resolveLaunchOptions during its own
     * onCreate and needs this value.
     */
    private String pageName;

    private BroadcastReceiver navigationReceiver = null;

    @Override
    protected String resolveComponentName() {
        return "GMP";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        pageName = getIntent().getStringExtra(KEY_PAGE_NAME);
        Logger.debug("获取打开RN页面名称为：" + pageName);
        boolean isWithAnim = getIntent().getBooleanExtra(KEY_IS_WITH_ANIM, false);
        if (isWithAnim) {
            // The window animation is set before super.onCreate builds the content view.
            WindowManager.LayoutParams wl = getWindow().getAttributes();
            wl.windowAnimations = R.style.enterandentrance;  // 切换activity时加入对应的动画
            getWindow().setAttributes(wl);
        }
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(SystemApplication.getAppContext());

        // The null check means one instance builds its receiver at most once.
        if (navigationReceiver == null) {
            navigationReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // Broadcasts without an action are ignored.
                    if (TextUtils.isEmpty(action)) {
                        return;
                    }
                    switch (action) {
                        //打开原生页面
                        case ACTION_OPEN_NATIVE_PAGE:
                            // This local shadows the field, so a native-page request never changes
                            // the page name sent to JavaScript.
                            String pageName = intent.getStringExtra(KEY_NATIVE_PAGE_NAME);
                            String openPageType = intent.getStringExtra(KEY_OPEN_PAGE_TYPE);
                            Logger.debug("收到打开原生页面的广播通知,nativePageName=" + pageName);
                            // An empty or missing native page name stops handling before
                            // jumpToPage.
                            if (TextUtils.isEmpty(pageName)) {
                                Logger.debug(" pageName is null");
                                return;
                            }
                            jumpToPage(pageName, openPageType);
                            break;
                        // 打开云应用
                        case ACTION_OPEN_CLOUD_APP:
                            // A missing extra yields null, which is passed on unchanged.
                            CloudAppInfo appInfo = (CloudAppInfo) intent.getSerializableExtra(INTENT_CLOUD_APP_INFO);
                            openCloudApp(appInfo);
                            break;
                        default:
                            break;
                    }
                }
            };


        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_OPEN_NATIVE_PAGE);
        filter.addAction(ACTION_OPEN_CLOUD_APP);
        // LocalBroadcastManager keeps one instance per process, so onDestroy can unregister
        // through this activity's context.
        localBroadcastManager.registerReceiver(navigationReceiver, filter);
        // Called last so pageName is already set when the base calls resolveLaunchOptions.
        super.onCreate(savedInstanceState);

    }


    @Override
    protected Bundle resolveLaunchOptions() {
        // Always returns a fresh bundle; "page" holds null when the intent had no page name.
        Bundle bundle = new Bundle();
        bundle.putString("page", pageName);
        return bundle;
    }


    /**
     * 从其他activity中打开本activity
     *
     * @param context    上下文
     * @param pageName   RN 页面名称
     * @param isWithAnim 是否带切换动画
     */
    public static void start(Context context, String pageName, boolean isWithAnim) {
        // Built on the application context and marked NEW_TASK so callers need not be activities.
        Intent intent = new Intent(SystemApplication.getAppContext(), MineReactActivity.class);

        intent.putExtra(KEY_PAGE_NAME, pageName);
        intent.putExtra(KEY_IS_WITH_ANIM, isWithAnim);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 跳转到指定页面
     *
     * @param pageName 页面名称
     * @param type     打开方式
     */
    private void jumpToPage(String pageName, String type) {
        Logger.debug("跳转到：" + pageName + " ,type=" + type);

    }


    @Override
    public void onDestroy() {
        // The receiver is removed after the base has torn down React Native.
        super.onDestroy();
        if (navigationReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(navigationReceiver);
        }
    }

    private void openCloudApp(CloudAppInfo appInfo) {

    }
}
