/*
 * Reacts to every broadcast it receives by logging it and starting ConnectivityService, which
 * checks whether the device is online and replays queued actions if so.
 */
package com.galvanor.search.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvanor.util.WPLog;

public class ConnectivityReceiver extends BroadcastReceiver {
    private static final String TAG = "ConnectivityReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
    	WPLog.d(TAG,"ConnectivityReceiver: onReceive: ");
        final Intent connectivityServiceIntent = new Intent(context, ConnectivityService.class);
        context.startService(connectivityServiceIntent);
    }
}
