/*
 * Hosts one React Native component full-screen in a plain Activity, with subclasses supplying the
 * component name and launch options through two abstract hooks. onCreate builds a
 * ReactInstanceManager owned by this activity alone, registers a listener that captures the
 * ReactContext once it exists, and starts the app in a ReactRootView used as the content view. The
 * resume, pause, destroy, new-intent, back and activity-result callbacks are forwarded to that
 * manager. sendEvent pushes named events to JavaScript through the captured context, and
 * permission results fan out to the listeners stored by setPermissionListener and the
 * three-argument requestPermissions.
 */
package com.eldavik.gmp.xsm.reactnative.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.widget.Toast;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.devsupport.DoubleTapReloadRecognizer;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.facebook.react.shell.MainReactPackage;

import unnamed.CustomReactPackage;
import unnamed.NativeModulesPackage;
import unnamed.PermissionListenerHost;
import unnamed.Logger;
import unnamed.StatusBarUtil;
import unnamed.ExtraReactPackage;

/**
 *
 * <B>类描述：</B> 宿主ReactNativeActivity<BR>
 */

public abstract class BaseReactActivity extends Activity implements DefaultHardwareBackBtnHandler,
        PermissionAwareActivity, PermissionListenerHost {

    // 覆盖层权限请求码
    public static final int OVERLAY_PERMISSION_REQUEST_CODE = 1111;

    // 对话框提示信息
    private static final String OVERLAY_REQUIRED_MESSAGE = "Overlay permissions need to be granted in order for react native apps to run in dev mode.";
    /**
     * Shown as a long toast in onActivityResult when the overlay request code returns with overlay
     * drawing allowed.
     */
    private static final String OVERLAY_GRANTED_MESSAGE = "Overlay permissions have been granted.";
    /**
     * Created in onCreate and set as the content view; nulled in onDestroy right after its React
     * app is unmounted.
     */
    private ReactRootView rootView;

    // 是否支持双击刷新
    @Nullable
    private DoubleTapReloadRecognizer doubleTapRecognizer;
    /**
     * Stays null until eventListener fires, so sendEvent calls made before the context is
     * initialized only log and send nothing.
     */
    private ReactContext reactContext;

    // 权限请求回调对象
    @Nullable
    private PermissionListener permissionListener;
    /**
     * Set by the three-argument requestPermissions and kept apart from permissionListener, so each
     * result reaches both, this one first; neither is cleared after a result.
     */
    @Nullable
    private PermissionListener pendingPermissionListener;

    // 需要展示的 RN 组件名称
    private String componentName;
    /**
     * May be null; passed unchanged as the initial props of the root component, and reused if the
     * app is started again after an overlay grant.
     */
    private Bundle launchOptions;
    private ReactInstanceManager reactInstanceManager;
    /**
     * Kept in a field as well as added to the manager; nothing else in this class reads it.
     */
    private CustomReactPackage customPackage;

    /**
     * 监听RN module初始化结果
     */
    private final ReactInstanceManager.ReactInstanceEventListener eventListener = new ReactInstanceManager.ReactInstanceEventListener() {
        @Override
        public void onReactContextInitialized(ReactContext context) {
            // Runs once the manager has built its context; from then on sendEvent can reach
            // JavaScript.
            reactContext = context;
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both hooks run after super.onCreate, so a subclass can read its intent or set fields
        // before calling super and have them seen here.
        componentName = resolveComponentName();
        launchOptions = resolveLaunchOptions();
        // A null name fails fast before any React setup; a null launchOptions is allowed.
        if (componentName == null) {
            throw new IllegalStateException("Cannot loadApp if component name is null");
        }
        Logger.debug("onCreate mComponentName=" + componentName);
        if (launchOptions != null) {
            Logger.debug("onCreate mLaunchOptions=" + launchOptions.toString());
        }

        doubleTapRecognizer = new DoubleTapReloadRecognizer();
        customPackage = new CustomReactPackage();
        // Loads the packaged bundle asset with developer support off; the RESUMED initial state
        // lets the manager treat its host as foreground before onResume calls onHostResume.
        reactInstanceManager = ReactInstanceManager.builder()
                .setApplication(getApplication())
                .setBundleAssetName("index.android.bundle")
                .setJSMainModulePath("index")
                .addPackage(new MainReactPackage())
                .addPackage(customPackage)
                .addPackage(new NativeModulesPackage())
                .addPackage(new ExtraReactPackage())
                .setUseDeveloperSupport(false)
                .setInitialLifecycleState(LifecycleState.RESUMED)
                .build();

        // Registered before startReactApplication, which can start context creation, so the
        // initialization callback is not missed.
        registerEventListener();
        rootView = new ReactRootView(this);
        Logger.debug("mReactRootView  startReactApplication");
        rootView.startReactApplication(reactInstanceManager, componentName, launchOptions);

        // This hook only picks the white status bar; no overlay permission is requested here.
        if (useWhiteStatusBar()) {
            StatusBarUtil.setWhiteStatusBar(this);
        }

        setContentView(rootView);


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (reactInstanceManager != null) {
            reactInstanceManager.onNewIntent(intent);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("-----onResume------");
        if (reactInstanceManager != null) {
            // Passing this activity as the back handler lets React Native call
            // invokeDefaultOnBackPressed when JavaScript does not consume a back press.
            reactInstanceManager.onHostResume(this, this);
        }
    }


    @Override
    public void onPause() {
        Logger.debug("-----onPause------");
        super.onPause();
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostPause(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("-----onDestroy------");
        if (rootView != null) {
            // Unmounted while the manager is still alive, since the manager is destroyed further
            // down.
            rootView.unmountReactApplication();
            rootView = null;
        }
        // Removed before destroy so no late context callback reaches this finished activity.
        unregisterEventListener();
        if (reactInstanceManager != null) {
            // The instance is this activity's own, so it is destroyed with it.
            reactInstanceManager.onHostDestroy(this);
            reactInstanceManager.destroy();
        }
    }

    /**
     * 给js发送事件消息
     *
     * @param eventName 动作名称
     * @param params    参数
     */
    protected void sendEvent(String eventName, @Nullable WritableMap params) {
        Logger.debug("sendEvent eventName=" + eventName + "  params=" + (params != null ? params.toString() : "null"));
        // Silently drops the event when the context is not yet initialized, for example when
        // called during onCreate.
        if (reactContext != null) {
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        }
    }

    /**
     * 注册监听
     */
    private void registerEventListener() {
        if (reactInstanceManager != null) {
            reactInstanceManager.addReactInstanceEventListener(eventListener);
        }
    }

    /**
     * 取消监听
     */
    private void unregisterEventListener() {
        if (reactInstanceManager != null) {
            reactInstanceManager.removeReactInstanceEventListener(eventListener);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


            // Every result goes to the manager first so its native modules see activity results;
            // only then is the overlay code checked.
            reactInstanceManager.onActivityResult(this, requestCode, resultCode, data);
            if (requestCode == OVERLAY_PERMISSION_REQUEST_CODE) {
                // Overlay drawing is a runtime setting only from API 23; on older versions this
                // request code does nothing further.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.canDrawOverlays(BaseReactActivity.this)) {
                        // Starts the app again in the same root view once drawing over other apps
                        // is allowed.
                        rootView.startReactApplication(reactInstanceManager, componentName, launchOptions);
                        Toast.makeText(this, OVERLAY_GRANTED_MESSAGE, Toast.LENGTH_LONG).show();
                    }
                }
            }


    }

    /**
     * 请求权限回调监听
     *
     * @param listener 权限回调
     */
    @Override
    public void setPermissionListener(PermissionListener listener) {
        // Replaces any earlier listener; only one persistent listener is kept.
        permissionListener = listener;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (pendingPermissionListener != null) {
            pendingPermissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (permissionListener != null) {
            permissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public int checkSelfPermission(String permission) {
        // Delegates straight to the platform check, marked API 23 only.
        return super.checkSelfPermission(permission);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        // Overwrites any listener from an earlier request still waiting for its result.
        pendingPermissionListener = listener;
        // The platform two-argument request delivers its answer to onRequestPermissionsResult
        // above.
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onBackPressed() {
        Logger.debug("onBackPressed");
        if (reactInstanceManager != null) {
            // With a manager present, back goes to JavaScript first; the default behavior then
            // runs only through invokeDefaultOnBackPressed.
            reactInstanceManager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Logger.debug("onKeyUpKeyEvent= " + KeyEvent.keyCodeToString(keyCode));
        // Returns false without calling super, so every key-up is reported unhandled and only
        // logged.
        return false;
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        Logger.debug("invokeDefaultOnBackPressed");
        // Calls Activity's own back handling directly, bypassing this class's onBackPressed so the
        // press is not sent back into the manager.
        super.onBackPressed();
    }


    /**
     * 路由名称
     *
     * @return e.g. "MoviesApp"
     */
    protected abstract String resolveComponentName();


    /**
     * 设置启动参数
     *
     * @return 启动参数
     */
    protected abstract Bundle resolveLaunchOptions();

    /**
     * 返回 true 时设置白色状态栏，默认不设置
     */
    protected boolean useWhiteStatusBar(){
        // Subclasses override to return true; onCreate then applies the white status bar before
        // setting the content view.
        return false;
    }


}
