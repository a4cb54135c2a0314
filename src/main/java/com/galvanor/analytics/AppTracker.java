/*
 * Wraps a single MobileAppTracker built from two manifest meta-data values and forwards install,
 * purchase and named-event tracking to it. getInstance creates the instance on its first call,
 * using that call's context; later calls return the same instance and ignore their context. The
 * tracking methods call the wrapped tracker without a null check. They therefore need the manifest
 * to supply meta-data when the instance is created, because otherwise the tracker field stays
 * null.
 */
package com.galvanor.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.mobileapptracker.MobileAppTracker;
import com.galvanor.util.WPLog;

/** \class AppTracker provides application goal tracking support
* 
* Example usage:
*   AppTracker tracker = AppTracker.getInstance(getActivity());
*   tracker.trackEvent("My Event");
*
* Required manifest keys:
*		<meta-data android:name="com.galvanor.analytics.TrackerID" android:value="YOUR TRACKER ID"/>
*		<meta-data android:name="com.galvanor.analytics.ConversionKey" android:value="YOUR CONVERSION KEY"/> 
*
*/

public class AppTracker {
	
	private MobileAppTracker mMobileAppTracker;
	private static AppTracker mInstance = null;
	
	public static AppTracker getInstance(Context context) {
		if( mInstance == null ) {
			mInstance = new AppTracker(context);
		}
		return mInstance;
	}
	
	private AppTracker(Context context) {

		try{
			// GET_META_DATA is required for ai.metaData to be filled. A NameNotFoundException for
			// the app's own package is swallowed and leaves mMobileAppTracker null.
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if( ai.metaData != null ) {
				// A missing key makes getString return null, and that null is passed on to the
				// MobileAppTracker constructor.
				String advertiserId = ai.metaData.getString(TRACKER_ADVERTISER_ID);
				String conversionKey = ai.metaData.getString(TRACKER_CONVERSION_KEY);
	    
				WPLog.d(this, "Initializing app tracker with avertiserId=" + advertiserId);
				mMobileAppTracker = new MobileAppTracker(context, advertiserId, conversionKey);
			}
		}
		catch (PackageManager.NameNotFoundException e) {
		} 
	}
	
	public void enableDebug() {
		WPLog.d(AppTracker.this, "AppTracker debug enabled.");
		// Allowing duplicates lets repeated test installs and actions be recorded while debug mode
		// is on.
		mMobileAppTracker.setAllowDuplicates(true);
		mMobileAppTracker.setDebugMode(true);
	}

	/**
	 * These names must match the android:name values of the meta-data entries read in the
	 * constructor.
	 */
	public static String TRACKER_ADVERTISER_ID = "com.galvanor.analytics.TrackerID";
	public static String TRACKER_CONVERSION_KEY = "com.galvanor.analytics.ConversionKey";

	public void trackInstall() {
		WPLog.d(AppTracker.this, "Install tracked.");
		mMobileAppTracker.trackInstall();
	}
	
	public void trackPurchase(double price) {
		WPLog.d(AppTracker.this, "Purchase tracked for price: " + price );
	  // A purchase is recorded as a "purchase" action, with the price always in US dollars.
	  mMobileAppTracker.trackAction("purchase", price, "USD");
	}
	
	public void trackEvent(String eventTitle) {
		WPLog.d(AppTracker.this, "Event tracked: " + eventTitle);
		mMobileAppTracker.trackAction(eventTitle);
	}
}
