/*
 * Asks the server whether a newer React Native bundle exists and downloads it when one does.
 * checkUpdate sends the stored RN version and the APK version asynchronously, and a non-null
 * result goes to handleUpdateResult, which starts downloadBundle unless a download is already
 * running. The downloading flag is set before the task runs and cleared on success or failure. A
 * downloaded zip is handed to BundleUpdater.applyZipUpdate together with the version sent by the
 * server.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSONObject;
import com.eldavik.gmp.xsm.app.SystemApplication;
import com.eldavik.gmp.xsm.hotupdate.entity.RNUpdateReqData;
import com.eldavik.gmp.xsm.hotupdate.entity.RnUpdaterResponseData;
import com.eldavik.gmp.xsm.hotupdate.entity.RnUpdaterResult;
import com.eldavik.gmp.xsm.net.NetRequestBusinessImpl;
import com.eldavik.gmp.xsm.net.ResponseData;

import java.io.File;

/**
 * 检测用户网络是否为wifi,并获取更新信息
 */
public class UpdateChecker {
    private static Context appContext;
    private static UpdateChecker instance = null;
    private boolean downloading;

    public static synchronized UpdateChecker getInstance(Context context) {
        // Each call replaces the static context even when the instance already exists, so later
        // checks use the most recent caller's context.
        appContext = context;
        if (instance == null) {
            instance = new UpdateChecker();
        }
        return instance;
    }

    private NetworkClient requestBusiness = new NetRequestBusinessImpl(this);

    /**
     * 向服务器发送请求，判断是否有版本更新
     */
    public void checkUpdate() {
        RNUpdateReqData paramModel = new RNUpdateReqData();
        // The stored RN version is what applyZipUpdate writes after a successful unpack, so after
        // a failed unpack the server sees the old version again.
        paramModel.setRnVersionCode(AppPrefs.getRnVersionCode());
        paramModel.setAppVersionCode(String.valueOf(SystemUtils.getVersionCode(appContext)));
        Logger.log("--检查更新请求参数：" + paramModel.toJsonString());
        // 向服务器发送检查更新请求
        requestBusiness.requestAsync(paramModel, new RequestCallback<RnUpdaterResult>() {

            @Override
            public ResponseData<RnUpdaterResult> getResponseData() {
                return new RnUpdaterResponseData();
            }

            @Override
            public void onSuccess(RnUpdaterResult result) {
                // A null result is logged and ignored, and no download starts.
                if (result == null) {
                    Logger.debug("RN 更新检查结果：null");
                    return;
                }
                Logger.debug("RN 更新检查结果：" + JSONObject.toJSONString(result));
                //如果请求到更新内容
                handleUpdateResult(result);
            }

            @Override
            public void onFailure(String resultMsg) {
                Logger.error("检查版本更新失败：" + resultMsg);
            }

            @Override
            public void onError(Exception ex) {
                Logger.error("检查版本更新错误：" + ex.getMessage());
            }
        });
    }


    private void handleUpdateResult(RnUpdaterResult result) {
        //rn bundle包是否全量更新判断
        if ("false".equals(result.getUpdate())) {
            Logger.debug("RN bundle包没有版本更新");
        } else {
            //当前没有在下载时开始下载
            if (!downloading) {
                Logger.debug("远程存在RN bundle更新包");
                downloadBundle(result);
            }
        }
    }

    /**
     * 连接wifi时下载更新包
     */
    public void downloadIfConnected(RnUpdaterResult result) {
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Requires an active, available network and a Wi-Fi state of CONNECTED or CONNECTING;
        // otherwise nothing happens.
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable()) {
            // wifi
            NetworkInfo.State mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            if (mobileInfo == NetworkInfo.State.CONNECTED || mobileInfo == NetworkInfo.State.CONNECTING) { // 如果当前的网络连接成功并且网络连接可用
                if (!downloading) {
                    downloadBundle(result);
                }
            }
        }
    }

    private void downloadBundle(RnUpdaterResult result) {
        Logger.debug("bundle包 开始后台下载...............");
        // Set before the task starts, so a second result arriving in the meantime does not start
        // another download.
        downloading = true;
        // 下载完成后更新bundle
        FileDownloadTask task = new FileDownloadTask(result.getResourcePackageUrl(), StoragePaths.ANDROID_ZIP_PATH, new FileDownloadTask.DownloadListener() {
            @Override
            public void onStart() {
                Logger.debug("bundle包 开始下载...");
            }

            @Override
            public void onSuccess(File file) {
                Logger.debug("bundle包 下载成功 " + file.getAbsolutePath());
                downloading = false;
                // The zip was saved to ANDROID_ZIP_PATH, the path that applyZipUpdate unpacks, and
                // the server's RN version is passed along so it is stored after unpacking.
                BundleUpdater.applyZipUpdate(SystemApplication.getAppContext(), result.getRnVersionCode());
            }

            @Override
            public void onFailure(File file, String errorInfo) {
                // A failure only clears the flag, so the next check can start a new download.
                downloading = false;
                Logger.debug("bundle包下载失败----" + errorInfo);
            }

            @Override
            public void onProgress(int progress) {
            }


        });
        //下载
        task.execute();
    }

}
