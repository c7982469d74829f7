/*
 * Abstract location base that drives the Baidu client directly and reports results through two
 * abstract methods rather than a callback object. The constructor takes the client from
 * LocationClientHolder, applies either the caller's options or a default set, and registers a
 * listener, which is the caller's if one is given. startLocation re-registers the listener, starts
 * the client when needed, shows the optional progress dialog and requests a fix. The built-in
 * listener dismisses the dialog, maps error codes to onLocationFailed and otherwise passes
 * coordinates, address, province and city to onLocationSuccess as strings.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

@Deprecated
public abstract class BaseLocator {
    private ProgressDialog progressDialog;
    private final String logTag = BaseLocator.class.getName();
    /**
     * Static and reassigned by every constructor, so the most recently built BaseLocator decides
     * which client all instances use.
     */
    private static LocationClient client;
    private Context context;
    private LocationClientOption clientOption;
    private final int gpsErrorCode = 61;
    private final int failedErrorCode = 62;
    private final int netErrorCode = 63;
    private final int netLocationErrorCode = 161;
    private final int serverErrorCode = 162;

    /**
     * -1 means no span has been chosen, so configureOption falls back to the 500 ms default.
     */
    private int scanSpan = -1;

    public static final String coordTypeGcj02 = "gcj02";
    public static final String coordTypeBd09 = "bd09";
    public static final String coordTypeBd09ll = "bd09ll";

    /**
     * 当定位失败的时候，不返回位置信息，同时返回具体错误码
     * 回调方法
     * @param errorCode 错误码
     */
    protected void reportError(int errorCode) {
        // Each listed code is logged at verbose level and passed on as a reason string; any other
        // code is ignored.
        switch (errorCode) {
            case gpsErrorCode:
                Log.v(logTag, "ERROR_CODE_GPS LOCATION");
                onLocationFailed("ERROR_CODE_GPS LOCATION");
                break;
            case failedErrorCode:
                onLocationFailed("ERROE_CODE_FAILED");
                Log.v(logTag, "ERROE_CODE_FAILED");
                break;
            case netErrorCode:
                Log.v(logTag, "ERROR_CODE_NETERROR");
                onLocationFailed("ERROR_CODE_NETERROR");
                break;
            case netLocationErrorCode:
                onLocationFailed("ERROR_CODE_NETWORK LOCATION");
                Log.v(logTag, "ERROR_CODE_NETWORK LOCATION");
                break;
            case serverErrorCode:
                Log.v(logTag, "ERROR_CODE_SERVER");
                onLocationFailed("ERROR_CODE_SERVER");
                break;
        }
    }

    public BaseLocator(Context context) {
        this(context, null, null, false);
    }

    public BaseLocator(Context context, LocationClientOption option, BDLocationListener listener, boolean showProgress) {
        this.context = context;
        // Must come before configureOption, which calls setLocOption on this client.
        client = LocationClientHolder.getClient(context);
        this.clientOption = option;
        configureOption();
        if (listener != null) {
            // A caller's listener replaces the built-in one, so this class then never calls
            // onLocationSuccess or onLocationFailed and never dismisses the progress dialog.
            locationListener = listener;
        }
        client.registerLocationListener(locationListener);
    }

    public BaseLocator(Context context, LocationClientOption option) {
        this(context, option, null, false);
    }

    /**
     * 定制progress dialog，第一个参数表示是否显示dialog
     * @param showProgress 是否显示dialog
     * @param cancelable   是否可取消
     */
    public void setupProgressDialog(boolean showProgress, boolean cancelable) {
        // Must be called before startLocation for the dialog to appear; only an Activity context
        // can host it, so any other context throws IllegalArgumentException.
        if (showProgress) {
            if (context instanceof Activity) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setCancelable(cancelable);
                progressDialog.setMessage("正在定位");
            } else {
                Log.e(logTag, "Context should be a instance of Activity");
                throw new IllegalArgumentException("Context should be a instance of Activity");
            }
        }
    }

    /**
     * 设置定位间隔，单位毫秒
     * @param scanSpan 定位间隔
     */
    public void setScanSpan(int scanSpan) {
        // Zero or negative spans are ignored, and a positive one is stored and pushed to the
        // client at once; unlike BaiduLocator, there is no 1000 ms lower limit.
        if (scanSpan > 0) {
            this.scanSpan = scanSpan;
            clientOption.setScanSpan(scanSpan);
            client.setLocOption(clientOption);
        }
    }

    /**
     * 设置各种参数
     */
    protected void configureOption() {
        // A caller-supplied option is used unchanged, and defaults are built only when none was
        // given; because the constructor runs this before setScanSpan can be called, scanSpan is
        // still -1 then and the 500 ms default applies.
        if (clientOption == null) {
            clientOption = new LocationClientOption();
            clientOption.setOpenGps(true); // 使用gps
            clientOption.setTimeOut(LocationClientHolder.TIMEOUT_MS);
            clientOption.setCoorType("bd09ll"); // 设置坐标系统为bd09ll
            clientOption.setAddrType("all");
            if (scanSpan != -1) {
                clientOption.setScanSpan(scanSpan);
            } else {
                clientOption.setScanSpan(LocationClientHolder.SCAN_SPAN_MS); //设置自动定位间隔为0.5秒
            }
        }
        client.setLocOption(clientOption);
    }

    public void startLocation() {
        // stopLocation注销了监听，重新开始时再注册
        client.registerLocationListener(locationListener);
        if (!isStarted()) {
            client.start();
        }
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
        client.requestLocation();
    }

    public void stopLocation() {
        // Unregistering before stopping keeps late fixes from reaching the callbacks;
        // startLocation registers the listener again.
        if (client != null) {
            client.unRegisterLocationListener(locationListener);
            client.stop();
        }
    }

    /**
     * 定位失败的回调
     * @param reason 失败原因
     */
    public abstract void onLocationFailed(String reason);

    /**
     * 定位成功后的回调
     * @param latitude  纬度
     * @param longitude 经度
     */
    public abstract void onLocationSuccess(String latitude, String longitude, String addrStr, String provinceName, String cityName);

    /**
     * 实现得到位置之后的回调接口
     */
    private BDLocationListener locationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Dismissed first so the dialog closes on failure as well as on success.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            //如果所得到的Location为null
            if (location == null) {
                onLocationFailed("定位失败");
                return;
            }
            //如果定位结果的错误码属于服务端错误范围，则按定位失败处理
            int errorCode = location.getLocType();
            // Codes 162 to 167 are folded into one server error, e.g. 164 reports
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
            //返回刚得到的定位信息的参数
            double lat = location.getLatitude();
            double lng = location.getLongitude();

            String addrStr = location.getAddrStr();

            addrStr = (location.getLocType() == netLocationErrorCode) ? location.getAddrStr() : addrStr;
            String provinceName = location.getProvince();
            String cityName = location.getCity();
            onLocationSuccess(String.valueOf(lat), String.valueOf(lng), addrStr, provinceName, cityName);

        }

    };

    /**
     * 判断定位客户端是否已经开始定位了
     */
    protected boolean isStarted() {
        // Relies on client being set, which every constructor does before any other method can
        // run.
        return client.isStarted();
    }

    /**
     * 获取百度定位SDK的版本
     */
    protected String getVersion() {
        return client.getVersion();
    }

}
