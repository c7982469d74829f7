/*
 * Wraps a BroadcastReceiver that the caller registers for a set of actions on the Context given at
 * construction. Each broadcast received goes to the single listener set by setListener, and
 * unregisterActions removes the receiver from that same Context.
 */
package com.eldavik.gmp.xsm.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import unnamed.BroadcastListener;
import unnamed.BroadcastRegistrable;

public class DefaultBroadcastReceiver extends BroadcastReceiver implements BroadcastRegistrable {

    /**
     * Kept so registering and unregistering use the same Context.
     */
    private Context context;

    private BroadcastListener listener;

    public DefaultBroadcastReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive before setListener, or after it is given null, are ignored.
        if (listener != null) {
            listener.onReceive(context, intent);
        }
    }

    @Override
    public void setListener(BroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void registerActions(String... actions) {
        IntentFilter filter = new IntentFilter();
        // With null or no actions, the filter stays empty and the receiver matches no broadcast.
        if (actions != null && actions.length > 0) {
            for (String action : actions) {
                filter.addAction(action);
            }
        }
        // Android 13 on asks whether others may send to it: these are the app's own broadcasts
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
    }

    @Override
    public void unregisterActions() {
        // Must follow registerActions; Android throws IllegalArgumentException for a receiver that
        // is not registered.
        context.unregisterReceiver(this);
    }
}
