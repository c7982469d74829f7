/*
 * Holds one static Baidu LocationClient and the timing constants used by the locators. getClient
 * reuses that client only while it is started and otherwise replaces it with a new one, and the
 * two query methods return false or an empty string while no client exists.
 */
package unnamed;

import android.content.Context;

import com.baidu.location.LocationClient;

public class LocationClientHolder {
    private static LocationClient client;
    public static final int TIMEOUT_MS = 5000; //超时为5秒
    public static final int SCAN_SPAN_MS = 500; //默认定位间隔为0.5秒
    public static final int MIN_SCAN_SPAN_MS = 1000; //最小定位间隔为1秒

    public static boolean isClientStarted() {
        if (client != null) {
            return client.isStarted();
        }
        return false;
    }

    public static String getClientVersion() {
        if (client != null) {
            return client.getVersion();
        }
        return "";
    }

    public static LocationClient getClient(Context context) {
        if (client == null || !client.isStarted()) {
            client = new LocationClient(context);
        }
        return client;
    }
}
