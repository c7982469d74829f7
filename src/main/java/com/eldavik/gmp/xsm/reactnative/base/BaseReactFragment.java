/*
 * Fragment variant of the React Native host: it builds its own ReactInstanceManager in onCreate,
 * mounts the component in a new ReactRootView on each onCreateView, and relays resume, pause and
 * destroy to the manager using the hosting activity. The host activity must implement
 * DefaultHardwareBackBtnHandler, because onResume casts it to that type, and it must call
 * handleBackPressed and handleKeyUp itself, since a fragment gets no back or key callbacks.
 * Permission checks go through the activity, while one listener held here receives results and is
 * dropped once it reports them handled.
 */
package com.eldavik.gmp.xsm.reactnative.base;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.eldavik.gmp.xsm.app.SystemApplication;

import unnamed.NativeModulesPackage;
import unnamed.Logger;
import unnamed.CustomReactPackage;

/**
 * <B>类描述：</B> 宿主ReactNative Fragment <BR>
 */

public abstract class BaseReactFragment extends Fragment implements PermissionAwareActivity {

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
     * Replaced on every onCreateView and nulled in onDestroy after unmounting.
     */
    private ReactRootView rootView;
    // 是否支持双击刷新
    @Nullable
    private DoubleTapReloadRecognizer doubleTapRecognizer;
    /**
     * Null until eventListener fires; sendEvent sends nothing before that.
     */
    private ReactContext reactContext;
    // 权限请求回调对象
    @Nullable
    private PermissionListener permissionListener;

    // 需要展示的 RN 组件名称
    private String componentName;
    private Bundle launchOptions;
    /**
     * Built in onCreate and set to null in onDestroy only when released, so later uses check for
     * null.
     */
    private ReactInstanceManager reactInstanceManager;

    /**
     * 监听RN module初始化结果
     */
    private final ReactInstanceManager.ReactInstanceEventListener eventListener = new ReactInstanceManager.ReactInstanceEventListener() {
        @Override
        public void onReactContextInitialized(ReactContext context) {
            reactContext = context;
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        componentName = resolveComponentName();
        launchOptions = resolveLaunchOptions();
        if (componentName == null) {
            throw new IllegalStateException("Cannot loadApp if component name is null");
        }
        Logger.debug("onCreate mComponentName=" + componentName);
        if (launchOptions != null) {
            Logger.debug("onCreate mLaunchOptions=" + launchOptions.toString());
        }

        doubleTapRecognizer = new DoubleTapReloadRecognizer();
        // Built on the application singleton rather than the activity, with a different bundle
        // asset name and one package fewer than the activity host.
        reactInstanceManager = ReactInstanceManager.builder()
                .setApplication(SystemApplication.getInstance())
                .setBundleAssetName("index.android.jsbundle")
                .setJSMainModulePath("index")
                .addPackage(new MainReactPackage())
                .addPackage(new CustomReactPackage())
                .addPackage(new NativeModulesPackage())
                .setUseDeveloperSupport(false)
                .setInitialLifecycleState(LifecycleState.RESUMED)
                .build();


        // Only the listener is set up here; the app itself starts in onCreateView, once a view
        // context exists.
        registerEventListener();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Created on every onCreateView, but the instance manager is shared for the whole life of
        // the fragment; the previous view's app is unmounted first.
        if (rootView != null) {
            rootView.unmountReactApplication();
        }
        // Uses the fragment's context, so the view belongs to the current host activity.
        rootView = new ReactRootView(getContext());
        Logger.debug("mReactRootView  startReactApplication");
        rootView.startReactApplication(reactInstanceManager, componentName, launchOptions);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("-----onResume------");
        if (reactInstanceManager != null) {
            // The host activity is cast to the back handler; an activity that does not implement
            // it throws ClassCastException here.
            reactInstanceManager.onHostResume(getActivity(), (DefaultHardwareBackBtnHandler) getActivity());
        }
    }


    @Override
    public void onPause() {
        Logger.debug("-----onPause------");
        super.onPause();
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostPause(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("-----onDestroy------");
        if (rootView != null) {
            rootView.unmountReactApplication();
            rootView = null;
        }
        unregisterEventListener();
        if (reactInstanceManager != null) {
            // Tells the manager its host is gone before the state it reports is checked.
            reactInstanceManager.onHostDestroy(getActivity());
            // 非前台状态时释放 ReactInstanceManager
            if (reactInstanceManager.getLifecycleState()
                    != LifecycleState.RESUMED&&reactInstanceManager!=null){
                // Destroyed and cleared only when the state read after onHostDestroy is not
                // RESUMED; if it still reads RESUMED the manager is left alive.
                reactInstanceManager.destroy();
                reactInstanceManager=null;
            }
        }
    }

    /**
     * 给js发送事件消息
     *
     * @param eventName 动作名称
     * @param params    参数
     */
    protected void sendEvent(String eventName, @Nullable WritableMap params) {
        Logger.debug("sendEvent:eventName=" + eventName + " params=" + params);
        // Drops the event when the context has not been initialized yet.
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

        // Unlike the activity host, results are not forwarded to the manager; only the overlay
        // code is handled.
        if (requestCode == OVERLAY_PERMISSION_REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(getContext())) {
                    // Restarts the component in the current root view once overlay drawing is
                    // allowed on API 23 and later.
                    rootView.startReactApplication(reactInstanceManager, componentName, launchOptions);
                    Toast.makeText(getContext(), OVERLAY_GRANTED_MESSAGE, Toast.LENGTH_LONG).show();
                }
            }
        }



    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The listener returns true when it is finished with the result; it is then cleared, while
        // false keeps it for later results.
        if (permissionListener != null && permissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            permissionListener = null;
        }
    }

    @Override
    public int checkPermission(String permission, int pid, int uid) {
        // Requires an attached fragment, since the check is delegated to getActivity().
        return getActivity().checkPermission(permission, pid, uid);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public int checkSelfPermission(String permission) {
        return getActivity().checkSelfPermission(permission);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        // A new request replaces any listener still waiting.
        permissionListener = listener;
        // Fragment.requestPermissions routes the answer back to this fragment's
        // onRequestPermissionsResult.
        requestPermissions(permissions, requestCode);
    }


    /**
     * Must be called by the host activity; does nothing once the manager has been released.
     */
    public void handleBackPressed() {
        if (reactInstanceManager != null) {
            reactInstanceManager.onBackPressed();
        }
    }

    protected abstract Bundle resolveLaunchOptions();

    /**
     * Hook for the host activity; this base always reports the key as unhandled.
     */
    public boolean handleKeyUp(int keyCode, KeyEvent event) {
        return false;
    }


    /**
     * 路由名称
     *
     * @return e.g. "MoviesApp"
     */
    protected abstract String resolveComponentName();
}
