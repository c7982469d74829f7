/*
 * Fixed paths under the app's internal files directory for an unpacked android bundle, its
 * drawables and patches, plus save folders on external storage. All constants are computed when
 * the class loads, so SystemApplication must already hold its context by then.
 */
package unnamed;

import android.os.Environment;

import com.eldavik.gmp.xsm.app.SystemApplication;

import java.io.File;

public class StoragePaths {

    public static final String FILES_DIR = SystemApplication.getAppContext().getFilesDir().getAbsolutePath();
    public static final String ANDROID_DIR_NAME = "android";
    public static final String ANDROID_ZIP_PATH = FILES_DIR + "/" + "android" + ".zip";
    public static final String ANDROID_DIR_PATH = FILES_DIR + File.separator + ANDROID_DIR_NAME;
    public static final String FILES_DIR_SLASH = FILES_DIR + File.separator;
    public static final String INDEX_BUNDLE_NAME = "index.android.jsbundle";

    /**
     * FILES_DIR_SLASH already ends with a separator, so these paths hold two in a row, e.g.
     * files//drawable-mdpi/.
     */
    public static final String  DRAWABLE_MDPI_DIR = FILES_DIR_SLASH +"/drawable-mdpi/";
    public static final String  DRAWABLE_HDPI_DIR = FILES_DIR_SLASH +"/drawable-hdpi/";
    public static final String  DRAWABLE_XHDPI_DIR = FILES_DIR_SLASH +"/drawable-xhdpi/";
    public static final String  DRAWABLE_XXHDPI_DIR = FILES_DIR_SLASH +"/drawable-xxhdpi/";
    public static final String  DRAWABLE_XXXHDPI_DIR = FILES_DIR_SLASH +"/drawable-xxxhdpi/";


    /**
     * The FUTURE_ paths repeat the same layout under files/future, with drawables one level deeper
     * under android/.
     */
    public static final String FUTURE_DIR = FILES_DIR + "/future";
    public static final String FUTURE_DRAWABLE_MDPI_DIR = FUTURE_DIR + "/android/drawable-mdpi/";
    public static final String FUTURE_DRAWABLE_HDPI_DIR = FUTURE_DIR + "/android/drawable-hdpi/";
    public static final String FUTURE_DRAWABLE_XHDPI_DIR = FUTURE_DIR + "/android/drawable-xhdpi/";
    public static final String FUTURE_DRAWABLE_XXHDPI_DIR = FUTURE_DIR + "/android/drawable-xxhdpi/";
    public static final String FUTURE_DRAWABLE_XXXHDPI_DIR = FUTURE_DIR + "/android/drawable-xxxhdpi/";
    public static final String FUTURE_PATCHES_PATH = FUTURE_DIR + "/bundle/patches.pat";

    public static final String PATCHES_PATH = FILES_DIR + "/bundle/patches.pat";
    /**
     * e.g. files/android/index.android.jsbundle, inside the directory ANDROID_DIR_PATH names.
     */
    public static final String BUNDLE_JS_PATH = ANDROID_DIR_PATH + "/" + INDEX_BUNDLE_NAME;

    /**
     * External storage root, package name and a trailing separator, so callers can append a folder
     * name directly.
     */
    public static String getAppExternalDir() {
        String path = Environment.getExternalStorageDirectory().getPath();
        String packageName = SystemApplication.getInstance().getPackageName();
        path = path + File.separator + packageName + File.separator;
        return path;
    }

    public static String getSavePicDir() {
        String path = getAppExternalDir() + "save_pic/";
        File file = new File(path);
        // The folder is created if missing; the mkdirs result is not checked, so the path is
        // returned even if creation failed.
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    public static String getSaveFileDir() {
        String path = getAppExternalDir() + "save_file/";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }
}
