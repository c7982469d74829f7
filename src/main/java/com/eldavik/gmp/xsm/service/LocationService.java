/*
 * Started service with no binding. It builds one BaiduLocator the first time it is started and
 * asks it for a location on every start. Each fix is stored in AppPrefs while a user is logged in,
 * and the first fix that finds no user stops the service.
 */
package com.eldavik.gmp.xsm.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.AppPrefs;
import unnamed.BaiduLocator;
import unnamed.LocationCallback;
import unnamed.Logger;

/**
 * 定位服务：用户登录期间定时定位，把位置存入AppPrefs；用户退出登录后停止。
 */
public class LocationService extends Service {

    private static final int SCAN_SPAN_MS = 60 * 1000; //每分钟更新一次位置

    private BaiduLocator locator;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The locator is made once per service instance, so later starts only trigger
        // requestLocation on the existing one.
        if (locator == null) {
            locator = new BaiduLocator(this);
            locator.setScanSpan(SCAN_SPAN_MS);
            locator.setCallback(new LocationCallback() {
                @Override
                public void locationMessage(double latitude, double longitude, String city, String stateProvince, String region) {
                    // Login is checked on every fix. Logging out needs no explicit stop, because
                    // the next callback ends the service.
                    if (AppPrefs.getUserInfo() == null) {
                        stopSelf();
                        return;
                    }
                    // Coordinates are stored as text; for example, 39.9 is stored as "39.9".
                    AppPrefs.setLatitude(String.valueOf(latitude));
                    AppPrefs.setLongitude(String.valueOf(longitude));
                }

                @Override
                public void locationFailed(String errorMsg) {
                    Logger.debug("定位失败：" + errorMsg);
                }
            });
        }
        locator.requestLocation();
        // After the process is killed the system does not recreate the service; it runs again only
        // when started again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the periodic location requests with the service; the check covers a service
        // destroyed before any start command.
        if (locator != null) {
            locator.stop();
        }
    }
}
