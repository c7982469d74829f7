package unnamed;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Facts about the app and the device: version, manifest meta-data, operator, ids.
 */
public class SystemUtils {

    public static String getVersionName(Context context) {
        try {
            // Looks up this app's own package; on NameNotFoundException the name is an empty
            // string.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            // 0 when the lookup fails, which is below any real version code.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The manifest's application meta-data under key, as text; null when it is absent.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing meta-data bundle and a missing key both give null.
            Object value = info.metaData == null ? null : info.metaData.get(key);
            // Numeric meta-data comes back as a number, e.g. android:value="123" becomes the text
            // "123".
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The SIM's operator code (MCC and MNC).
     */
    public static String getMnc(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Empty when no SIM is ready; otherwise five or six digits, three of MCC, then two or
        // three of MNC.
        return tm.getSimOperator();
    }

    /**
     * The device id that needs no permission: the Android id.
     */
    public static String getAndroidId(Context context) {
        // Needs no permission; the value can change after a factory reset.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Empty where the system keeps the IMEI from apps (Android 10 on).
     */
    public static String getImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Without READ_PHONE_STATE this throws SecurityException, which also gives the empty
            // string.
            return tm.getDeviceId();
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * Empty when the device has no Bluetooth or the app may not read its name.
     */
    public static String getBluetoothName() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        try {
            // getName needs the BLUETOOTH permission, BLUETOOTH_CONNECT from Android 12; without
            // it SecurityException is caught.
            return adapter == null ? "" : adapter.getName();
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * Starts the activity anew: the old instance is destroyed before the new one is created.
     */
    public static void reloadActivity(Activity activity) {
        // The new instance receives the state the old one saved in onSaveInstanceState.
        activity.recreate();
    }
}
