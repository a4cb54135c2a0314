/*
 * Fetches this client's configuration from a per-client endpoint and saves the settings in the
 * response to preferences. Each public request stores the caller's listener in one shared field,
 * builds the same URL from the common parameters and the client ID, and issues a request typed
 * TYPE_CONFIG, TYPE_CONFIG_NOW or TYPE_USAGE_REPORT. processResults receives the reply; for config
 * types it parses a Configuration, stores the settings and calls the listener. Stored cache groups
 * become prefixed preference keys that registerConfigCachePolicies here and in LicenseUtil read
 * back. Because the listener field is shared, a reply arriving after a later call goes to the
 * later call's listener.
 */
package com.galvanor.service;

import com.galvanor.analytics.UsageMonitor;
import com.galvanor.provider.CacheManager;
import com.galvanor.service.data.Configuration;
import com.galvanor.util.PreferenceUtil;
import com.galvanor.util.WPLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Provides functions to request application configuration version information and to submit usage reports.
 * 
 */
public class ConfigUtil extends ServiceBase {

	/**
	 * The type codes are passed to makeRequest, come back into processResults and choose how the
	 * reply is handled.
	 */
	public static final int TYPE_CONFIG = 151;
	public static final int TYPE_USAGE_REPORT = 152;
	public static final int TYPE_CONFIG_NOW = 153;
	private static final int CONFIG_CACHE_BASE = TYPE_CONFIG - 1;
	
	private SearchListener<Configuration> mConfigListener;
	/**
	 * %1$s is replaced by the client ID, so ID abc gives clients/abc/config/.
	 */
	private static final String API_APP_CONFIG = "clients/%1$s/config/";
	private static final String TAG = "Config";
	
	public static final String NO_PREFIX = "";
	/**
	 * storeConfigValuesToPrefs applies these prefixes to keys inside the cache groups, so
	 * cfg_client inside cache_lifetime is stored as max_seconds_cfg_client.
	 */
	public static final String MAX_ENTRIES_PREFIX = "max_entries_";
	public static final String MAX_SECONDS_PREFIX = "max_seconds_";
	private static final String MAX_SECONDS_OBJECT = "cache_lifetime";
	private static final String MAX_ENTRIES_OBJECT = "cache_max_entries";
	
	/**
	 * Combined with the prefixes to form the keys from which this class reads its own cache
	 * policy.
	 */
	private static final String PREF_CONFIG = "cfg_client"; 

	public ConfigUtil(SearchConfig theSearchConfig) {
		super(theSearchConfig);
		// Security keys and the cache policy are set at construction, so every request from this
		// instance uses them.
		addSecurityKeys();
		registerConfigCachePolicies();
	}

	public void getAppConfig(SearchListener<Configuration> theListener) throws IllegalArgumentException {
		WPLog.d(TAG, "getAppConfig()");
		
		if (theListener == null) {
			throw new IllegalArgumentException("SearchListener<Configuration> required.");
		}
		
		// This replaces any earlier listener, and both results and failures are delivered through
		// this field.
		mConfigListener = theListener;
		
		HashMap<String, String> theMap = new HashMap<String, String>(5);
		theMap = addCommonParams(theMap);
	
		String theUrl = createUrl(String.format(API_APP_CONFIG, getSearchConfig().clientID), theMap);
		WPLog.d(TAG, "getAppConfig(" + theUrl + ")");
		makeRequest(theUrl, TYPE_CONFIG);		
		
	}

	public void debugGetAppConfigNow(SearchListener<Configuration> theListener) throws IllegalArgumentException {
		WPLog.d(TAG, "debugGetAppConfigNow()");

		if (theListener == null) {
			throw new IllegalArgumentException("SearchListener<Configuration> required.");
		}

		mConfigListener = theListener;

		HashMap<String, String> theMap = new HashMap<String, String>(5);
		theMap = addCommonParams(theMap);

		String theUrl = createUrl(String.format(API_APP_CONFIG, getSearchConfig().clientID), theMap);
		WPLog.d(TAG, "debugGetAppConfigNow(" + theUrl + ")");
		// No caching policy is registered for TYPE_CONFIG_NOW in this class, unlike TYPE_CONFIG.
		makeRequest(theUrl, TYPE_CONFIG_NOW);		

	}

	public void submitUsageReport(SearchListener<Configuration> theListener) throws IllegalArgumentException {
		WPLog.d(TAG, "submitUsageReport()");
		
		if (theListener == null) {
			throw new IllegalArgumentException("SearchListener<Configuration> required.");
		}
		
		mConfigListener = theListener;

		HashMap<String, String> theMap = new HashMap<String, String>(5);
		theMap = addCommonParams(theMap);
	
		// This is the same config URL as getAppConfig, and only the request type differs.
		String theUrl = createUrl(String.format(API_APP_CONFIG, getSearchConfig().clientID), theMap);
		WPLog.d(TAG, "resetting last usage report time");
		// The reset happens before the request is made, whatever its outcome.
		UsageMonitor.resetLastUsageReportTime(getSearchConfig().context);
		WPLog.d(TAG, "submitUsageReport(" + theUrl + ")");
		makeRequest(theUrl, TYPE_USAGE_REPORT);		
	}

	private void addSecurityKeys() {
		ArrayList<String> theArray = new ArrayList<String>();
		theArray.add("client_id");
		theArray.add("device_id");
		theArray.add("nonce");
		theArray.add("version");
		setSecurityKeys(theArray);
	}
	
	private void registerConfigCachePolicies() {
		PreferenceUtil thePref = PreferenceUtil.forContext(getSearchConfig().context);
		// The defaults are one day and one entry when the server has never supplied values.
		int theLifeTime = thePref.getIntForKey(MAX_SECONDS_PREFIX + PREF_CONFIG, CacheManager.ONE_DAY);
		int theMaxEntries = thePref.getIntForKey(MAX_ENTRIES_PREFIX + PREF_CONFIG, 1);
		// The policy is read from preferences only here in the constructor, so values stored by a
		// later processConfig apply once a new ConfigUtil is built.
		CacheManager.getInstance(getSearchConfig().context).setCachingPolicy(TYPE_CONFIG, theLifeTime, theMaxEntries);
	}
	
	@Override
	protected boolean processResults(String theJSONResults, int theType, boolean fromCache) {
		WPLog.d(TAG, "processResults(" + theType + ")");
		boolean theReturn = true;

		try {
			JSONTokener jsonTokener = new JSONTokener(theJSONResults);
			JSONObject resultObject = (JSONObject) jsonTokener.nextValue();
			JSONObject theJResult = resultObject.getJSONObject("result");
			String theResultType = theJResult.getString("type");
			
			if (theResultType.equals("success")) {
				theReturn = true;
	
				switch (theType) {
				case TYPE_CONFIG:
				case TYPE_CONFIG_NOW:
					processConfig(resultObject);
					break;
					
				case TYPE_USAGE_REPORT:
					// A successful usage report makes no callback, so its listener hears only
					// about failures.
					break;
				default:
					// An unknown type still returns true.
					WPLog.d(TAG, "unknown request type passed: " + theType);
					break;
				}
			} else {
				theReturn = false;
				String errorCode = theJResult.getString("code");
				notifyFailure(theType, SearchListener.ERROR_UNKNOWN_SERVER_ERROR, new Exception("Server result: " + errorCode));
			}
		} catch (Exception e) {
			WPLog.d(TAG, "Processing results failed: " + e.toString());
			e.printStackTrace();
			theReturn = false;
			notifyFailure(theType, SearchListener.ERROR_INVALID_DATA_RECEIVED, e);
		}

		return theReturn;
	}

	/**
	 * Configuration is parsed from the whole reply. The optional response object is saved and
	 * committed before the listener is called, so the listener sees the stored values.
	 */
	private void processConfig(JSONObject resultObject) throws JSONException {
		ArrayList<Configuration> theConfigArray = new ArrayList<Configuration>();
		Configuration theConfig = new Configuration();
		theConfig.fromJSON(resultObject);
		theConfigArray.add(theConfig);
	
		JSONObject theConfigResponse = resultObject.optJSONObject("response");
		
		if (theConfigResponse != null) {
			PreferenceUtil thePref = PreferenceUtil.forContext(getSearchConfig().context);
			storeConfigValuesToPrefs(thePref, theConfigResponse, NO_PREFIX); // NO additional KEY prefix when passing the PreferenceUtil down
			thePref.commitChanges();
		}
		
		mConfigListener.searchSucceeded(theConfigArray);
	}

	/**
	 * Strings are stored under prefix plus key. Booleans and numbers become ints. Arrays are
	 * dropped. A nested object is only walked when it is one of the two cache groups, and its
	 * prefix replaces the current one instead of extending it. For example,
	 * {"cache_max_entries":{"lic_status":5}} stores int max_entries_lic_status = 5.
	 */
	private void storeConfigValuesToPrefs(PreferenceUtil thePref, JSONObject theObject, String keyPrefix) {
	
		Iterator<?> i = theObject.keys();
		while (i.hasNext()) {
			try {
				// A JSONException on one key skips only that key, and the loop continues with the
				// rest.
				String key = (String) i.next();
				Object value = theObject.get(key);

				if (value instanceof String) {
					// user_message_copy goes through its own setter and ignores the prefix.
					if (key.equals("user_message_copy")) { 
						thePref.setUserMessagingCopy((String) value);
					} else {
						thePref.setStringForKey(keyPrefix + key, (String) value);
					}
				} else if (value instanceof JSONObject) {
					
					// Group names match without regard to case, and nested objects under any other
					// key are dropped.
					if (key.equalsIgnoreCase(MAX_ENTRIES_OBJECT)) { 
						storeConfigValuesToPrefs(thePref, (JSONObject)value, MAX_ENTRIES_PREFIX);
					} else if (key.equalsIgnoreCase(MAX_SECONDS_OBJECT)) {
						storeConfigValuesToPrefs(thePref, (JSONObject)value, MAX_SECONDS_PREFIX);
					}  
					
				} else if (value instanceof JSONArray) {
					// arrays are not stored
				} else {
					// Booleans and numbers are all stored as ints. true/false become 1/0,
					// and 2.7 becomes 2.
					int theInt = (value instanceof Boolean) ? (((Boolean) value) ? 1 : 0) : theObject.optInt(key);
					// JSON null is neither Boolean nor number, so optInt returns 0 and 0 is
					// stored.
					thePref.setIntForKey(keyPrefix + key, theInt);
				}
			} catch (JSONException e) {
				// do nothing - skip this one
			}
		}
	}
	
	@Override
	protected void notifyFailure(int theType, int theReason, Exception theException) {
		// Failures of every request type go to the one shared listener, and theType is ignored.
		mConfigListener.searchFailed(theReason, theException);
	}

}
