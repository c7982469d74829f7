package com.eldavik.gmp.xsm.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.eldavik.gmp.xsm.commonlib.utils.NetworkUtils;

import unnamed.Logger;

/**
 * Hears network changes and logs whether the network is available.
 */
public class NetWorkStateReceiver extends BroadcastReceiver {

    /**
     * Logs the current network type on each broadcast, NETWORK_NO when nothing is connected; the
     * intent's contents are not read.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("网络状态变化：" + NetworkUtils.getNetworkType());
    }
}
