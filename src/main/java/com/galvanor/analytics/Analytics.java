/*
 * Sends a one-time install or upgrade page view to Google Analytics, and keeps a stored version
 * tag so the same version is reported only once. trackInstallOrUpgrade compares the stored tag
 * with the given version and picks an install or upgrade page name. It then starts a tracker
 * session under the account ID given to the constructor, tags the page view with an app-info
 * custom variable, dispatches it and stores the version. close only stops a session if
 * trackInstallOrUpgrade created the tracker first.
 */
package com.galvanor.analytics;

import android.content.Context;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.galvanor.util.PreferenceUtil;
import com.galvanor.util.WPLog;

public class Analytics {
  private static final String TAG = "Analytics";
  private String mAnalyticsID;
  private GoogleAnalyticsTracker mTracker;

  public Analytics(String analyticsID) {
    mTracker = null;
    mAnalyticsID = analyticsID;
  }

  public void close() {
    if (mTracker != null)
      mTracker.stopSession();
  }

  public void trackInstallOrUpgrade(Context context,
      String appId, String version, String name) {
    PreferenceUtil prefs = PreferenceUtil.forContext(context);
    String currentTag = prefs.getReportInstallTag();
    // An empty tag means nothing was ever reported, so this is an install; a different non-empty
    // tag means an upgrade.
    if (currentTag.length() != 0 && currentTag.equals(version)) {
      WPLog.d(TAG, "Tracking already done. No action taken.");
      return;
    }

    String pageName = "";
    // For example, the name "MyApp" becomes "/MyApp-Install" on first run and "/MyApp-Upgrade"
    // after a version change; a name already starting with "/" gets no extra slash.
    if (!name.startsWith("/")) pageName = "/";

    if (currentTag.length() == 0) {
      WPLog.d(TAG, "Tracking install of application");
      pageName = pageName + name + "-Install";
    } else {
      WPLog.d(TAG, "Tracking upgrade of application");
      pageName = pageName + name + "-Upgrade";
    }

    mTracker = GoogleAnalyticsTracker.getInstance();

    mTracker.startNewSession(mAnalyticsID, context);
    String customData = "APPID:" + appId + "-VER:" + version;
    WPLog.d(TAG, "Adding Custom variable [AppInfo] with value [" + customData + "]");
    WPLog.d(TAG, "Account: " + mAnalyticsID.toString());
    // Custom variable slot 1 carries, for appId 42 and version 1.0, the value "APPID:42-VER:1.0".
    mTracker.setCustomVar(1, "AppInfo", customData);
    WPLog.d(TAG, "Tracking page: " + pageName);
    mTracker.trackPageView(pageName);
    mTracker.dispatch();
    // The tag is written only after dispatch has been called, so an exception in any earlier step
    // leaves the old tag and the report is attempted again on the next call.
    PreferenceUtil.forContext(context).setInstallReportTag(version);
  }
}
