/*
 * Reports user interactions with business listings, such as impressions, clicks, calls and
 * check-ins, through Report and only logs the outcome. getInstance creates one shared instance
 * lazily, keeping the SearchConfig from its first call. The listing overload drops events the
 * listing does not support and forwards the listing's eventPackage to the string overload. The
 * string overload creates a new Report for each event.
 */
package com.galvanor.service;

import com.galvanor.service.data.BusinessListing;
import com.galvanor.service.data.ReportResult;
import com.galvanor.service.data.Result;
import com.galvanor.util.WPLog;

import java.util.ArrayList;

public class EventReporter {
	private static final String TAG = "EventReporter";
	
	private SearchConfig mSearchConfig;
	private static EventReporter mReporter;
	
	/**
	 * These short codes are sent as the event type and are also checked by
	 * BusinessListing.eventSupported.
	 */
	public static final String EVENT_TYPE_IMPRESSION = "imp";
	public static final String EVENT_TYPE_CLICK = "click";
	public static final String EVENT_TYPE_CALL = "call";
	public static final String EVENT_TYPE_SMS = "sms";
	public static final String EVENT_TYPE_SAVE_TO_ADDRESSBOOK = "save_pb";
	public static final String EVENT_TYPE_DESCRIPTION = "desc";
	public static final String EVENT_TYPE_MAP = "map";
	public static final String EVENT_TYPE_DIRECTION = "direction";
	public static final String EVENT_TYPE_REVIEW = "review";
	public static final String EVENT_TYPE_ARRIVAL = "arrival";
	public static final String EVENT_TYPE_CHECKIN = "checkin";
	
	private EventReporter(SearchConfig theSearchConfig) {
		mSearchConfig = theSearchConfig;
	}
	
	/**
	 * Get instance of Reporter
	 * @return EventReporter Singleton instance of Reporter
	 */
	public static EventReporter getInstance(SearchConfig theSearchConfig) {
		
		// The first call wins, and later calls get the original instance and config.
		if (mReporter == null) {
			mReporter = new EventReporter(theSearchConfig);
		}
		return mReporter;
	}

	public void reportEvent(String theEventType, BusinessListing theListing) {
		// Unsupported event types are dropped silently.
		if (theListing.eventSupported(theEventType)) {
			reportEvent(theEventType, theListing.eventPackage);
		}
	}
	/**
	 * The parameters are final so the anonymous listener can include them in its log lines.
	 */
	public void reportEvent(final String theEventType, final String theEventPackage) {
		Report theReporter = new Report(mSearchConfig);
		theReporter.reportEvent(new SearchListener<ReportResult>() {

			@Override
			public void searchSucceeded(ArrayList<ReportResult> theArray) {
				// Success is only logged, and the caller gets no notification.
				WPLog.d(TAG, "Reporting succeeded for (" + theEventType + " " + theEventPackage + ")");
			}

			@Override
			public void searchRequiresRefinement(ArrayList<Result> theArray, int theRefinementType) {
			}

			@Override
			public void searchFailed(int theErrorCode, Exception theException) {
				WPLog.d(TAG, "Reporting failed, error code:" + theErrorCode + " exception:" + theException.toString());
			}
		}, theEventType, theEventPackage, true);
	}

	/**
	 * The body is empty, so calling this has no effect.
	 */
	public void unitTestClearAll() {
	}
}
