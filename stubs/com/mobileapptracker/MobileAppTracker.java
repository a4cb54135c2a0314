// Stand-in for the MobileAppTracker SDK's com.mobileapptracker.MobileAppTracker (not served by any
// registry): sends nothing. It keeps the events it is told in memory and logs them; unless
// duplicates are allowed, an event already tracked is dropped.
package com.mobileapptracker;

import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class MobileAppTracker {
	private static final String TAG = "MobileAppTracker";

	private final String mAdvertiserId;
	private final Set<String> mTracked = new HashSet<String>();
	private boolean mAllowDuplicates;
	private boolean mDebugMode;

	public MobileAppTracker(Context context, String advertiserId, String conversionKey) {
		mAdvertiserId = advertiserId;
	}

	public void setAllowDuplicates(boolean allow) {
		mAllowDuplicates = allow;
	}

	public void setDebugMode(boolean debug) {
		mDebugMode = debug;
	}

	public void trackInstall() {
		track("install");
	}

	public void trackAction(String eventName) {
		track(eventName);
	}

	public void trackAction(String eventName, double revenue, String currency) {
		track(eventName + " " + revenue + " " + currency);
	}

	private void track(String event) {
		if (!mTracked.add(event) && !mAllowDuplicates) {
			Log.d(TAG, "duplicate dropped: " + event);
			return;
		}
		Log.i(TAG, (mDebugMode ? "[debug] " : "") + mAdvertiserId + " tracked: " + event);
	}
}
