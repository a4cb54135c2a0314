/*
 * Startup activity that stores a device location, sets up install tracking, analytics and census
 * reporting, and counts the foreground visit. It then either sends a search-bar query straight to
 * the matching search screen or waits before opening home. When no query is handled it schedules a
 * five-second timer. Whichever comes first, a location result or the timer, calls goToHomeView,
 * and the synchronized mGoneToHomePage flag turns the later call into a no-op. onStop cancels the
 * timer and closes the location helper, and onRestart rebuilds both if home has not been opened
 * yet.
 */
package com.galvanor.search.activity;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import com.comscore.analytics.Census;
import com.galvanor.analytics.Analytics;
import com.galvanor.analytics.AppTracker;
import com.galvanor.geoservices.LocationHelper;
import com.galvanor.search.R;
import com.galvanor.search.data.autosuggest.BusinessSuggestion;
import com.galvanor.search.home.GalvanorSearchActivity;
import com.galvanor.search.input.SearchInputTabs;
import com.galvanor.search.util.AppConfigUtil;
import com.galvanor.search.util.AppPreferenceUtil;
import com.galvanor.service.SearchConfig;
import com.galvanor.ui.intent.BusinessSearchIntent;
import com.galvanor.ui.intent.ReversePhoneIntent;
import com.galvanor.util.FormattingUtil;
import com.galvanor.util.LibPreferenceUtil;
import com.galvanor.util.SDKConfig;
import com.galvanor.util.WPLog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * This class pulls service configuration into storage enables analytics
 * creates initial location manager launches home automatically one time
 */
public class StartupView extends Activity implements LocationHelper.LocationHelperListener {
    private static final String TAG = "StartupView";
    public static final String GALVANOR_APP_NAME = "GalvaNor";

    // maximum age of previous last location to be returned as seed for next
    // location request.
    private static final int INITIAL_LOCATION_THRESHOLD = 0;

    /**
     * The delay before home opens when no location result arrives first.
     */
    private static final int STARTUP_TIMEOUT = 5000; // milliseconds

    private Analytics mAnalytics = null;
    private LocationHelper mWPLocationManager;
    private Location mCurrentLocation;
    private Timer mStartupTimeout;
    /**
     * True once a search-bar query has been sent on and this activity finished; it stops the timer
     * from being scheduled and blocks the jump to home.
     */
    private boolean mLaunchedFromQSB;
    /**
     * Set once home has been started; it is read and written under the activity's lock because the
     * timer fires on its own thread.
     */
    private boolean mGoneToHomePage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WPLog.d(TAG, "onCreate");
        mGoneToHomePage = false;

        setContentView(R.layout.startup_view);

        mWPLocationManager = new LocationHelper(getApplicationContext());
        mWPLocationManager.addLocationHelperListener(this);
        // Any location returned here is stored at once; later fixes arrive through locationResult.
        mCurrentLocation = mWPLocationManager.getDeviceLocation(INITIAL_LOCATION_THRESHOLD);
        // Store the location obtained
        if (mCurrentLocation != null) {
            AppPreferenceUtil.getInstance(getApplicationContext()).setLastDeviceLocationEntry(mCurrentLocation, null, false);
        }

        setupMobileAppTracking();

        // Mobile API configuration
        SearchConfig searchConfig = AppConfigUtil.getSearchConfig(getApplicationContext());

        // Analytics configuration
        mAnalytics = new Analytics(AppConfigUtil.getGoogleAnalyticsAccount(getApplicationContext()));
        // searchConfig is used without a null check, so getSearchConfig must return a config.
        mAnalytics.trackInstallOrUpgrade(this, searchConfig.clientID, searchConfig.appVersion, GALVANOR_APP_NAME);

        Census.getInstance().notifyStart(getApplicationContext(),
                                         AppConfigUtil.getComscoreClientId(getApplicationContext()),
                                         AppConfigUtil.getComscoreSecret(getApplicationContext()));

        LibPreferenceUtil.getInstance(getApplicationContext()).incrementBringToForegroundCount();

        // If a query is handled, finish has already been called and no timer is scheduled.
        mLaunchedFromQSB = processSearchBarIntegration();

        if (!mLaunchedFromQSB) {
            // wait to load home screen so that if GPS is being retrieved
            // location updates may still be received
            mStartupTimeout = new Timer();
            mStartupTimeout.schedule(new StartupTimerTask(), STARTUP_TIMEOUT);
        }

        // Clear the last location entry
        AppPreferenceUtil.getInstance(getApplicationContext()).clearLastLocationEntry();
    }

    @Override
    protected void onDestroy() {
        // mAnalytics is assigned only in onCreate, and nothing here checks it for null.
        mAnalytics.close();
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Returning to the startup screen restarts the location helper and the timer that
        // were released when it was stopped.
        if (!mLaunchedFromQSB && !mGoneToHomePage) {
            mWPLocationManager = new LocationHelper(getApplicationContext());
            mWPLocationManager.addLocationHelperListener(this);
            mCurrentLocation = mWPLocationManager.getDeviceLocation(INITIAL_LOCATION_THRESHOLD);
            if (mCurrentLocation != null) {
                AppPreferenceUtil.getInstance(getApplicationContext()).setLastDeviceLocationEntry(mCurrentLocation, null, false);
            }

            mStartupTimeout = new Timer();
            mStartupTimeout.schedule(new StartupTimerTask(), STARTUP_TIMEOUT);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Cancelling here stops home from opening in the background once the screen is left;
        // onRestart schedules a new timer if home was never reached.
        cancelStartupTimer();

        if (mWPLocationManager != null) {
            mWPLocationManager.close();
        }
    }

    private void setupMobileAppTracking() {
        AppTracker mobileAppTracker = AppTracker.getInstance(getApplicationContext());

        // Configure the integration with Mobile App Tracking
        String releaseTarget = SDKConfig.getInstance(getApplicationContext()).getCurrentReleaseTarget();
        // Debug mode is turned on only when the release target equals "debug", ignoring case; a
        // null target counts as not debug.
        if (releaseTarget != null && releaseTarget.equalsIgnoreCase("debug")) {
            mobileAppTracker.enableDebug();
        }

        mobileAppTracker.trackInstall();
    }

    private boolean processSearchBarIntegration() {
        boolean isSearchBarIntegration = false;
        final Intent intent = getIntent();

        // The query is read from the SearchManager.QUERY extra first, and from the data URI string
        // only when that extra is missing.
        if (Intent.ACTION_SEARCH.equals(intent.getAction()) ||
                Intent.ACTION_VIEW.equals(intent.getAction())) {
            String queryUri = intent.getStringExtra(SearchManager.QUERY);
            if (queryUri == null) {
                queryUri = intent.getDataString();
            }
            if (queryUri != null && queryUri.length() > 0) {
                WPLog.w(TAG, "SearchBarIntegration, Search term: " + queryUri);
                Intent i = null;
                // A query that counts as a valid number goes to reverse phone lookup. Otherwise a
                // business search uses the stored location's name, or the business input screen
                // opens when no name is stored.
                if (FormattingUtil.isValidNumber(queryUri)) {
                    i = new ReversePhoneIntent(queryUri);
                    startActivity(i);
                } else {
                    com.galvanor.service.data.Location lastLocation = AppPreferenceUtil.getInstance(getApplicationContext()).getLastDeviceLocationEntry();
                    if (lastLocation != null && !TextUtils.isEmpty(lastLocation.name)) {
                        WPLog.w(TAG, "SearchBarIntegration, LastLocation name: " + lastLocation.name);
                        i = new BusinessSearchIntent(queryUri, lastLocation.name);
                        if (i != null) {
                            startActivity(i);
                            // With caching on, the term is added only if it is not already a
                            // suggestion, so repeats are not stored twice; only this branch saves
                            // terms.
                            if (AppPreferenceUtil.getInstance(getApplicationContext()).getCacheSearchTermsEnabled() &&
                                    !BusinessSuggestion.isSuggestionExisted(this, queryUri)) {
                                BusinessSuggestion.addBusinessSuggestion(this, queryUri);
                            }
                        }
                    } else {
                        i = SearchInputTabs.getSearchInputIntent(this, SearchInputTabs.SearchType.Business, queryUri, null, true);
                        startActivity(i);
                    }
                }
                // Any non-empty query counts as handled, whichever screen was opened, and this
                // activity finishes at once.
                isSearchBarIntegration = true;
                finish();
            }
        }

        return isSearchBarIntegration;
    }

    private void goToHomeView() {
        // The timer thread and locationResult can both call this method; the lock and the flag let
        // only the first call start home.
        synchronized (this) {
            if (!mGoneToHomePage && !mLaunchedFromQSB) {
                mGoneToHomePage = true;
                WPLog.d(TAG, "GoToHomeView");
                Intent homeIntent = new Intent(this, GalvanorSearchActivity.class);

                startActivity(homeIntent);
                finish();
            } else {
                WPLog.d(TAG, "Warning: second request to go to home page");
            }
        }
    }

    /**
     * Runs on the Timer's own background thread, STARTUP_TIMEOUT milliseconds after it is
     * scheduled.
     */
    private class StartupTimerTask extends TimerTask {

        @Override
        public void run() {
            goToHomeView();
        }
    }

    /**
     * A cancelled Timer cannot take new tasks, so the field is cleared and onRestart creates a
     * fresh Timer.
     */
    private void cancelStartupTimer() {
        if (mStartupTimeout != null) {
            mStartupTimeout.cancel();
            mStartupTimeout = null;
        }
    }

    // ------------------------------------------------------------------------
    // ----
    // LocationHelper.LocationHelperListener interface implementation
    // ------------------------------------------------------------------------
    // ----
    @Override
    public void locationRequestFailed(int error) {
        // A failed request is only logged; the timer still opens home after the timeout.
        WPLog.w(TAG, "failure to retrieve location, error code: " + error);
    }

    @Override
    public void locationResult(Location location) {
        // Stores the fix and cancels the timer, then opens home at once instead of waiting out the
        // remaining delay.
        AppPreferenceUtil.getInstance(getApplicationContext()).setLastDeviceLocationEntry(location, null, false);
        cancelStartupTimer();
        goToHomeView();
    }
}
