/*
 * Downloads an APK through the system DownloadManager when a client binds, reports its progress to
 * an optional listener, and opens the package installer when it finishes. onBind reads the URL,
 * version and force flag from the binding intent and calls startDownload. If the downloads
 * provider is disabled, startDownload shows a dialog. Otherwise it enqueues a request, registers a
 * ContentObserver on the downloads table and a receiver for completion broadcasts. Each observer
 * change schedules a poller that queries byte counts and posts them to progressHandler, which
 * turns them into a fraction for the listener. On success or failure the listener gets
 * PROGRESS_COMPLETE, polling stops, and the code either installs the file or sends the URL to an
 * ACTION_VIEW activity.
 */
package com.eldavik.gmp.xsm.service;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import com.eldavik.gmp.xsm.R;
import com.eldavik.gmp.xsm.commonlib.base.BaseApplication;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import unnamed.Logger;

public class ApkDownloadService extends Service {

    public static final String EXTRA_FORCE_UPDATE     = "download_froce";
    public static final String EXTRA_DOWNLOAD_VERSION = "download_version";
    public static final String EXTRA_DOWNLOAD_URL     = "download_url";

    /**
     * The what-code posted by reportProgress, and the only one progressHandler acts on.
     */
    public static final int MSG_PROGRESS = 0x1;
    /**
     * Sits above the 0–1 fraction range, so a listener can tell a finished download (successful or
     * failed) from an ordinary progress value.
     */
    public static final float PROGRESS_COMPLETE = 2f;

    private DownloadManager downloadManager;// 下载管理

    private DownloadObserver downloadObserver;

    /**
     * ID returned by enqueue; queryStatus and handleDownloadStatus filter on it, so they see only
     * this service's request.
     */
    private long downloadId;

    /**
     * Mirrors the destination given to the request; installApk does nothing while it is still
     * null.
     */
    private String downloadPath;

    private String downloadUrl;

    private DownloadBinder binder;

    private BroadcastReceiver receiver;

    private ScheduledExecutorService scheduler;

    private ProgressListener progressListener;

    /**
     * Lets onUnbind call unregisterReceiver only after registerCompleteReceiver has run, since
     * unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    private boolean completeReceiverRegistered;

    @Override
    public IBinder onBind(Intent intent) {

        // The download starts from the extras of the intent used for bindService, so the client
        // must put URL, version and force flag there.
        downloadUrl = intent.getStringExtra(EXTRA_DOWNLOAD_URL);
        String version = intent.getStringExtra(EXTRA_DOWNLOAD_VERSION);
        boolean isForce = intent.getBooleanExtra(EXTRA_FORCE_UPDATE, false);
        Logger.log("Apk下载路径：" + downloadUrl + "\nApk版本号： " + version + "\n是否强制更新： " + isForce);

        startDownload(downloadUrl, version, isForce);

        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before onBind, so the binder returned there is already set.
        binder = new DownloadBinder();
    }

    /**
     * Gives a client in the same process the service instance, for example to call
     * setProgressListener.
     */
    public class DownloadBinder extends Binder {

        public ApkDownloadService getService() {
            return ApkDownloadService.this;
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {

        // Removes the completion receiver and the observer, so a download finishing after unbind
        // no longer triggers installApk from this service; the scheduler is left for onDestroy.
        if (downloadCompleteReceiver != null && completeReceiverRegistered) {
            unregisterReceiver(downloadCompleteReceiver);
            completeReceiverRegistered = false;
        }

        unregisterObserver();
        return super.onUnbind(intent);
    }

    /**
     * 下载apk
     *
     * @param downloadUrl
     * @param version
     */
    private void startDownload(String downloadUrl, String version, final boolean isForce) {

        // Enqueueing needs the system downloads provider, so when its package is disabled the user
        // is sent to its settings instead of starting a request.
        final int enabled =
                getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");

        if (enabled == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                || enabled == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED
                || enabled == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {

            // The dialog is built on the current Activity from BaseApplication because a Service
            // context cannot host an ordinary dialog window.
            new AlertDialog.Builder(BaseApplication.getCurrentActivity()).setTitle("温馨提示").setMessage("系统下载管理器被禁止，需手动打开")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                        // Tries the downloads provider's own details page first and falls back to
                        // the general application list if no activity handles that intent.
                        try {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:com.android.providers.downloads"));
                            // Required because startActivity is called from the Service context,
                            // which has no task of its own.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // For a forced update, declining ends the whole process.
                        if (isForce) {
                            System.exit(0);
                        }
                    }
                }).create().show();
        } else {

            // Any exception while building or enqueueing the request, such as a non-HTTP URL
            // rejected by the Request constructor, falls back to openUrl with the same URL.
            try {
                // 获取DownloadManager
                downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                // The observer is registered before enqueue so no provider change from the new
                // request is missed; its constructor also creates the scheduler.
                downloadObserver = new DownloadObserver();
                registerObserver();

                // 创建下载请求
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
                // 设置允许的网络类型
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                // 禁止在漫游时下载
                request.setAllowedOverRoaming(false);
                // 允许在mediaScanner扫描
                request.allowScanningByMediaScanner();
                // 设置下载文件的mimeTipe
                request.setMimeType("application/vnd.android.package-archive");
                request.setVisibleInDownloadsUi(true);
                request.setTitle(getString(R.string.app_name) + "APP" + "_" + version);
                request.setDescription("Apk Downloading");
                // A forced update hides the system notification; otherwise the request keeps its
                // default visibility.
                if (isForce) {
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                }

                // A random name per download keeps repeated downloads from reusing an earlier file
                // name in the same folder.
                UUID uuid = UUID.randomUUID();
                // 设置下载路径
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, getPackageName() + File.separator + uuid + ".apk");
                // 创建目录文件对象
                File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                // For package p this gives <public Downloads>/p/<uuid>.apk, the same file the
                // request writes, which installApk later opens.
                downloadPath = folder.getPath() + File.separator + getPackageName() + File.separator + uuid + ".apk";
                Logger.log("downloadPath:" + downloadPath);
                // 将下载请求添加到下载队列中, 返回一个下载ID
                downloadId = downloadManager.enqueue(request);
                Logger.log("下载ID: " + downloadId);
                // 注册一个广播, 监听下载状态
                registerCompleteReceiver();
            } catch (Exception ex) {
                ex.printStackTrace();
                openUrl(this, downloadUrl);
            }
        }
    }

    /**
     * 删除指定文件
     *
     * @param filepath
     * @return
     */
    @Override
    public boolean deleteFile(String filepath) {
        // Unlike Context.deleteFile, this takes a full path rather than a name in private storage;
        // it returns false when the file is absent or cannot be removed.
        File file = new File(filepath);
        return file.delete();
    }

    /**
     * 调用浏览器下载
     *
     * @param context
     * @param url
     */
    public void openUrl(Context context, String url) {

        // If no activity handles ACTION_VIEW for the URI, startActivity throws
        // ActivityNotFoundException.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // 下载状态广播
    private BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleDownloadStatus();
        }
    };

    private void registerCompleteReceiver() {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        registerReceiver(downloadCompleteReceiver, intentFilter);
        completeReceiverRegistered = true;
    }

    private void unregisterObserverReceiver() {

        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private void registerObserver() {

        if (downloadObserver != null) {

            // Watches the app's own downloads URI without descendants; the provider updates these
            // rows as bytes arrive, which drives onChange.
            getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"),
                false, downloadObserver);
        }
    }

    private void unregisterObserver() {

        if (downloadObserver != null) {

            getContentResolver().unregisterContentObserver(downloadObserver);
        }
    }

    private void stopProgressUpdates() {
        // 停止进度扫描
        if (scheduler != null && !scheduler.isShutdown()) {
            scheduler.shutdown();
        }

        if (progressHandler != null) {
            // Drops progress messages already queued, so the listener gets no stale fraction after
            // PROGRESS_COMPLETE.
            progressHandler.removeCallbacksAndMessages(null);
        }
    }

    // 下载观察者
    class DownloadObserver extends ContentObserver {

        public DownloadObserver() {
            // Passing progressHandler makes onChange run on that handler's thread, the main thread
            // that created the service.
            super(progressHandler);
            // startDownload makes a new observer on each call, so this replaces the scheduler
            // reference each time.
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }

        @Override
        public void onChange(boolean selfChange) {
            // 查询进度
            if (!scheduler.isShutdown()) {
                // Runs the poller at once and then every two seconds on the scheduler thread,
                // until stopProgressUpdates shuts the scheduler down.
                scheduler.scheduleAtFixedRate(progressPoller, 0, 2, TimeUnit.SECONDS);
            }
        }
    }

    private Runnable progressPoller = new Runnable() {

        @Override
        public void run() {
            reportProgress();
        }
    };

    private void reportProgress() {

        int[] progress = queryStatus(downloadId);
        Logger.log("download status = " + progress[2]);
        // Packs bytes so far, total bytes and status into arg1, arg2 and obj, handing the result
        // from the scheduler thread to the main thread.
        progressHandler.sendMessage(progressHandler.obtainMessage(MSG_PROGRESS, progress[0], progress[1], progress[2]));
    }

    private int[] queryStatus(long downloadId) {

        // Defaults for a missing row: arg1 of -1 makes progressHandler skip the message.
        int result[] = {-1, -1, 0};
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor downloadCursor = null;
        try {
            downloadCursor = downloadManager.query(query);
            if (downloadCursor != null && downloadCursor.moveToFirst()) {
                result[0] = downloadCursor.getInt(downloadCursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                result[1] = downloadCursor.getInt(downloadCursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                result[2] = downloadCursor.getInt(downloadCursor.getColumnIndex(DownloadManager.COLUMN_STATUS));

                String reason_idx = downloadCursor.getString(downloadCursor.getColumnIndex(DownloadManager.COLUMN_REASON));
                Logger.log("reason==" + reason_idx);
                String status_idx = downloadCursor.getString(downloadCursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                Logger.log("status==" + status_idx);
            }
        } finally {
            // Closes the cursor even when getColumnIndexOrThrow throws.
            if (downloadCursor != null) {
                downloadCursor.close();
            }
        }
        return result;
    }

    /**
     * Built with no Looper argument, so it binds to the thread that creates the service, the main
     * thread.
     */
    public Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_PROGRESS:
                    if (progressListener != null) {
                        // Skips messages with no row or an unknown total (DownloadManager reports
                        // -1 until the size is known); for example 512000 of 2048000 bytes gives
                        // 0.25.
                        if (msg.arg1 >= 0 && msg.arg2 > 0) {
                            progressListener.onProgress(((float) msg.arg1) / msg.arg2);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only the SUCCESSFUL and FAILED branches act; the other states only log.
     */
    private void handleDownloadStatus() {

        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor c = downloadManager.query(query);
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    Logger.log("下载暂停");
                    break;
                case DownloadManager.STATUS_PENDING:
                    Logger.log("下载延时");
                    break;
                case DownloadManager.STATUS_RUNNING:
                    Logger.log("正在下载");
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    Logger.log("下载成功");
                    // The installer opens before polling stops; the listener then learns through
                    // PROGRESS_COMPLETE that the download has ended.
                    installApk();
                    stopProgressUpdates();
                    if (progressListener != null) {
                        progressListener.onProgress(PROGRESS_COMPLETE);
                    }
                    break;
                case DownloadManager.STATUS_FAILED:
                    Logger.log("下载失败");
                    if (progressListener != null) {
                        progressListener.onProgress(PROGRESS_COMPLETE);
                    }
                    stopProgressUpdates();
                    // On failure the same URL goes to an ACTION_VIEW activity.
                    openUrl(this, downloadUrl);
                    break;
            }
        }
        c.close();
    }

    private void installApk() {

        if (downloadPath != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            File apkFile = new File(downloadPath);
            // From Android 7.0, exposing a file URI to another app throws FileUriExposedException,
            // so a FileProvider content URI with authority "<package>.provider" and a read grant
            // is used; getUriForFile throws if that provider is not configured for the path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 7.0版本及以上
                // setFlags replaces any earlier flags; NEW_TASK is added afterwards with addFlags,
                // so both flags stay set.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(this, getPackageName()
                        + ".provider", apkFile);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive"); // 安装APK
            } else {
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive"); // 安装APK
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * progressHandler and handleDownloadStatus read the listener on the main thread, and each
     * checks it for null, so it may be set at any time or left unset.
     */
    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public interface ProgressListener {
        void onProgress(float progress);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Besides the registrations, this stops the scheduler that onUnbind leaves running.
        unregisterObserverReceiver();
        unregisterObserver();
        stopProgressUpdates();
        Logger.log("下载任务服务销毁");
    }
}
