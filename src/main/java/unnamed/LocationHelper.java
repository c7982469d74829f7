/*
 * Continuous Baidu location with a plain latitude and longitude callback, built on the application
 * context. The constructor creates a client of its own, registers the inner listener and sets a
 * 1000 ms scan span. start and stop drive that client, and each fix is logged and passed to the
 * callback if one has been set.
 */
package unnamed;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.eldavik.gmp.xsm.app.SystemApplication;

public class LocationHelper {

    private LocationClient client = null;
    private BDLocationListener listener = new ReceiverListener();
    private Context context = SystemApplication.getInstance();
    private LocationCallback callback;

    public LocationHelper() {
        client = new LocationClient(context);
        client.registerLocationListener(listener);
        configure();
    }

    public void start() {
        client.start();
    }

    public void stop() {
        client.stop();
    }

    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    private void configure() {
        LocationClientOption option = new LocationClientOption();
        // Only the scan span is set, so every other option keeps the value of a freshly created
        // LocationClientOption.
        option.setScanSpan(1000);
        client.setLocOption(option);
    }

    public class ReceiverListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            Logger.debug("--百度定位返回：" + bdLocation.getLatitude() + "，" + bdLocation.getLongitude());
            // With no callback set, the fix is only logged.
            if (callback != null) callback.onLocation(bdLocation.getLatitude(), bdLocation.getLongitude());
        }
    }

    public interface LocationCallback {
        void onLocation(double lat, double lng);
    }
}
