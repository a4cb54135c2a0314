/*
 * Queries, adds and deletes the client's licenses on the server. Each request stores the caller's
 * listener in one shared field, builds a URL with common parameters, and issues a GET, or a POST
 * carrying market data for add. processResults turns a success for status or add into one
 * LicenseResult parsed from subscription. After an add it also clears cached reverse-phone
 * responses. Every callback here first checks the listener for null, so clearListener causes later
 * results to be dropped. processRequest routes an externally built WPRequest through the same
 * handling.
 */
package com.galvanor.service;

import com.galvanor.connection.WPRequest;
import com.galvanor.provider.CacheManager;
import com.galvanor.provider.RetryActionsManager;
import com.galvanor.service.data.LicenseResult;
import com.galvanor.util.PreferenceUtil;
import com.galvanor.util.WPLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Provides functions to manage a client application's licenses and status.
 * 
 */
public class LicenseUtil extends ServiceBase {

	/**
	 * These type codes reach processResults, and only TYPE_LICENSE_STATUS can have a cache policy
	 * registered.
	 */
	public static final int TYPE_LICENSE_STATUS = 401;
	public static final int TYPE_ADD_LICENSE = 402;
	public static final int TYPE_DELETE_ALL_LICENSES = 403;
	private static final int LICENSE_UTIL_CACHE_BASE = TYPE_LICENSE_STATUS - 1;
	
	private static final String API_LICENSE_STATUS = "license/status";
	private static final String API_ADD_LICENSE = "license/add";
	private static final String API_DELETE_ALL_LICENSES = "license/delete_all";
	
	private static final String TAG = "LicenseUtil";
	
	private static final String KEY_LICENSE_ID = "license_id";
	
	/**
	 * Combined with the ConfigUtil prefixes, this gives max_seconds_lic_status and
	 * max_entries_lic_status, which ConfigUtil fills from lic_status entries in its cache groups.
	 */
	private static final String PREF_LICENSE_STATUS = "lic_status";
	
	private SearchListener<LicenseResult> mLicenseListener;

	public LicenseUtil(SearchConfig theSearchConfig) {
		super(theSearchConfig);
		addSecurityKeys();
		registerLicenseCachePolicies();
	}

	@Override 	
	public void clearListener() {
		super.clearListener();
		// With the listener null, later results and failures are dropped by the null checks.
		mLicenseListener = null;
	}	
			
	public void getLicenseStatus(SearchListener<LicenseResult> theListener) throws IllegalArgumentException {
		
		if (theListener == null) {
			throw new IllegalArgumentException("SearchListener<LicenseResult> required.");
		}
		
		mLicenseListener = theListener;
		
		WPLog.d(TAG, "getLicenseStatus()");
	
		HashMap<String, String> theMap = new HashMap<String, String>(8);
		theMap = addCommonParams(theMap);
		
		String theUrl = createUrl(API_LICENSE_STATUS, theMap);
		WPLog.d(TAG, "getLicenseStatus(" + theUrl + ")");

		makeRequest(theUrl, TYPE_LICENSE_STATUS);
	}
	
	/**
	 * Posts the market purchase data and signature to add a license.
	 * 
	 * @param theListener
	 * @param theLicenseID
	 * @param theSignatureRawMarketData - this must be the data delivered specifically by the market - do NOT encode it!
	 * @param theSignature
	 * @throws IllegalArgumentException
	 */
	public void addLicense(SearchListener<LicenseResult> theListener, String theLicenseID, String theSignatureRawMarketData, String theSignature) throws IllegalArgumentException {
		
		if (theListener == null) {
			throw new IllegalArgumentException("SearchListener<LicenseResult> required.");
		}
		
		// The data and signature checks run before the listener is stored, so a rejected call
		// keeps the previous listener.
		if (theSignatureRawMarketData == null) {
			throw new IllegalArgumentException("androidSignedData required.");
		}
		
		if (theSignature == null) {
			throw new IllegalArgumentException("androidSignature required.");
		}
		
		mLicenseListener = theListener;
		
		WPLog.d(TAG, "addLicense()");
		
		HashMap<String, String> theMap = new HashMap<String, String>(8);
		theMap = addCommonParams(theMap);
		
		// This check runs after the listener has been replaced, so a null ID leaves the new
		// listener installed without sending a request.
		if (theLicenseID == null) {
			throw new IllegalArgumentException("License ID required to add license.");
		}
		// license_id is also one of the security keys set in addSecurityKeys.
		theMap.put(KEY_LICENSE_ID, theLicenseID);
		
		String theUrl = createUrl(API_ADD_LICENSE, theMap);
		WPLog.d(TAG, "addLicense(" + theUrl + ")");
		
		// The signature and raw market data go in the POST body exactly as received, as the method
		// comment requires.
		List<NameValuePair> theAndroidMarketData = new ArrayList<NameValuePair>(2);
		theAndroidMarketData.add(new BasicNameValuePair("android_market_signature", theSignature));
		theAndroidMarketData.add(new BasicNameValuePair("android_market_data", theSignatureRawMarketData));
        
		// Retry priority NONE is passed for this request.
		makePOSTRequest(theUrl, TYPE_ADD_LICENSE, theAndroidMarketData, RetryActionsManager.RetryActionPriority.NONE);
	}
	
	public void deleteAllLicenses(SearchListener<LicenseResult> theListener) throws IllegalArgumentException {
		
		if (theListener == null) {
			throw new IllegalArgumentException("SearchListener<LicenseResult> required.");
		}
		
		mLicenseListener = theListener;
		
		WPLog.d(TAG, "deleteAllLicenses()");
		
		HashMap<String, String> theMap = new HashMap<String, String>(8);
		theMap = addCommonParams(theMap);
		
		String theUrl = createUrl(API_DELETE_ALL_LICENSES, theMap);
		WPLog.d(TAG, "deleteAllLicenses(" + theUrl + ")");
		makeRequest(theUrl, TYPE_DELETE_ALL_LICENSES);
	}
	
	public void processRequest(WPRequest theReq, SearchListener<LicenseResult> theListener) {
		mLicenseListener = theListener;
		// The listener is set first, so the base class's processing of the request reports to it.
		super.processRequestDone(theReq);
	}
	
	private void addSecurityKeys() {
		ArrayList<String> theArray = new ArrayList<String>();
		theArray.add("client_id");
		theArray.add("device_id");
		theArray.add(KEY_LICENSE_ID);
		theArray.add("nonce");
		theArray.add("version");
		setSecurityKeys(theArray);
	}
	
	private void registerLicenseCachePolicies() {
		
		PreferenceUtil thePref = PreferenceUtil.forContext(getSearchConfig().context);
		// Both values default to 0, and a policy is set if either is nonzero. For example,
		// lifetime 600 with entries 0 calls setCachingPolicy(401, 600, 0).
		int theLifeTime = thePref.getIntForKey(ConfigUtil.MAX_SECONDS_PREFIX + PREF_LICENSE_STATUS,0);
		int theMaxEntries = thePref.getIntForKey(ConfigUtil.MAX_ENTRIES_PREFIX + PREF_LICENSE_STATUS, 0);
		if ((theLifeTime != 0) || (theMaxEntries != 0)) {
			CacheManager.getInstance(getSearchConfig().context).setCachingPolicy(TYPE_LICENSE_STATUS, theLifeTime, theMaxEntries);
		}
	}
	
	@Override
	protected void notifyFailure(int theType, int theReason, Exception theException) {
		if (mLicenseListener != null) {
			mLicenseListener.searchFailed(theReason, theException);
		}
	}

	@Override
	protected boolean processResults(String theJSONResults, int theType, boolean fromCache) {
		WPLog.d(TAG, "processResults(" + theType + ")");
		boolean theReturn = true;

		try {
			JSONTokener jsonTokener = new JSONTokener(theJSONResults);
			JSONObject resultObject = (JSONObject) jsonTokener.nextValue();
			JSONObject theJResult = resultObject.getJSONObject("result");
			String theType2 = theJResult.getString("type");
			
			if (theType2.equals("success")) {
				theReturn = true;
	
				switch (theType) {
				case TYPE_LICENSE_STATUS:
					processLicense(resultObject);
					break;

				case TYPE_ADD_LICENSE:
					processLicense(resultObject);
					// The cache is cleared after the listener has been told of success, and not at
					// all if processLicense throws.
					clearReversePhoneCache();	
					break;
					
				case TYPE_DELETE_ALL_LICENSES:
					if (mLicenseListener != null) {
						// A successful delete reports null instead of a result list.
						mLicenseListener.searchSucceeded(null);
					}
					break;
				
					
				default:
					// An unknown type still returns true.
					WPLog.d(TAG, "unknown request type passed: " + theType);
					break;
				}
			} else {
				theReturn = false;
				String errorCode = theJResult.getString("code");
				notifyFailure(theType, 2, new Exception("Server result: " + errorCode));
			}
		} catch (Exception e) {
			WPLog.d(TAG, "Processing results failed: " + e.toString());
			e.printStackTrace();
			theReturn = false;
			notifyFailure(theType, 3, e);
		}

		return theReturn;
	}

	/**
	 * After a license is added, cached reverse phone responses are cleared so new searches reflect it.
	 */
	private void clearReversePhoneCache() {
		CacheManager myCM = CacheManager.getInstance(getSearchConfig().context);
		// Deletes every cached response under the request type PeopleSearch uses for reverse phone
		// lookups.
		myCM.deleteAllForRequestType(PeopleSearch.getReversePhoneCacheType());		
	}

	private  void processLicense(JSONObject resultObject) throws JSONException {
		// getJSONObject throws when subscription is absent, and processResults turns that into a
		// reason-3 failure.
		JSONObject theSubscription = resultObject.getJSONObject("subscription");
		
		ArrayList<LicenseResult> theLicenseArray = new ArrayList<LicenseResult>();
		LicenseResult theResult = new LicenseResult();
		theResult.fromJSON(theSubscription);
		theLicenseArray.add(theResult);
	
		if (mLicenseListener != null) {
			mLicenseListener.searchSucceeded(theLicenseArray);
		}
	}
}
