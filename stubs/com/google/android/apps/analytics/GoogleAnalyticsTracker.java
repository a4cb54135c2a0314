// Stand-in for Google Analytics v1's com.google.android.apps.analytics.GoogleAnalyticsTracker (not
// served by any registry): sends nothing. Page views wait in memory, with the session's account
// and custom variables, until dispatch() logs them.
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Unlike the SDK, which stores hits in a database and sends them to Google Analytics, this stub
 * keeps them only in memory and dispatch just logs them.
 */
public class GoogleAnalyticsTracker {
	private static final String TAG = "GoogleAnalyticsTracker";
	private static GoogleAnalyticsTracker sInstance;

	private String mAccountId;
	private final Map<Integer, String> mCustomVars = new TreeMap<Integer, String>();
	private final List<String> mPending = new ArrayList<String>();

	public static synchronized GoogleAnalyticsTracker getInstance() {
		if (sInstance == null)
			sInstance = new GoogleAnalyticsTracker();
		return sInstance;
	}

	public void startNewSession(String accountId, Context context) {
		mAccountId = accountId;
		mCustomVars.clear();
		Log.d(TAG, "session started for " + accountId);
	}

	public void setCustomVar(int index, String name, String value) {
		mCustomVars.put(index, name + "=" + value);
	}

	public void trackPageView(String pageUrl) {
		mPending.add(mAccountId + " page " + pageUrl + " vars " + mCustomVars.values());
	}

	public void dispatch() {
		for (String hit : mPending)
			Log.i(TAG, "dispatched: " + hit);
		mPending.clear();
	}

	public void stopSession() {
		Log.d(TAG, "session stopped for " + mAccountId + ", " + mPending.size() + " hits not dispatched");
		mAccountId = null;
	}
}
