/*
 * Builds JSON debug messages that track in-app purchase progress and sends them through Report as
 * client messages at LOW retry priority, without acting on the outcome. getInstance creates one
 * shared instance lazily and keeps the SearchConfig from its first call.
 * sendInAppPurchaseDebugMessage puts a GMT timestamp, tag, message, state and an optional product
 * into a map. It converts the map to JSON and passes the text to sendDebugMessage, which callers
 * may also use directly with any string.
 */
package com.galvanor.service;

import android.text.TextUtils;

import com.galvanor.provider.RetryActionsManager;
import com.galvanor.service.data.ReportResult;
import com.galvanor.service.data.Result;
import com.galvanor.util.WPLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONObject;

public class ClientInstrumentationReporter {

	private SearchConfig mSearchConfig;
	private static ClientInstrumentationReporter mReporter;
	/**
	 * This field is static, but it is created and set to GMT only in the constructor, so it exists
	 * only after getInstance has built the instance.
	 */
	private static SimpleDateFormat mTimeStampFormatter;

	public enum InAppPurchaseState {
		INITIATING,
		MARKET_BILLING,
		PROVIDING_PREMIUM_RESOURCES,
		CLOSING
	}

	private ClientInstrumentationReporter(SearchConfig searchConfig) {
		mSearchConfig = searchConfig;
		// Hour, minute, second and millisecond are not zero-padded, so 14:09:05.042 GMT formats as
		// T14:9:5:42+0000.
		mTimeStampFormatter = new SimpleDateFormat ("yyyy-MM-dd'T'H:m:s:SZ");
		mTimeStampFormatter.setTimeZone(TimeZone.getTimeZone("gmt"));
	}

	/**
	 * Get instance of Reporter
	 * @return ClientInstrumentationReporter Singleton instance of Reporter
	 */
	public static ClientInstrumentationReporter getInstance(SearchConfig searchConfig) {

		// The first call wins, and later calls get the original instance even if they pass a
		// different SearchConfig.
		if (mReporter == null) {
			mReporter = new ClientInstrumentationReporter(searchConfig);
		}
		return mReporter;
	}

	public void sendInAppPurchaseDebugMessage(String TAG, String debugMessage, InAppPurchaseState purchaseState, String inAppPurchaseProduct) {
		// The message is logged before validation, so rejected messages still show in the log.
		WPLog.d(this, debugMessage);

		// A missing tag, message or state drops the message silently, while the product is
		// optional.
		if (TextUtils.isEmpty(TAG) || TextUtils.isEmpty(debugMessage) || purchaseState == null) {
			return;
		}

		HashMap<String, String> debugMessageMap = new HashMap<String, String>();
		debugMessageMap.put("time_stamp", mTimeStampFormatter.format(new Date()));
		debugMessageMap.put("tag", TAG);
		debugMessageMap.put("debugMessage", debugMessage);
		debugMessageMap.put("purchase_state", purchaseState.toString());
		if (!TextUtils.isEmpty(inAppPurchaseProduct)) {
			debugMessageMap.put("in_app_purchase_product", inAppPurchaseProduct);
		}

		JSONObject debugMessageJSON = new JSONObject(debugMessageMap);

		WPLog.d(this, "debugMessage from JSON = " + debugMessageJSON.toString());

		sendDebugMessage(debugMessageJSON.toString());
	}

	public void sendDebugMessage(String debugMessage) {
		WPLog.d(this, "sendDebugMessage()");

		// Each call creates a new Report, built from the config captured at construction.
		Report reporter = new Report(mSearchConfig);

		// A null or empty string sends nothing.
		if (!TextUtils.isEmpty(debugMessage)) {
			// All three callbacks are empty, so the caller never learns whether the message was
			// delivered.
			reporter.reportClientMessage(new SearchListener<ReportResult>() {
				@Override
				public void searchSucceeded(ArrayList<ReportResult> searchResults) {
				}
				@Override
				public void searchRequiresRefinement(ArrayList<Result> refinementSuggestions,
						int refinementType) {
				}
				@Override
				public void searchFailed(int errorCode, Exception exception) {
				}
			}, "IN APP PURCHASE CLIENT DEBUG", debugMessage, RetryActionsManager.RetryActionPriority.LOW);	
		}

	}
}
