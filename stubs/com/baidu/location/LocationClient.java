// Stand-in for the Baidu location SDK's client (a location device). It reports the position a run
// sets with setDevicePosition, or a failure (type 167, no position) while none is set, or the failure
// a run sets with setDeviceFailure (as 62: no fix, 63: network error). A request
// reports once on the main thread; with a scan span of a second or more, reports repeat at that
// interval until the client stops.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static BDLocation devicePosition;

    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = devicePosition != null ? devicePosition
                    : new BDLocation(BDLocation.TYPE_SERVER_ERROR, 0, 0);
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    /** Sets the position the device reports; null makes it report failures. */
    public static void setDevicePosition(Double latitude, Double longitude) {
        devicePosition = latitude == null || longitude == null ? null
                : new BDLocation(BDLocation.TYPE_GPS_LOCATION, latitude, longitude);
    }

    /** Makes the device report failures of the given type, with no position. */
    public static void setDeviceFailure(int locType) {
        devicePosition = new BDLocation(locType, 0, 0);
    }

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    public boolean isStarted() {
        return started;
    }

    public void requestLocation() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    /**
     * A fixed text here; the Baidu SDK returns its own version.
     */
    public String getVersion() {
        return "stand-in";
    }
}
