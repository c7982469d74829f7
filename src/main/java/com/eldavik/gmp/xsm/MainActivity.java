/*
 * Hosts the React Native "GMP" component and sets up native services around it. onCreate
 * configures the status bar, a network receiver, a local broadcast receiver and Umeng analytics,
 * reads the stored user, then checks the required permissions. If those permissions are already
 * held, it runs the update checks and may start LocationService. Local broadcasts let other code
 * ask this activity to open a native page or log out. onDestroy undoes both receiver
 * registrations, clears the tracker's context and clears the React Native host.
 */
package com.eldavik.gmp.xsm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.facebook.react.ReactActivity;
import com.eldavik.gmp.xsm.app.NetWorkStateReceiver;
import com.eldavik.gmp.xsm.app.SystemApplication;
import com.eldavik.gmp.xsm.commonlib.permissions.utils.PermissionsUtil;
import com.eldavik.gmp.xsm.entity.LoginUserResult;
import com.eldavik.gmp.xsm.push.PushUtils;
import com.eldavik.gmp.xsm.reactnative.analytics.ShareModule;
import com.eldavik.gmp.xsm.service.LocationService;
import com.eldavik.gmp.xsm.service.LogService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import javax.annotation.Nullable;

import unnamed.ActivityTracker;
import unnamed.AppPrefs;
import unnamed.AppUpdater;
import unnamed.ArrayCallback;
import unnamed.Logger;
import unnamed.Permissions;
import unnamed.StatusBarUtil;
import unnamed.SystemUtils;
import unnamed.UpdateChecker;

/**
 * RN容器。
 */
public class MainActivity extends ReactActivity {

    /**
     * 打开原生页面的广播ACTION。
     */
    public static final String ACTION_OPEN_NATIVE_PAGE = "action_open_native_page";
    /**
     * 退出登录的
     */
    public static final String ACTION_LOGIN_OUT = "action_login_out";
    /**
     * 打开原生页面的 页面名字（必传）。
     */
    public static final String KEY_NATIVE_PAGE_NAME = "key_native_page_name";
    /**
     * 打开原生页面的 页面模式/类型（可选）。
     */
    public static final String KEY_OPEN_PAGE_TYPE = "key_open_page_type";

    /**
     * 广播通知收发器
     */
    private BroadcastReceiver actionReceiver = null;
    /**
     * 网络状态收发器。
     */
    private NetWorkStateReceiver netWorkStateReceiver;
    /**
     * Read once in onCreate from AppPrefs and never reassigned, so logout leaves it unchanged;
     * startLocationService only tests it for null.
     */
    private LoginUserResult loginUser;
    /**
     * These are the permissions checkPermissions tests before deciding whether
     * initAfterPermissions may run.
     */
    private String[] requiredPermissions = Permissions.REQUIRED_PERMISSIONS;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("MainActivity onCreate");
        //初始化第三方登录
        ShareModule.initSocialSDK(this);

        StatusBarUtil.setStatusBar(this, true);
        // Paired with setContext(null) in onDestroy so the tracker does not keep a destroyed
        // activity.
        ActivityTracker.getInstance().setContext(this);
        netWorkStateReceiver = new NetWorkStateReceiver();
        // Registered on this activity rather than the application, so onDestroy must unregister it
        // to avoid leaking the receiver.
        registerReceiver(netWorkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        /*间隔超过1秒算为两次打开*/
        //<editor-fold desc="友盟统计">
        MobclickAgent.setSessionContinueMillis(1000);
        // 设置统计场景类型为普通统计
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_DUM_NORMAL);

        MobclickAgent.openActivityDurationTrack(false);
        //</editor-fold>
        loginUser = AppPrefs.getUserInfo();

        // The field starts as null, so one receiver is built per activity instance, and onDestroy
        // passes that same object to unregisterReceiver.
        if (actionReceiver == null) {
            actionReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    Logger.debug("\u6536\u5230\u5e7f\u64ad action=" + action);
                    // Returning early keeps a null action out of the string switch, which would
                    // throw.
                    if (TextUtils.isEmpty(action)) {
                        return;
                    }

                    switch (action) {
                        case ACTION_OPEN_NATIVE_PAGE:
                            //具体类型不传，或者没有，则只取pageName。
                            String nativePageName = intent.getStringExtra(KEY_NATIVE_PAGE_NAME);
                            //原生页面模式/类型
                            String openPageType = intent.getStringExtra(KEY_OPEN_PAGE_TYPE);
                            Logger.debug("\u6536\u5230\u6253\u5f00\u539f\u751f\u9875\u9762\u7684\u5e7f\u64ad\u901a\u77e5,nativePageName=" + nativePageName);
                            // openNativePage switches on the name, so a null or empty name must
                            // stop here; a missing type is passed on as null.
                            if (TextUtils.isEmpty(nativePageName)) {
                                Logger.debug(" pageName is null");
                                return;
                            }
                            openNativePage(nativePageName, openPageType);
                            break;
                        case ACTION_LOGIN_OUT:
                            logout();
                            break;
                        default:
                            break;
                    }
                }
            };
        }
        //广播
        IntentFilter filter = new IntentFilter();
        //打开原生
        filter.addAction(MainActivity.ACTION_OPEN_NATIVE_PAGE);
        filter.addAction(MainActivity.ACTION_LOGIN_OUT);
        // LocalBroadcastManager.getInstance resolves to the application context, so this is the
        // same instance onDestroy unregisters from, even though it is given the activity there.
        LocalBroadcastManager.getInstance(SystemApplication.getAppContext()).registerReceiver(actionReceiver, filter);

        LogService.init();
        // Runs last because it may end the process or call initAfterPermissions, which relies on
        // loginUser having been read above.
        checkPermissions();
    }

    private void checkPermissions() {
        // When the check fails, neither callback calls initAfterPermissions; only the path where
        // the check passes does.
        if (!PermissionsUtil.hasPermissions(this, requiredPermissions)) {
            PermissionsUtil.requestPermissions(this, new ArrayCallback() {

                @Override
                public void onGranted(@NonNull String[] permissions) {
                    SystemUtils.reloadActivity(MainActivity.this);
                }

                @Override
                public void onDenied(@NonNull String[] permissions) {
                    //没有权限时，不能进入APP页面。
                    finish();
                    // Denial ends the whole process as well as the activity.
                    System.exit(0);
                }
            }, requiredPermissions);
        } else {
            initAfterPermissions();
        }
    }

    /**
     * 获取权限之后的操作。(检查更新)
     */
    private void initAfterPermissions() {
        //检查更新
        checkUpgrade();
        // This Handler is bound to the main looper because onCreate runs on that thread, so the
        // second update check fires on it 5000 ms after checkUpgrade has already run once.
        new Handler().postDelayed(() -> UpdateChecker.getInstance(MainActivity.this).checkUpdate(), 5000L);
        checkLocationPermission();
    }

    /**
     * 检查定位权限的方法定义。
     */
    private void checkLocationPermission() {
        // The service starts only when location permissions are already held here and, inside
        // startLocationService, a stored user exists; otherwise nothing starts.
        if (PermissionsUtil.hasPermissions(this, Permissions.LOCATION_PERMISSIONS)) {
            startLocationService();
        }
    }

    /**
     * 开启定位服务
     */
    private void startLocationService() {
        // A null value means no user was stored when onCreate ran, so no location service is
        // started.
        if (loginUser != null) {
            Intent intent = new Intent(this, LocationService.class);
            startService(intent);
        }
    }

    /**
     * 原生页面之间的跳转
     **/
    private void openNativePage(String pageName, String pageType) {
        Logger.debug("\u8df3\u8f6c\u5230\uff1a" + pageName + " ,type=" + pageType);
        // pageName is non-null here because the receiver returns early on an empty name; pageType
        // is used only in the log line above.
        switch (pageName) {
            case "ChooseSchool":
                //选择学校界面
                break;
            default:
                // Any name other than "ChooseSchool" falls through to this log line, with no
                // navigation.
                Logger.debug("\u627e\u4e0d\u5230\u5bf9\u5e94\u7684pageName");
                break;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the onResume call so Umeng can time the span between resume and pause.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    private void checkUpgrade() {
        //检查APP更新
        AppUpdater.getInstance().checkUpdate(true,this);
    }

    /**
     * 友盟分享的回调。
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results from screens opened through Umeng share or login so its callbacks fire;
        // super runs first so React Native also sees the result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("MainActivity onDestroy");
        ActivityTracker.getInstance().setContext(null);
        // Matches the registerReceiver call in onCreate; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(netWorkStateReceiver);
        //解注册广播
        if (actionReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
        }

        //释放RN
        SystemApplication.getInstance().getReactNativeHost().clear();
    }

    public static void relaunch(Activity activity) {
        // An application-context Intent is fine here because startActivity is called on an
        // Activity, so no new-task flag is needed; finish then drops the caller from the back
        // stack.
        activity.startActivity(new Intent(SystemApplication.getAppContext(), MainActivity.class));
        // 结束当前页面
        activity.finish();
    }
    //----------------------------登出--------------------------------
    private void logout() {
        //更新本地登出状态
        Logger.debug("\u9000\u51fa\u767b\u5f55");
        // Reached only through the ACTION_LOGIN_OUT local broadcast; the stored login data is
        // emptied and the login flag cleared before the other activities are closed.
        AppPrefs.setLoginData("");
        AppPrefs.setLogin(false);
        //解绑推送设备id
        PushUtils.getPush(this).init();

        //退出除了主页面的其他页面
        SystemApplication.finishOtherActivities(MainActivity.class);
    }


    /**
     * ReactActivity uses this name to choose which registered JS component to mount.
     */
    @Override
    @Nullable
    protected String getMainComponentName() {
        /*  注册到JS层的AppName值 */
        return "GMP";
    }

}
