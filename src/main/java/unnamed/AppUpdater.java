/*
 * Singleton that sends the installed version code to the server through NetworkClient and handles
 * the answer asynchronously. setContext must run before checkUpdate, because the version lookup,
 * toasts and service binding all use appContext. An answer whose update is exactly "true" starts
 * the download by binding ApkDownloadService and then tells the callback. Any other answer,
 * including null, takes the no-update path. Errors and failures both end in onFailure, which logs
 * them and passes the message on.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.eldavik.gmp.xsm.net.NetRequestBusinessImpl;
import com.eldavik.gmp.xsm.net.ResponseData;
import com.eldavik.gmp.xsm.service.ApkDownloadService;
import com.eldavik.gmp.xsm.update.entity.UpdaterReqData;
import com.eldavik.gmp.xsm.update.entity.UpdaterResponseData;
import com.eldavik.gmp.xsm.update.entity.UpdaterResult;

/**
 * Asks the app's server (/api/checkVersion) whether a newer app version exists; a newer one is
 * downloaded and installed by ApkDownloadService.
 */
public class AppUpdater {

    /**
     * The context is static and set through setContext, so it is shared by every use of the
     * singleton.
     */
    private static Context appContext;
    private static AppUpdater instance;

    private final NetworkClient requestBusiness = new NetRequestBusinessImpl(this);

    public interface UpdateCallback {
        void onUpdateAvailable(UpdaterResult updaterResult);

        void onNoUpdate();

        void onError(String errorMessage);
    }

    public static void setContext(Context context) {
        // Only the application context is kept, so no activity is held beyond its life.
        appContext = context.getApplicationContext();
    }

    public static synchronized AppUpdater getInstance() {
        if (instance == null) {
            instance = new AppUpdater();
        }
        return instance;
    }

    public void checkUpdate(boolean silent, Activity activity) {
        checkUpdate(silent, activity, null);
    }

    /**
     * @param silent when false, "no update" is shown to the user
     */
    public void checkUpdate(final boolean silent, Activity activity, final UpdateCallback callback) {
        // Only the version code is sent, and the server decides whether it is outdated.
        UpdaterReqData reqData = new UpdaterReqData().setAppVersionCode(SystemUtils.getVersionCode(appContext));
        requestBusiness.requestAsync(reqData, new RequestCallback<UpdaterResult>() {
            @Override
            public ResponseData<UpdaterResult> getResponseData() {
                // Supplies the response type the client decodes into UpdaterResult.
                return new UpdaterResponseData();
            }

            @Override
            public void onSuccess(UpdaterResult result) {
                // The comparison is exact and case-sensitive. For example, "True", "1" and a null
                // field all mean no update.
                if (result == null || !"true".equals(result.getUpdate())) {
                    Logger.debug("APP没有版本更新");
                    if (!silent) {
                        ToastUtil.show(appContext, "当前已是最新版本");
                    }
                    if (callback != null) {
                        callback.onNoUpdate();
                    }
                    return;
                }
                Logger.debug("APP有新版本：" + result.getAppVersionName());
                // The download is started before the callback hears about the update.
                startDownload(result);
                if (callback != null) {
                    callback.onUpdateAvailable(result);
                }
            }

            @Override
            public void onError(Exception ex) {
                // An exception is reduced to its message. That message may be null and is passed
                // on as is.
                onFailure(ex.getMessage());
            }

            @Override
            public void onFailure(String msg) {
                Logger.error("检查APP更新失败：" + msg);
                if (callback != null) {
                    callback.onError(msg);
                }
            }
        });
    }

    /**
     * ApkDownloadService starts its download when it is bound.
     */
    private void startDownload(UpdaterResult result) {
        Intent intent = new Intent(appContext, ApkDownloadService.class);
        intent.putExtra(ApkDownloadService.EXTRA_DOWNLOAD_URL, result.getDownloadUrl());
        intent.putExtra(ApkDownloadService.EXTRA_DOWNLOAD_VERSION, result.getAppVersionName());
        intent.putExtra(ApkDownloadService.EXTRA_FORCE_UPDATE, result.isForceUpdate());
        // BIND_AUTO_CREATE creates the service if needed. Binding is what starts the download, and
        // the extras above tell it the URL, version and whether the update is forced.
        appContext.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Logger.debug("APK下载服务已连接");
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }
}
