/*
 * Runs process-wide startup work. It prepares the autosuggest and whitelist databases, installs
 * the search configuration, registers a retry listener, hooks crash reports to a remote sender,
 * requests the latest server configuration, listens for connectivity changes and may start the
 * call-listening service. The autosuggest database is built on the calling thread before anything
 * else. The whitelist database and the call-service check each run on their own started thread, so
 * onCreate does not wait for them. One SearchConfig instance is handed to both GalvanorUtil and
 * the crash report sender.
 */
package com.galvanor.search;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;

import com.galvanor.NativeIntegration;
import com.galvanor.log.RemoteExceptionReporter;
import com.galvanor.provider.RetryActionsManager;
import com.galvanor.search.connection.ConnectivityReceiver;
import com.galvanor.search.data.WhitelistCategories;
import com.galvanor.search.data.autosuggest.AutoSuggestContentProvider;
import com.galvanor.search.util.AppConfigUtil;
import com.galvanor.search.util.AppPreferenceUtil;
import com.galvanor.search.util.ServerConfigProvider;
import com.galvanor.service.SearchConfig;
import com.galvanor.util.WPLog;
import com.galvanor.util.GalvanorUtil;

import java.io.IOException;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

/**
 * Crash reports carry only the listed fields, and the user is told of a crash with a toast using
 * crash_toast_text.
 */
@ReportsCrashes(
formKey = "",
customReportContent = { ReportField.REPORT_ID,
                        ReportField.BRAND,
                        ReportField.BUILD,
                        ReportField.ANDROID_VERSION,
                        ReportField.PHONE_MODEL,
                        ReportField.STACK_TRACE,
                        ReportField.SETTINGS_SYSTEM,
                        ReportField.DEVICE_FEATURES},
mode = ReportingInteractionMode.TOAST,
resToastText = R.string.crash_toast_text
)
public class GalvanorSearchApplication extends Application {

    @Override
    public void onCreate() {
        final AutoSuggestContentProvider.DatabaseHelper db = new AutoSuggestContentProvider.DatabaseHelper(this);
        try {
            // An IOException here is logged and startup carries on without the database.
            db.createDataBase();
        } catch (IOException ex) {
            WPLog.e("STARTUP", "error", ex);
        } finally {
            // Closing in finally releases the helper whether creation succeeded or threw.
            db.close();
        }

        loadWhiteList();

        SearchConfig searchConfig = AppConfigUtil.getSearchConfig(getApplicationContext());
        // The config is read once from the application context and shared from here on.
        GalvanorUtil.setSearchConfig(searchConfig);
        // Last in line, so a screen waiting on its own retried request sees it first.
        RetryActionsManager.getInstance(getApplicationContext()).addListener(new AppRetryManagerListener(getApplicationContext()), true);

        // The error reporter is only available after init, so the sender is installed after this
        // call.
        ACRA.init(this);
        // Initialize ACRA
        RemoteExceptionReporter mRemoteExceptionReporter = new RemoteExceptionReporter(searchConfig);

        ACRA.getErrorReporter().setReportSender(mRemoteExceptionReporter);

        ServerConfigProvider serverConfigProvider = ServerConfigProvider.getInstance(getApplicationContext());
        serverConfigProvider.getLatestConfig();
        
        ConnectivityReceiver mConnectivityReceiver = new ConnectivityReceiver();
        IntentFilter mConnectivityFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        // The receiver is registered through the context held by the search config, not through
        // this Application.
        searchConfig.context.registerReceiver(mConnectivityReceiver, mConnectivityFilter);

        // The embedded-device and preference checks run off the main thread, and the service
        // starts only when both pass.
        startCallService();
        super.onCreate();
    }

    //Create the whitelist categories database on a background thread
    private void loadWhiteList() {
        // The thread is started and never joined, so the whitelist database may still be building
        // after onCreate returns.
        Thread mWhitelistThread = new Thread(new Runnable() {
            @Override
            public void run() {
                WhitelistCategories.WhitelistCategoriesSQLiteOpenHelper db = new WhitelistCategories.WhitelistCategoriesSQLiteOpenHelper(getApplicationContext());
                db.createDataBase();
            }
        });
        mWhitelistThread.start();
    }

    private void startCallService() {
        Thread mCallsThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Both the embedded-code check and the recent-calls lookup preference must be true
                // for the service to start.
                if (NativeIntegration.isDeviceWithEmbeddedGalvanorCode(getApplicationContext())) {
                    if (AppPreferenceUtil.getInstance(getApplicationContext()).getRecentCallsLookupEnabled()) {
                        WPLog.d(GalvanorSearchApplication.this, "starting call listening service");
                        GalvanorSearchApplication.this.startService(new Intent(getApplicationContext(), ListenerService.class));
                    }
                }
            }
        });
        mCallsThread.start();
    }
}
