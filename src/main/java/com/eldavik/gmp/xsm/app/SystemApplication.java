/*
 * Bootstraps the app process and hosts React Native. The constructor registers share-platform
 * keys. onCreate stores the static instance, loads native libraries and starts the SDKs in a fixed
 * order. The React Native host picks the JS bundle (a downloaded file if present, else the
 * packaged asset) and the native packages. Native code pushes events to JavaScript through
 * sendNativeNotice, which reaches the host's current React context. exitProcess tears the app down
 * and ends the process.
 */
package com.eldavik.gmp.xsm.app;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.ccb.ccbnetpay.platform.CCBWXPayAPI;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.eldavik.gmp.xsm.R;
import com.eldavik.gmp.xsm.commonlib.base.BaseApplication;
import com.eldavik.gmp.xsm.service.LogService;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

import net.drarara.pay.DrararaPay;

import unnamed.AppContextHolder;
import unnamed.AppPrefs;
import unnamed.AppReactPackage;
import unnamed.AppStorage;
import unnamed.AppUpdater;
import unnamed.BundleUpdater;
import unnamed.CustomReactPackage;
import unnamed.DbManager;
import unnamed.ExtensionReactPackage;
import unnamed.Logger;
import unnamed.NativeModulesPackage;
import unnamed.SdkInitializer;
import unnamed.SdkManager;
import unnamed.StoragePaths;
import unnamed.SupportReactPackage;
import unnamed.UmengHelper;

public class SystemApplication extends BaseApplication implements ReactApplication {

    /**
     * Set in onCreate, so it stays null until the Application's onCreate has started.
     */
    private static SystemApplication instance;
    /**
     * Event name JavaScript subscribes to through the device event emitter to receive
     * sendNativeNotice payloads.
     */
    public static final String nativeNoticeEvent = "NATIVE_NOTICE";

    /**
     * Android builds the Application before attachBaseContext and onCreate, so these calls run
     * before any SDK below is initialized and take no Context.
     */
    public SystemApplication() {

        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");

        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");

    }

    private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            // Each package adds its native modules and view managers to the bridge;
            // MainReactPackage supplies the core React Native ones.
            return Arrays.<ReactPackage>asList(
                    new MainReactPackage(),
                    new CustomReactPackage(),
                    new NativeModulesPackage(),
                    new AppReactPackage(),
                    new ExtensionReactPackage(),
                    new SupportReactPackage()

            );
        }

        // Prefer a downloaded bundle on storage over the bundled asset
        @Nullable
        @Override
        protected String getJSBundleFile() {
            // Only the file's existence is checked. When it is absent, the superclass returns
            // null, and the host then loads the asset named by getBundleAssetName.
            File file = new File(StoragePaths.BUNDLE_JS_PATH);
            if (file.exists()) {
                Logger.d("exists JSBundleFile--" + StoragePaths.BUNDLE_JS_PATH);
                return StoragePaths.BUNDLE_JS_PATH;
            } else {
                Logger.d("jsbundle file is not exist");
                return super.getJSBundleFile();
            }
        }

        @Nullable
        @Override
        protected String getBundleAssetName() {
            // Asset inside the APK used whenever no downloaded bundle file exists.
            return "index.android.jsbundle";
        }

        @Override
        protected String getJSMainModuleName() {
            return "index";
        }

        @Override
        public boolean getUseDeveloperSupport() {
            // With developer support off, no packager or dev menu is used, and the bundle always
            // comes from the file or the asset.
            return false;
        }
    };

    /**
     * Returns null if called before onCreate has run.
     */
    public static SystemApplication getInstance() {
        return instance;
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    @Override
    protected String obtainProcessName() {
        return null;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here so classes in secondary dex files can load before onCreate starts the
        // SDKs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before SoLoader and SDK setup, so code run during init that calls
        // getInstance() gets this object instead of null.
        instance = this;

        // Must run before any React Native code loads its native libraries; false turns off native
        // exopackage loading.
        SoLoader.init(this, false);

        initSdks();
    }

    private void initSdks() {
        // Each initializer receives the Application, whose Context outlives every Activity; the
        // calls run one after another on the thread running onCreate.
        AppPrefs.init(this);
        AppContextHolder.init(this);
        BundleUpdater.checkApkUpdate(this);
        AppStorage.setContext(this);
        SdkInitializer.init(this);
        DrararaPay.setLogEnable(true);
        DbManager.getInstance().init(this);
        AppUpdater.setContext(this);
        SdkManager.getInstance().init(this);
        // The crash report server is a setting, so runs here can point it at this machine.
        String crashServer = System.getProperty("bugly.server");
        // When the property is unset, Bugly keeps its default server.
        if (crashServer != null) {
            CrashReport.setServerUrl(crashServer);
        }
        // The third argument turns Bugly's debug mode off.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        UMConfigure.setLogEnabled(true);
        UmengHelper.init(this, "YOUR_UMENG_APP_KEY", "", 1, "");
        // The WeChat app id comes from a string resource rather than a literal.
        CCBWXPayAPI.getInstance().init(this, getString(R.string.weixin_appid));
    }

    public void sendNativeNotice(WritableMap writableMap) {
        // The host creates the instance manager on first request. The current context stays null
        // until the JS context has been built, and a notice sent before then is dropped.
        ReactInstanceManager instanceManager = reactNativeHost.getReactInstanceManager();
        ReactContext reactContext = instanceManager.getCurrentReactContext();
        if (reactContext != null) {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(nativeNoticeEvent, writableMap);
        }
    }

    /**
     * Runs the steps in this order: log, cancel log upload, exitApp, then System.exit(0). If an
     * earlier step throws, System.exit is skipped, the stack trace is printed and the process
     * keeps running.
     */
    public static void exitProcess() {
        try {
            Logger.i("app exit");
            LogService.cancelUpload();
            exitApp();
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
