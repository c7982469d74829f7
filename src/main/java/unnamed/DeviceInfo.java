package unnamed;

import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;

import java.io.File;
import java.net.NetworkInterface;

/**
 * Device facts for the web pages, and where pictures are cached.
 */
public class DeviceInfo {

    /**
     * Under the external storage path; ends with a separator.
     */
    public static final String IMAGE_CACHE_DIR = "xsm" + File.separator + "image" + File.separator;

    /**
     * Ends with a separator, so IMAGE_CACHE_DIR is appended directly.
     */
    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getPath() + File.separator;
    }

    /**
     * The hardware address of wlan0 as "aa:bb:cc:dd:ee:ff"; empty when there is none.
     */
    public static String getWlan0MacAddress(Context context) {
        try {
            NetworkInterface wlan0 = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan0 == null ? null : wlan0.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                // %02x formats a byte by its unsigned bits, so -1 becomes "ff" and 10 becomes
                // "0a".
                sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Apps no longer see the real MAC address; the Android id stands for it.
     */
    public static String getMacAddress(Context context) {
        return SystemUtils.getAndroidId(context);
    }

    /**
     * Screen width and height in pixels joined by separator, such as "1080*1920".
     */
    public static String getResolutionKey(Context context, String separator) {
        // Width and height follow the current orientation, so they swap when the screen turns.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + separator + dm.heightPixels;
    }
}
