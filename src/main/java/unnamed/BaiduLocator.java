/*
 * Wraps the Baidu location SDK behind the Locator interface and forwards each fix or failure to a
 * ResultCallback. The constructor calls init, which reuses the static LocationClient while it is
 * started and otherwise creates a new one, then applies a fixed option set and registers the
 * listener. requestLocation re-registers the listener, starts the client and asks for a fix, and
 * stop unregisters the listener and stops the client. Results arrive on the listener, which sends
 * error codes through reportError and passes anything else to locationSuccess.
 */
package unnamed;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class BaiduLocator implements Locator {
    /**
     * Static, so all instances share the same client reference; init replaces it only when it is
     * null or not started.
     */
    private static LocationClient client;
    private LocationClientOption clientOption;
    private Context context;
    private ResultCallback<BDLocation> callback;

    /**
     * Location-type codes compared against BDLocation.getLocType; 162 is also the low end of the
     * 162 to 167 range that the listener treats as a server error.
     */
    private final int gpsErrorCode = 61;
    private final int failedErrorCode = 62;
    private final int netErrorCode = 63;
    private final int netLocationErrorCode = 161;
    private final int serverErrorCode = 162;
    public final String coordTypeGcj02 = "gcj02";
    public final String coordTypeBd09 = "bd09";
    public final String coordTypeBd09ll = "bd09ll";
    private final int defaultScanSpan = 500; //(毫秒)定位间隔500毫秒
    private final int minScanSpan = 1000; //最小定位间隔1000毫秒
    public static final int TIMEOUT_MS = 5000; //超时为5秒
    public static final int SCAN_SPAN_MS = 500; //默认定位间隔为0.5秒
    public static final int MIN_SCAN_SPAN_MS = 1000; //最小定位间隔为1秒

    /**
     * 当定位失败的时候，不返回位置信息，同时返回具体错误码
     * 回调方法
     *
     * @param errorCode 错误码
     */
    protected void reportError(int errorCode) {
        // Only these five codes produce a callback, and any other value is ignored; callback is
        // dereferenced for each listed code, so it must already be set.
        switch (errorCode) {
            case gpsErrorCode:
                callback.locationFailed("ERROR_CODE_GPS LOCATION");
                break;
            case failedErrorCode:
                callback.locationFailed("ERROE_CODE_FAILED");
                break;
            case netErrorCode:
                callback.locationFailed("ERROR_CODE_NETERROR");
                break;
            case netLocationErrorCode:
                callback.locationFailed("ERROR_CODE_NETWORK LOCATION");
                break;
            case serverErrorCode:
                callback.locationFailed("ERROR_CODE_SERVER");
                break;
        }
    }

    public BaiduLocator(Context context) {
        this.context = context;
        init();
    }

    /**
     * 初始化locationClient
     */
    @Override
    public void init() {
        // A started client is kept so a running session is not replaced; a missing or stopped one
        // is rebuilt with this instance's context.
        if (client == null || !client.isStarted()) {
            client = new LocationClient(context);
        }
        configureClient();
    }

    /**
     * 配置location client，使用默认的配置
     */
    private void configureClient() {
        // A new option object on every call, so a scan span set earlier through setScanSpan goes
        // back to the 500 ms default from LocationClientHolder.
        clientOption = new LocationClientOption();
        // 使用gps
        clientOption.setOpenGps(true);
        // 设置超时限制
        clientOption.setTimeOut(LocationClientHolder.TIMEOUT_MS);
        // 设置坐标系统为bd09ll
        clientOption.setCoorType(coordTypeBd09ll);
        //地址
        clientOption.setAddrType("all");
        // 设置定位间隔时间
        clientOption.setScanSpan(LocationClientHolder.SCAN_SPAN_MS);
        client.setLocOption(clientOption);
        client.registerLocationListener(locationListener);
    }

    /**
     * 停止定位
     */
    @Override
    public void stop() {
        if (client != null || client.isStarted()) {
            client.unRegisterLocationListener(locationListener);
            client.stop();
        }
    }

    /**
     * 设置定位频率
     *
     * @param scanSpan 定位间隔时间
     */
    public void setScanSpan(int scanSpan) {
        // 至少需要大于0
        if (scanSpan <= 0) {
            return;
        }
        //间隔至少为1秒
        if (scanSpan < LocationClientHolder.MIN_SCAN_SPAN_MS) {
            return;
        }
        // Only spans of at least 1000 ms reach this point, e.g. 800 is ignored and 2000 is
        // applied; the option is set on the client again so the new span takes effect.
        clientOption.setScanSpan(scanSpan);
        client.setLocOption(clientOption);
    }

    @Override
    public boolean isLocating() {
        // Reports the shared client's state, so a start or stop made through another instance
        // changes the answer.
        return client != null && client.isStarted();
    }

    /**
     * 开始定位，更新定位结果
     */
    @Override
    public void requestLocation() {
        // stop注销了监听，重新定位时再注册
        client.registerLocationListener(locationListener);
        if (client != null || !client.isStarted()) {
            client.start();
        }
        client.requestLocation();
    }

    @Override
    public void setCallback(ResultCallback<?> callback) {
        if (callback != null) {
            // A null argument is ignored and the previous callback is kept; the cast is unchecked,
            // so the supplied callback is expected to take BDLocation.
            this.callback = (ResultCallback<BDLocation>) callback;
        }
    }

    /**
     * 实现得到位置之后的回调接口
     */
    private BDLocationListener locationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Fixes are dropped without notice until setCallback has supplied a callback.
            if (callback == null) {
                return;
            }
            //如果所得到的Location为null
            if (location == null) {
                callback.locationFailed("定位失败");
                return;
            }
            //如果定位结果的错误码属于服务端错误范围，则按定位失败处理
            int errorCode = location.getLocType();
            // Codes 162 through 167 become a single server-error report, e.g. 165 reports
            // ERROR_CODE_SERVER.
            if (errorCode >= serverErrorCode && errorCode <= 167) {
                reportError(serverErrorCode);
                return;
            }
            //定位失败(62)或网络异常(63)同样按定位失败处理
            if (errorCode == failedErrorCode || errorCode == netErrorCode) {
                reportError(errorCode);
                return;
            }
            // Any other code, such as 61 or 161, is passed on as a successful fix.
            callback.locationSuccess(location);
        }
    };

}
