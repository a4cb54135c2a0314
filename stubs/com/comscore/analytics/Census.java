// Stand-in for comScore's com.comscore.analytics.Census (not served by any registry): sends
// nothing. It counts the app starts it is told of, in memory, and logs each one.
package com.comscore.analytics;

import android.content.Context;
import android.util.Log;

public class Census {
	private static final String TAG = "Census";
	private static Census sInstance;

	private int mStarts;

	public static synchronized Census getInstance() {
		if (sInstance == null)
			sInstance = new Census();
		return sInstance;
	}

	public void notifyStart(Context context, String clientId, String secret) {
		mStarts++;
		Log.i(TAG, "start " + mStarts + " of " + context.getPackageName() + " for client " + clientId);
	}
}
