/*
 * Started, unbound service that reruns a connectivity check on each start command. It asks
 * WPRequest.isOnline for the current status and, when online, has RetryActionsManager execute
 * every pending action. Any exception during the check is logged and swallowed, so the service
 * still returns the start mode from the superclass.
 */
package com.galvanor.search.connection;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galvanor.connection.WPRequest;
import com.galvanor.provider.RetryActionsManager;
import com.galvanor.util.WPLog;

public class ConnectivityService extends Service {

    private static final String TAG = "ConnectivityService";

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent extras, final int flags, final int startId) {
        final int rc = super.onStartCommand(extras, flags, startId);
        try {
            final boolean connectionStatus = WPRequest.isOnline(this.getApplicationContext());
            WPLog.d(TAG,"Connected = " + connectionStatus);
            this.onNetworkStatusChanged(connectionStatus);
        } catch (final Exception ex) {
			WPLog.e(TAG,"Error starting service for connectivity change", ex);
        }
        return rc;
    }

    /**
     * A subclass may override this hook; here an offline status does nothing.
     */
    protected void onNetworkStatusChanged(boolean connectionAvailable) {
        if (connectionAvailable) {
            // Try to execute all actions that might have been queued due to connection being down
            RetryActionsManager.getInstance(this.getApplicationContext()).executeAllPendingActions();
        }
    }
}
