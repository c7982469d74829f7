/*
 * Manages the React Native JavaScript bundle kept in app storage: it clears the bundle after an
 * APK upgrade, unpacks a downloaded zip, applies text patches with diff-match-patch and reloads
 * React Native on the new file. A downloaded zip goes through applyZipUpdate on the serial thread
 * pool, which unzips it, merges any patch with the bundle shipped in assets, and only then records
 * the new RN version in AppPrefs. mergeWithSdcardBundle instead patches the bundle already in
 * storage and copies new images out of a staging directory. restartApp points the
 * ReactInstanceManager at the stored bundle by reflection, then recreates the React context and
 * the current activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.JSBundleLoader;
import com.eldavik.gmp.xsm.app.SystemApplication;
import org.bitbucket.cowwoc.diffmatchpatch.DiffMatchPatch;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedList;

//RN更新
public class BundleUpdater {
    //判断版本号是否有升级 全量覆盖更新
    public static void checkApkUpdate(final Context context) {
        // A stored app version of 0 means the first start after install or data clearing, so the
        // current version is stored and nothing is deleted.
        if (AppPrefs.getAppVersionCode() == 0) {
            Logger.debug("安装或者清理数据后第一次启动...");
            AppPrefs.setAppVersionCode(SystemUtils.getVersionCode(context));
        } else {
            //安装更新后 版本号大于本地版本号，删除本地bundle包
            if (SystemUtils.getVersionCode(context) > AppPrefs.getAppVersionCode()) {
                Logger.debug("当前apk覆盖更新，删除本地bundle包");
                AppPrefs.setAppVersionCode(SystemUtils.getVersionCode(context));
                //删除前先判断文件是否存在
                if (new File(StoragePaths.BUNDLE_JS_PATH).exists()) {
                    ThreadPoolManager.executeSerially(new Runnable() {
                        @Override
                        public void run() {
                            FileUtils.deleteDirectory(StoragePaths.FILES_DIR_SLASH);
                        }
                    });
                }
            }
        }
    }

    /**
     * bundle文件是否不存在
     */
    private static boolean isBundleMissing(Context ctx, String bundlePath) {
        // Only checks whether a file exists at bundlePath.
        File file = new File(bundlePath);
        return !file.exists();
    }

    /**
     * 解压zip包
     */
    public static void applyZipUpdate(Context ctx, final String rnVersionCode) {
        Logger.debug("handleZIP: ");
        // 删除zip包解压之前的文件
        ThreadPoolManager.executeSerially(new Runnable() {
            @Override
            public void run() {
                // 删除上次解压残留的文件
                FileUtils.deleteDirectory(StoragePaths.ANDROID_DIR_PATH);
                // 解压zip包
                boolean unzipped = FileUtils.unzip(StoragePaths.ANDROID_ZIP_PATH, StoragePaths.FILES_DIR_SLASH);
                // 解压后删除zip包 节约手机空间
                FileUtils.deleteFile(StoragePaths.ANDROID_ZIP_PATH);
                // 解压失败：删除残留的不完整文件，不写入新版本号，下次检查时重新下载
                if (!unzipped) {
                    // On failure, no partial bundle remains and no new RN version is stored, so
                    // the next update check still reports the old version.
                    FileUtils.deleteDirectory(StoragePaths.ANDROID_DIR_PATH);
                    return;
                }
                // 差量包：补丁与assets中的bundle合并
                if (new File(StoragePaths.PATCHES_PATH).exists()) {
                    // A patches file in the unzipped tree marks a differential package, which is
                    // merged against the bundle in assets.
                    mergeWithAssetBundle(ctx);
                }
                Logger.debug("写入RN当前版本号：" + rnVersionCode);
                // Written last, so the stored version only advances after the unzip and any merge
                // have run.
                AppPrefs.setRnVersionCode(rnVersionCode);
            }
        });
    }

    /**
     * 合并.pat和assets中的bundle文件
     */
    public static void mergeWithAssetBundle(Context ctx) {
        Logger.debug("mergePatAndAsset:与Asset资源目录下的bundle进行合并 ");
        String jsBundle;
        //先拿到bundle的内容
        jsBundle = FileUtils.readJsBundleFromAssets(ctx);
        // 合并.pat和assets中的bundle文件
        mergeBundles(FileUtils.readFileToString(StoragePaths.PATCHES_PATH), jsBundle);
        Logger.debug("删除pat: ");
        // The patch file is removed whether or not mergeBundles wrote a new bundle.
        FileUtils.deleteFile(StoragePaths.PATCHES_PATH);
    }

    public static void mergeWithSdcardBundle() {
        Logger.debug("mergePatAndBundle:与SD卡下的bundle进行合并 ");
        String jsBundle;
        //先拿到bundle的内容
        jsBundle = FileUtils.readJsBundleFromSdCard(StoragePaths.BUNDLE_JS_PATH);
        // 合并.pat和sd卡上的bundle文件
        mergeBundles(FileUtils.readFileToString(StoragePaths.FUTURE_PATCHES_PATH), jsBundle);
        // 复制新图片
        FileUtils.copyImages(StoragePaths.FUTURE_DRAWABLE_MDPI_DIR, StoragePaths.DRAWABLE_MDPI_DIR);
        // One copy per density directory; copyImages returns at once for any source directory that
        // does not exist.
        FileUtils.copyImages(StoragePaths.FUTURE_DRAWABLE_HDPI_DIR, StoragePaths.DRAWABLE_HDPI_DIR);
        FileUtils.copyImages(StoragePaths.FUTURE_DRAWABLE_XHDPI_DIR, StoragePaths.DRAWABLE_XHDPI_DIR);
        FileUtils.copyImages(StoragePaths.FUTURE_DRAWABLE_XXHDPI_DIR, StoragePaths.DRAWABLE_XXHDPI_DIR);
        FileUtils.copyImages(StoragePaths.FUTURE_DRAWABLE_XXXHDPI_DIR, StoragePaths.DRAWABLE_XXXHDPI_DIR);
        // Deleting the staging directory last means every staged image has been copied before it
        // is removed.
        FileUtils.deleteDirectory(StoragePaths.FUTURE_DIR);
    }

    /**
     * 合并.pat和selectedBundle
     *
     * @param pat      补丁内容
     * @param jsBundle 原bundle内容
     */
    private static void mergeBundles(String pat, String jsBundle) {
        DiffMatchPatch differ = new DiffMatchPatch();
        LinkedList patches;
        patches = (LinkedList) differ.patchFromText(pat);

        // 将补丁应用到bundle内容上，结果数组的第0项为合并后的文件内容
        Object[] result = differ.patchApply(patches, jsBundle);
        // 第1项为每个补丁是否应用成功，有补丁不匹配时不写入，保留原bundle
        for (boolean applied : (boolean[]) result[1]) {
            // A single unmatched patch discards the whole result, e.g. three patches with results
            // true, false, true write nothing.
            if (!applied) {
                Logger.debug("merge: 补丁与bundle不匹配，未合并");
                return;
            }
        }

        try {
            // 注意写入后的文件名称,
            Writer out = new FileWriter(StoragePaths.BUNDLE_JS_PATH);
            // Replaces the stored bundle file in full; an IOException is only logged, so the
            // caller is not told.
            out.write((String) result[0]);
            out.close();
            Logger.debug("merge: 合并完成生成新的bundle位于：" + StoragePaths.BUNDLE_JS_PATH);
        } catch (IOException e) {
            Logger.debug("merge: 合并出现异常");
            e.printStackTrace();
        }
    }

    /**
     * 重启App
     */
    public static void restartApp() {
        try {
            // 在加载完JS页面之后 切换bundle文件
            ReactInstanceManager reactInstanceManager = SystemApplication.getInstance().getReactNativeHost().getReactInstanceManager();
            try {
                // Sets the manager's private mJSBundleFile so that the next context load reads the
                // stored bundle.
                Field bundleLoaderField = reactInstanceManager.getClass().getDeclaredField("mJSBundleFile");
                bundleLoaderField.setAccessible(true);
                bundleLoaderField.set(reactInstanceManager, StoragePaths.BUNDLE_JS_PATH);
            } catch (Throwable e) {
                // 没有 mJSBundleFile 字段时改为设置 mBundleLoader，加载合并后的bundle文件
                JSBundleLoader bundleLoader = JSBundleLoader.createFileLoader(StoragePaths.BUNDLE_JS_PATH);
                Field bundleLoaderField = reactInstanceManager.getClass().getDeclaredField("mBundleLoader");
                bundleLoaderField.setAccessible(true);
                bundleLoaderField.set(reactInstanceManager, bundleLoader);
            }
            // Looked up by name and invoked by reflection; it rebuilds the React context from the
            // bundle set above.
            Method method = reactInstanceManager.getClass().getMethod("recreateReactContextInBackground");
            method.invoke(reactInstanceManager);
            Activity currentAvtivity = SystemApplication.getInstance().getCurrentActivity();
            // Recreates the foreground activity so its views attach to the new context; a null
            // current activity throws, and the outer catch logs it.
            currentAvtivity.recreate();
        } catch (Throwable e) {
            Log.e("pushy", "Failed to restart application", e);
        }
    }
}
