package com.galvanor.service;

import android.text.TextUtils;

import com.galvanor.analytics.UsageMonitor;
import com.galvanor.connection.WPRequest;
import com.galvanor.mobile.toolserver.CallPurpose;
import com.galvanor.mobile.toolserver.PhoneMetadata;
import com.galvanor.mobile.toolserver.PhoneUserCommentInput;
import com.galvanor.mobile.toolserver.UserInformationKind;
import com.galvanor.provider.CacheManager;
import com.galvanor.provider.RetryActionsManager;
import com.galvanor.service.data.Listing;
import com.galvanor.service.data.Location;
import com.galvanor.service.data.ReputationComment;
import com.galvanor.service.data.Result;
import com.galvanor.service.data.SearchResult;
import com.galvanor.util.CommonUtils;
import com.galvanor.util.PreferenceUtil;
import com.galvanor.util.WPLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The PeopleSearch class allows searching for people/listings and listing details. The following search 
 * types are supported:<br />
 * - peopleSearch - by first and last name or full name, and location<br />
 * - reversePhoneLookup - by phone number<br />
 * - reverseAddress - by street and locaton<br />
 * - findNearbyPeople - by latitude, longitude and radius<br />
 * - getListingDetails - detailed information about a single person/listing<br />
 *
 * People search will notify you when a search is complete by calling your 
 * SearchListener<SearchResult> 
 * implementation's searchSucceeded or searchFailed functions.
 */
public class PeopleSearch extends ServiceBase {
	private int mPageSize = DEFAULT_PEOPLE_SEARCH_PAGE_SIZE;
	private SearchListener<SearchResult> mPeopleSearchListener;
	private SearchListener<Listing> mDetailsListener;
	private SearchListener<PhoneMetadata> mCommentSearchListener;
	private String mReversePhoneCacheToken;
	
	private static final String TAG = "PeopleSearch";
	public static final int DEFAULT_PEOPLE_SEARCH_PAGE_SIZE = 20;

	/** 
	 * The type value for a standard improved people search call
	 */
	public static final int TYPE_PEOPLE_SEARCH=201;
	
	/** 
	 * The type value for a reverse phone call
	 */
	public static final int TYPE_REVERSE_PHONE=202;
	
	/** 
	 * The type value used when to fetch listing detail using {@link #getListingDetails getListingDetails}
	 */
	public static final int TYPE_LISTING_DETAILS=203;
	
	/** 
	 * The type value used when making a Premium Reverse Phone Lookup Request called using {@link #premiumReversePhoneAvailabilityCheck premiumReversePhoneAvailabilityCheck}
	 */
	public static final int TYPE_REVERSE_PHONE_PREMIUM_CHECK=204;
	
	/** 
	 * The type value used when requesting purchase for Premium Reverse Phone Lookup using {@link #reversePhoneLookupWithPremiumToken reversePhoneLookupWithPremiumToken}
	 */
	public static final int TYPE_REVERSE_PHONE_PREMIUM_PURCHASE=205;
	
	/** 
	 * The type value for a reverse address (aka reverse galvanor) call
	 */
	public static final int TYPE_REVERSE_ADDRESS=206;
	
	/** 
	 * The type value for a nearby people call
	 */
	public static final int TYPE_NEARBY_PEOPLE=207;
	
	/** 
	 * The type value used when submititng feedback using {@link #submitComment}
	 */
	public static final int TYPE_SUBMIT_COMMENT=208;
	
	/** 
	 * The type value used when Get feedback using {@link #getComment}
	 */
	public static final int TYPE_GET_COMMENT=209;
	
	private static final int TYPE_END=210; //internal marker value
	private static final int PEOPLE_SEARCH_CACHE_BASE = 200;
	
	private static final String ERROR_CODE_NO_LISTINGS="no listings";
	private static final String ERROR_CODE_MISSING_INPUT="Missing Input";
	
	private static final String PROVIDER_STANDARD_EXPRESSION=".provider.:.standard.";
	private static final String PROVIDER_NO_PREMIUM_DATA="\"provider\":\"noPremiumData\"";
	
	//API routes
	private static final String API_PEOPLE_SEARCH = "listings/"; 
	private static final String API_REVERSE_PHONE = "listings/"; 
	private static final String API_LISTING_DETAILS = "listings/"; 
	private static final String API_REVERSE_PHONE_PREMIUM_CHECK = "listings/premium/check/";
	private static final String API_REVERSE_PHONE_PREMIUM_PURCHASE = "listings/premium/purchase/";
	private static final String API_REVERSE_ADDRESS = "listings/"; 
	private static final String API_NEARBY_PEOPLE = "listings/nearby/"; 
			
	//keys
	private static final String KEY_FIRST_NAME = "firstname";
	private static final String KEY_LAST_NAME = "lastname";
	private static final String KEY_NAME = "name";
	private static final String KEY_PHONE = "phone";
	private static final String KEY_STREET = "street";
	
	//Errors
	private static final String ERROR_AMBIGUOUS_LOCATION = "ambiguous location";
	private static final String ERROR_UNKNOWN_LOCATION = "unknown location";
	private static final String ERROR_NAME_TOO_SHORT = "name too short";
	private static final String ERROR_MISSING_LAST_NAME = "missing lastname";
	private static final String ERROR_INVALID_PHONE = "invalid phone";
	private static final String ERROR_INVALID_TOKEN = "invalid token";

	
	/**
	 * Necessary constructor, only parameter - search configuration
	 * 
	 * @param config search configuration object
	 */
	public PeopleSearch(SearchConfig config) {
		super(config);
		
		// The security key list has to be registered before any request is built.
		addSecurityKeys();		

		registerSearchCachePolicies();
		
	}
	
	/**
	 * set size of page in results. Default is 20.
	 * 
	 * @param pageSize number
	 */
	public void setPageSize(int pageSize) {
		mPageSize = pageSize;
	}
	
	/**
	 * Clears attached listener (activity may be in a destroyed state)
	 */
	@Override
	public void clearListener() {
		super.clearListener();
		mDetailsListener = null;
		mPeopleSearchListener = null;
		mCommentSearchListener = null;
	}
	
	/**
	 * A listings search to find people.
	 * 
	 * @param registeredListener SearchListener<SearchResult> singleton activity  
	 * @param firstName allowed first name
	 *@param lastName last name (required)
	 *@param where street address, city, st or zipcode
	 *@param pageNumber return results starting from this page and dependent of pageSize
	 * 
	 */
	public void peopleSearch(
			SearchListener<SearchResult> registeredListener,
			String firstName, String lastName, String where, int pageNumber) 
			throws IllegalArgumentException {
		
		WPLog.d(TAG, "peopleSearch(first, last, where)");

		if (registeredListener == null) {
			throw new IllegalArgumentException("SearchListener<PeopleSearchResult> required.");
		}
		
		mPeopleSearchListener = registeredListener;
	
		HashMap<String, String> allParams = new HashMap<String, String>(8);
		allParams = addCommonParams(allParams);

		// The listener is stored before this check, so a rejected call still replaces the listener
		// for pending results.
		if (TextUtils.isEmpty(lastName)) {
			throw new IllegalArgumentException("Last name required for people search.");
		}
		allParams.put(KEY_LAST_NAME, lastName);

		if (!TextUtils.isEmpty(firstName)) {
			allParams.put(KEY_FIRST_NAME, firstName);
		}
		if (!TextUtils.isEmpty(where)) {
			allParams.put("where", where);
		}
		allParams.put("page", ""+pageNumber);
		allParams.put("page_size", ""+mPageSize);

		String apiUrl = createUrl(API_PEOPLE_SEARCH, allParams);
		
		WPLog.d(TAG, "peopleSearch("+apiUrl+")");
		
		makeRequest(apiUrl, TYPE_PEOPLE_SEARCH);
	}
	
	/**
	 * A listings search to find people.
	 * 
	 * @param registeredListener SearchListener<SearchResult> singleton activity  
	 * @param name full name of searched person (required)
	 * @param where street address, city, st or zipcode
	 *@param pageNumber return results starting from this page and dependent of pageSize 
	 *
	 */
	public void peopleSearch(
			SearchListener<SearchResult> registeredListener,
			String name, String where, int pageNumber) throws IllegalArgumentException {
		
		WPLog.d(TAG, "peopleSearch(name, where)");

		if (registeredListener == null) {
			throw new IllegalArgumentException("SearchListener<PeopleSearchResult> required.");
		}
		
		mPeopleSearchListener = registeredListener;
	
		HashMap<String, String> allParams = new HashMap<String, String>(8);

		allParams = addCommonParams(allParams);

		if (TextUtils.isEmpty(name)) {
			throw new IllegalArgumentException("Name required for people search.");
		}
		allParams.put(KEY_NAME, name);

		if (!TextUtils.isEmpty(where)) {
			allParams.put("where", where);
		}
		allParams.put("page", ""+pageNumber);
		allParams.put("page_size", ""+mPageSize);
		
		String apiUrl = createUrl(API_PEOPLE_SEARCH, allParams);
		
		WPLog.d(TAG, "peopleSearch("+apiUrl+")");
		makeRequest(apiUrl, TYPE_PEOPLE_SEARCH);
	}
	
	/**
	 * Reverse Phone Lookup - see {@link #premiumReversePhoneAvailabilityCheck premiumReversePhoneAvailabilityCheck} for premium data. 
	 * 
	 *	This method allows you to search for a listing given a phone number.
	 *	The search listener's searchSucceeded method will be called with a SearchResult object.
	 * 
	 * @param registeredListener SearchListener<SearchResult> singleton activity
	 * @param phoneNumber a text string containing the phone number to which search will be matched (required)
	 * @param pageNumber return results starting from this page and dependent of pageSize
	 * 
	 */
	public void reversePhoneLookup(
			SearchListener<SearchResult> registeredListener,
			String phoneNumber, int pageNumber) {
		reversePhoneLookup(registeredListener, phoneNumber, pageNumber, false);
	}

	/**
	 * Reverse Phone Lookup - see {@link #premiumReversePhoneAvailabilityCheck premiumReversePhoneAvailabilityCheck} for premium data. 
	 *
	 *	This method allows you to search for a listing given a phone number.
	 * 
	 * @param registeredListener SearchListener<SearchResult> singleton activity
	 * @param phoneNumber a text string containing the phone number to which search will be matched (required)
	 * @param pageNumber return results starting from this page and dependent of pageSize
	 * @param onlyCacheLookup flag indicating if local cache only search will be performed
	 * 
	 */
	public void reversePhoneLookup(
			SearchListener<SearchResult> registeredListener,
			String phoneNumber, int pageNumber, boolean onlyCacheLookup) {
		WPLog.d(TAG, "reversePhoneLookup()");
		
		if (registeredListener == null) {
			throw new IllegalArgumentException("SearchListener<PeopleSearchResult> required.");
		}
		
		mPeopleSearchListener = registeredListener;
	
		HashMap<String, String> allParams = getReversePhoneParams(phoneNumber, pageNumber);

		String apiUrl = createUrl(API_REVERSE_PHONE, allParams);
		
		WPLog.d(TAG, "reversePhoneLookup("+apiUrl+")");
		// If onlyCacheLookup is true, only the local cache is consulted. The NONE retry priority
		// means a failed request is not queued for retry.
		makeRequest(apiUrl, TYPE_REVERSE_PHONE, onlyCacheLookup, RetryActionsManager.RetryActionPriority.NONE);
	}
	
	public void commentLookup(
			SearchListener<SearchResult> registeredListener,
			String phoneNumber, int pageNumber, int pageType, boolean onlyCacheLookup) {
		WPLog.d(TAG, "commentLookup()");
		
		if (registeredListener == null) {
			throw new IllegalArgumentException("SearchListener<PeopleSearchResult> required.");
		}
		
		mPeopleSearchListener = registeredListener;
	
		HashMap<String, String> allParams = getCommentParams(phoneNumber, pageNumber, pageType);

		String apiUrl = createUrl(API_REVERSE_PHONE, allParams);
		
		WPLog.d(TAG, "commentLookup("+apiUrl+")");
		// This is sent as TYPE_REVERSE_PHONE, so it shares the reverse phone cache policy, the
		// cache entries and the result handling.
		makeRequest(apiUrl, TYPE_REVERSE_PHONE, onlyCacheLookup, RetryActionsManager.RetryActionPriority.NONE);
	}
	
	/**
	 * Fetches details of a single listing, request type TYPE_LISTING_DETAILS
	 * 
	 * @param registeredListener SearchListener<Listing> singleton activity
	 * @param listingID listing id previously returned as the id value in the identifier object
	 * 
	 */
	public void getListingDetails(SearchListener<Listing> registeredListener, String listingID) throws IllegalArgumentException {
		WPLog.d(TAG, "getPersonListingDetails()");
		
		if (registeredListener == null) {
			throw new IllegalArgumentException("SearchListener<Listing> required.");
		}
		
		mDetailsListener = registeredListener;
		
		if (TextUtils.isEmpty(listingID)) {
			throw new IllegalArgumentException("Listing id required.");
		}
		
		HashMap<String, String> params = new HashMap<String, String>(8);
		params = addCommonParams(params);

		String apiUrl = createUrl(API_LISTING_DETAILS + listingID + "/", params);
		
		WPLog.d(TAG, "getBusinessDetails("+apiUrl+")");
		makeRequest(apiUrl, TYPE_LISTING_DETAILS);	
	}
	
	/**
	 * get PhoneMetadata with comment information for phone
	 * 
	 * @param registeredListener SearchListener<PhoneMetadata> singleton activity
	 * @param number phone number for which information will be returned
	 * @param options options passed along with the phone data request
	 * 
	 */
	public void getComment(final SearchListener<PhoneMetadata> registeredListener, final String number, final Hashtable<String, String> options) {
		WPLog.d(TAG, "getComment()");
		
		if (registeredListener == null) {
			throw new IllegalArgumentException("SearchListener<PeopleSearchResult> required.");
		}
		
		mCommentSearchListener = registeredListener;
	
		// The call runs on a new thread, so searchSucceeded and searchFailed are invoked off the
		// caller's thread.
		Thread thread = new Thread( ) {
			@Override
			public void run( ) {
				try {
					// Success is delivered to the listener given at call time, even if clearListener
					// has nulled the field since.
					ArrayList<PhoneMetadata> results = new ArrayList<PhoneMetadata>();
					results.add(getThriftClient().get_phone_data(
							getThriftAuthContext(
									makeThriftSecurityParams("get_phone_data", KEY_PHONE, number)),
							number, options));
					registeredListener.searchSucceeded(results);
				} catch (Exception e){
					// The failure path goes through notifyFailure, which reads the field
					// mCommentSearchListener. If clearListener ran in the meantime, that field is
					// null and the failure is dropped.
					notifyFailure(TYPE_GET_COMMENT, SearchListener.ERROR_SERVICE_UNAVAILABLE, new Exception(e));
				}
			}
		}; 
		thread.start();

		
		}

	/**
	 * accepts and submits a user comment about a phone number.
	 * 
	 * @param registeredListener SearchListener<SearchResult> singleton activity
	 * @param comment phoneUserComment to be submitted
	 * 
	 */
	public void submitComment(SearchListener<SearchResult> registeredListener, final ReputationComment comment) {
		WPLog.d(TAG, "submitFeedback()");
		
		if (registeredListener == null) {
			throw new IllegalArgumentException("SearchListener<PeopleSearchResult> required.");
		}
		
		mPeopleSearchListener = registeredListener;
		
		try {
			PhoneUserCommentInput feedback = new PhoneUserCommentInput();
			
			if (comment.phone != null) {
				feedback.setPhone(comment.phone);
			}
			if (comment.purpose != null) {
				// comment.purpose must parse as an integer. If it does not, NumberFormatException
				// is caught below and reported as failure code 1.
				feedback.setPurpose(CallPurpose.findByValue(Integer.valueOf(comment.purpose)));
			}
			if (comment.callerName != null) {
				feedback.setCaller_name(comment.callerName);
			}
			if (comment.content != null) {
				feedback.setContent(comment.content);
			}
			// Only the value 1 sets the spam flag; any other value leaves it at its default.
			if (comment.isSpam == 1) {
				feedback.setIs_spam(true);
			}
			if (comment.userinfomation != null) {
				Map<UserInformationKind, String> kind = new HashMap<UserInformationKind, String>();
				// These are numeric string keys "1" to "4", each mapped to a UserInformationKind.
				// Any other key is ignored.
				if (comment.userinfomation.containsKey("1")) {
					kind.put(UserInformationKind.IPAddress, comment.userinfomation.get("1"));
				}
				if (comment.userinfomation.containsKey("2")) {
					kind.put(UserInformationKind.AccountSysID, comment.userinfomation.get("2"));
				}
				if (comment.userinfomation.containsKey("3")) {
					kind.put(UserInformationKind.MobileDeviceID,comment.userinfomation.get("3"));
				}
				if (comment.userinfomation.containsKey("4")) {
					kind.put(UserInformationKind.FullName,comment.userinfomation.get("4"));
				}
				feedback.setUser_information(kind);
			}
	
			// The call is made synchronously on the caller's thread. Success is reported as soon
			// as the send returns, with a null result list.
			getThriftClient().send_put_phone_feedback(
					getThriftAuthContext(makeThriftSecurityParams("put_phone_feedback")), 
					 feedback);		
	
			mPeopleSearchListener.searchSucceeded(null);
			
		} catch (Exception e){
			notifyFailure(TYPE_SUBMIT_COMMENT, SearchListener.ERROR_SERVICE_UNAVAILABLE, new Exception(e));
		}
		
	}

	/**
	 * Premium Reverse Phone Availability Check.
	 * 
	 *	Checks whether premium reverse phone data can be purchased for the given phone number.
	 *	The token of the matching reverse phone cache entry is remembered, so that when no
	 *	premium listings are found the cached result's provider can be marked as `noPremiumData`.
	 *
	 * @param registeredListener SearchListener<SearchResult> singleton activity
	 * @param phoneNumber a text string containing the phone number to which search will be matched (required)
	 * @param pageNumber return results starting from this page and dependent of pageSize
	 * 
	 */
	public void premiumReversePhoneAvailabilityCheck(
			SearchListener<SearchResult> registeredListener,
			String phoneNumber, int pageNumber) {
		WPLog.d(TAG, "premiumReversePhoneAvailibilityCheck()");

		if (registeredListener == null) {
			throw new IllegalArgumentException("SearchListener<PeopleSearchResult> required.");
		}
		
		mPeopleSearchListener = registeredListener;
	
		HashMap<String, String> allParams = getReversePhoneParams(phoneNumber, pageNumber);
		
		String apiUrl = createUrl(API_REVERSE_PHONE_PREMIUM_CHECK, allParams);

		//token of the cache entry for the plain reverse phone request with the same params
		String partialApiUrl = createUrl(API_REVERSE_PHONE, allParams);
		// The token is worked out here, before the premium check runs, because the check response
		// carries no reference to the plain reverse phone cache entry. It is reused by
		// updateCacheListingProvider when the check reports no listings. It is overwritten by each
		// later check, so only the most recent check's entry can be updated.
		mReversePhoneCacheToken = CommonUtils.getTokenFromUrl(partialApiUrl);
		
		WPLog.d(TAG, "premiumReversePhoneAvailabilityCheck("+apiUrl+")");
		makeRequest(apiUrl, TYPE_REVERSE_PHONE_PREMIUM_CHECK);
	}
	
	/**
	 * Perform validation of Android Market billing entry and return the result of the user-defined search.
	 * The search parms defined by the token, received in the prior call to premiumReversePhoneAvailabilityCheck.
	 *
	 *	The signed data and signature received from the Android billing purchase are posted
	 *	along with the token to validate the purchase.
	 *
	 * @param registeredListener SearchListener<SearchResult> singleton activity
	 * @param token special token string received by calling premiumReversePhoneAvailabilityCheck
	 * @param androidSignedData  String
	 * @param androidSignature  String
	 * 
	 */
	public void reversePhoneLookupWithPremiumToken(
			SearchListener<SearchResult> registeredListener,
			String token, String androidSignedData, String androidSignature) {
		WPLog.d(TAG, "reversePhoneLookupWithPermiumToken()");

		if (registeredListener == null) {
			throw new IllegalArgumentException("SearchListener<PeopleSearchResult> required.");
		}
		if (androidSignedData == null) {
			throw new IllegalArgumentException("androidSignedData required.");
		}
		if (androidSignature == null) {
			throw new IllegalArgumentException("androidSignature required.");
		}
		
		mPeopleSearchListener = registeredListener;
	
		HashMap<String, String> allParams = new HashMap<String, String>(8);
		allParams = addCommonParams(allParams);
		
		String apiUrl = createUrl(API_REVERSE_PHONE_PREMIUM_PURCHASE + token + "/", allParams);

		List <NameValuePair> androidMarketData = new ArrayList <NameValuePair>(2);
		androidMarketData.add(new BasicNameValuePair("android_market_signature", androidSignature));
		androidMarketData.add(new BasicNameValuePair("android_market_data", androidSignedData));
		
		// The signature and signed data go in the POST body, not the URL. The token is placed in
		// the path and is not validated, so a null token becomes the literal "null".
		makePOSTRequest(apiUrl, TYPE_REVERSE_PHONE_PREMIUM_PURCHASE, androidMarketData, RetryActionsManager.RetryActionPriority.NONE);
	}

	/**
	 * find nearby people call. Will search relative to the given lat/lon.
	 *
	 * @param registeredListener SearchListener<SearchResult> singleton activity
	 * @param lat latitude (required)
	 * @param lon longitude (required)
	 * @param radius search radius, not negative (required); zero leaves it out of the request
	 * @param pageNumber return results starting from this page and dependent of pageSize
	 * 
	 */
	public void findNearbyPeople(
			SearchListener<SearchResult> registeredListener,
			Double lat, Double lon, Double radius, int pageNumber) 
			throws IllegalArgumentException {
				
		if (registeredListener == null) {
			throw new IllegalArgumentException("SearchListener<PeopleSearchResult> required");
		}
		
		mPeopleSearchListener = registeredListener;
		
		HashMap<String, String> allParams = new HashMap<String, String>(8);
		allParams = addCommonParams(allParams);

		// A negative radius is rejected, while a zero radius passes this check and is then left
		// out of the request.
		if (lat == null || lon == null || radius == null || radius < 0) {
			throw new IllegalArgumentException("lat-long and positive radius required for findNearbyPeople search");
		}
		
		allParams.put("lat", String.valueOf(lat));
		allParams.put("lon", String.valueOf(lon));
		if (radius > 0) {
			//a zero radius is not sent
			allParams.put("radius", String.valueOf(radius));
		}
		
		allParams.put("page", ""+pageNumber);
		allParams.put("page_size", ""+mPageSize);
		
		String apiUrl = createUrl(API_NEARBY_PEOPLE, allParams);
		
		WPLog.d(TAG, "findNearbyPeople("+apiUrl+")");
		makeRequest(apiUrl, TYPE_NEARBY_PEOPLE);
	}

	/**
	 * reverse address (aka reverse wp) call. Will search relative to the user's street address
	 * 
	 * @param registeredListener SearchListener<SearchResult> singleton activity
	 * @param street a text street address (required)
	 * @param where a text address, full or partial, in another countries, 
	 *        where is city, state or zip plus city name (required)
	 * @param pageNumber return results starting from this page and dependent of pageSize
	 * 
	 */
	public void reverseAddress(
			SearchListener<SearchResult> registeredListener,
			String street, String where, int pageNumber) 
			throws IllegalArgumentException {
		WPLog.d(TAG, "reverseAddress(name, where)");

		if (registeredListener == null) {
			throw new IllegalArgumentException("SearchListener<PeopleSearchResult> required.");
		}
		
		mPeopleSearchListener = registeredListener;
	
		HashMap<String, String> allParams = new HashMap<String, String>(8);

		allParams = addCommonParams(allParams);

		if (TextUtils.isEmpty(street)) {
			throw new IllegalArgumentException("street required for reverseAddress search.");
		}
		allParams.put(KEY_STREET, street);

		if (TextUtils.isEmpty(where)) {
			throw new IllegalArgumentException("where required for reverseAddress search.");
		}
		allParams.put("where", where);

		allParams.put("page", ""+pageNumber);
		allParams.put("page_size", ""+mPageSize);
		
		String apiUrl = createUrl(API_REVERSE_ADDRESS, allParams);
		
		WPLog.d(TAG, "reverseAddress("+apiUrl+")");
		makeRequest(apiUrl, TYPE_REVERSE_ADDRESS);
	}
	
	/**
	 * Takes results from a queued retry request and processes them.
	 * 
	 * @param wPRequest instance of WPRequest for which results are to be retrieved
	 * @param searchListener SearchListener<SearchResult> singleton activity
	 */
	public void processRequest(WPRequest wPRequest, SearchListener<SearchResult> searchListener) {
		// The listener is replaced before the queued result is processed, so the result is
		// delivered to this listener rather than to the one used when the request was queued.
		mPeopleSearchListener = searchListener;
		super.processRequestDone(wPRequest);
	}
	
	
	//
	// Private methods
	//

	private void addSecurityKeys() {
		ArrayList<String> keys = new ArrayList<String>();
		keys.add("client_id");
		keys.add("device_id");
		keys.add(KEY_FIRST_NAME);
		keys.add(KEY_LAST_NAME);
		keys.add("lat");
		keys.add("lon");
		keys.add(KEY_NAME);
		keys.add("nonce");
		keys.add("page");
		keys.add(KEY_PHONE);
		keys.add(KEY_STREET);
		keys.add("version");
		keys.add("where");
		
		setSecurityKeys(keys);
	}
	
	private void registerSearchCachePolicies() {
		PreferenceUtil prefs = PreferenceUtil.forContext(getSearchConfig().context);
		// This walks every int from 1 up to TYPE_END - 1, not just this class's types. Types with
		// no preference name use keys like "max_seconds_", so a policy is only registered where a
		// default or stored value is nonzero. With the current defaults, that means 201, 202, 203,
		// 204, 206 and 207.
		for ( int i = 1; i < TYPE_END; i++ ) {
			int defaultSeconds = getDefaultSecondsForType(i);
			int defaultMaxEntries = getDefaultMaxEntriesForType(i);
			int seconds = prefs.getIntForKey("max_seconds_"+getPrefsNameForType(i), defaultSeconds);
			int maxEntries = prefs.getIntForKey("max_entries_"+getPrefsNameForType(i), defaultMaxEntries);
			// When both seconds and entries are zero, no policy is set, so that type is not
			// cached.
			if (seconds != 0 || maxEntries != 0)
				CacheManager.getInstance(getSearchConfig().context).setCachingPolicy(i, seconds, maxEntries);
		}
	}
	
	private int getDefaultSecondsForType(int type) {
		//defaults: RP cached for 180 days, PS, details and premium check for 10 minutes, everything else not cached
		int defaultSeconds = 600;
		if (type == TYPE_REVERSE_PHONE) 
			defaultSeconds = 60*60*24*180;
		else if (type == TYPE_PEOPLE_SEARCH || type == TYPE_LISTING_DETAILS || type == TYPE_REVERSE_PHONE_PREMIUM_CHECK)
			defaultSeconds = 600;
		else
			defaultSeconds = 0;
		return defaultSeconds ;
	}
	
	private int getDefaultMaxEntriesForType(int type) {
		//defaults: RP keeps 100 entries, PS, details, reverse address and nearby keep one
		int defaultMaxEntries = 0;
		if (type==TYPE_REVERSE_PHONE)
			defaultMaxEntries = 100;
		else if (type == TYPE_PEOPLE_SEARCH || type == TYPE_LISTING_DETAILS || type == TYPE_REVERSE_ADDRESS || type == TYPE_NEARBY_PEOPLE)
			defaultMaxEntries = 1;
		return defaultMaxEntries;
	}
	
	public static Map<Integer, String> searchTypePrefKeyMap;
	
	static {
		Map<Integer, String> aMap = new HashMap<Integer, String>();
		aMap.put(TYPE_PEOPLE_SEARCH, "ppl_search");
		aMap.put(TYPE_REVERSE_PHONE, "ppl_reverse");
		aMap.put(TYPE_LISTING_DETAILS, "ppl_details");
		aMap.put(TYPE_REVERSE_PHONE_PREMIUM_CHECK, "ppl_premium_check");
		aMap.put(TYPE_REVERSE_ADDRESS, "ppl_rev_addr");
		aMap.put(TYPE_NEARBY_PEOPLE, "ppl_nearby");
		searchTypePrefKeyMap = Collections.unmodifiableMap(aMap);
	}
	
	private String getPrefsNameForType(int type) {
		// Types with no entry map to "", and all of them then share the preference keys
		// "max_seconds_" and "max_entries_".
		return searchTypePrefKeyMap.containsKey(Integer.valueOf(type)) ? searchTypePrefKeyMap.get(Integer.valueOf(type)) : "";
	}
	
	private HashMap<String, String> getReversePhoneParams(String phoneNumber, int pageNumber) {
		HashMap<String, String> allParams = new HashMap<String, String>(8);
		allParams = addCommonParams(allParams);

		// Validation runs after the common params are built. An empty number throws before any
		// request or listener change. The listener itself, however, has already been stored by the
		// caller.
		if (TextUtils.isEmpty(phoneNumber)) {
			throw new IllegalArgumentException("Phone number required for reverse phone search.");
		}
		allParams.put(KEY_PHONE, phoneNumber);

		allParams.put("page", ""+pageNumber);
		allParams.put("page_size", ""+mPageSize);

		return allParams;
	}
	
	/**
	 * PageType is accepted but never used. The params built here are identical to
	 * getReversePhoneParams, so commentLookup produces the same URL and cache type as a reverse
	 * phone lookup.
	 */
	private HashMap<String, String> getCommentParams(String phoneNumber, int pageNumber, int PageType) {
		HashMap<String, String> allParams = new HashMap<String, String>(8);
		allParams = addCommonParams(allParams);

		if (TextUtils.isEmpty(phoneNumber)) {
			throw new IllegalArgumentException("Phone number required for reverse phone search.");
		}
		allParams.put(KEY_PHONE, phoneNumber);

		allParams.put("page", ""+pageNumber);
		allParams.put("page_size", ""+mPageSize);

		return allParams;
	}
	
	private void processPeopleSearchResults(JSONObject response, int type) throws JSONException{
		SearchResult searchResult = new SearchResult();
		searchResult.fromJSON(response);

		ArrayList<SearchResult> results = new ArrayList<SearchResult>();
		results.add(searchResult);
		
		if (type == TYPE_REVERSE_PHONE_PREMIUM_PURCHASE) {
			if (searchResult != null && searchResult.listings != null && searchResult.listings.length > 0) {
				// This takes the first phone of the first listing as the cache key for the reverse
				// phone entry. A listing with an empty or null phones array throws here;
				// processResults catches that and reports failure code 2 even though the server
				// returned success.
				String searchInToken = searchResult.listings[0].phones[0].number;
				// A purchased result replaces the standard reverse phone cache entry for that
				// number, so later plain lookups are answered with the premium data.
				CacheManager.getInstance(getSearchConfig().context).updateCacheEntry(TYPE_REVERSE_PHONE, searchInToken, response.toString());
			}			
		}
		
		mPeopleSearchListener.searchSucceeded(results);
	}
	
	private void processAmbiguousLocations(JSONObject response, int requestType) throws JSONException {
		JSONArray locations = response.getJSONArray("location_suggestions");
		WPLog.d(TAG, "processing "+locations.length()+" location suggestions");

		ArrayList<Result> results = new ArrayList<Result>();
		
		for (int i=0; i<locations.length(); i++) {
			
			JSONObject loc = locations.getJSONObject(i);
			Location location = new Location();
			location.fromJSON(loc);
			results.add(location);
		}

		// Refinement is only reported for people search and reverse address. For other types the
		// ambiguous location response is dropped without any callback, while processResults still
		// returns false.
		if (requestType == TYPE_PEOPLE_SEARCH || requestType == TYPE_REVERSE_ADDRESS) {
			mPeopleSearchListener.searchRequiresRefinement(results, 0);
		}
	}
	
	private void processListingDetails(JSONObject response) throws JSONException {
		WPLog.d(TAG, "processing listing details");

		ArrayList<Listing> results = new ArrayList<Listing>();
		
		SearchResult searchResult = new SearchResult();
		searchResult.fromJSON(response);
		// A listing is returned only when exactly one is present. Zero or several listings produce
		// an empty list, still reported as success.
		if (searchResult.listings != null && searchResult.listings.length == 1) {
			results.add(searchResult.listings[0]);
		}

		SearchListener<Listing> detailsListener = mDetailsListener;
		if (detailsListener != null)
			detailsListener.searchSucceeded(results);
	}
	
	public static int getReversePhoneCacheType(){ return TYPE_REVERSE_PHONE; }

	@Override
	public boolean processResults(String result, int requestType, boolean cacheHit) {
		boolean success = false;
		
		try {
			JSONObject response = (JSONObject)new JSONTokener(result).nextValue();
			JSONObject meta = response.getJSONObject("result");
			
			String type = meta.getString("type");
			
			if (type.equals("success")) {
				success = true;
				switch (requestType) {
				case TYPE_PEOPLE_SEARCH:
				case TYPE_REVERSE_PHONE_PREMIUM_CHECK:
				case TYPE_REVERSE_PHONE_PREMIUM_PURCHASE:
				case TYPE_REVERSE_ADDRESS:
				case TYPE_NEARBY_PEOPLE:
					processPeopleSearchResults(response, requestType);
					break;
				case TYPE_REVERSE_PHONE:
					processPeopleSearchResults(response, requestType);
					// A cache hit is recorded only for reverse phone. Comment lookups share this
					// type, so their cache hits are counted too.
					if (cacheHit)
						UsageMonitor.registerUsage(getSearchConfig().context, "rp_ca_m");
					break;
				case TYPE_LISTING_DETAILS:
					processListingDetails(response);
					break;
				}
			} else {
				String errorCode = meta.getString("code");
				
				// Codes are matched by prefix in this order, so the first matching prefix wins.
				if (errorCode.startsWith(ERROR_AMBIGUOUS_LOCATION)) {
					processAmbiguousLocations(response, requestType);
				} else if (errorCode.startsWith(ERROR_UNKNOWN_LOCATION)) {
					notifyFailure(requestType, SearchListener.ERROR_UNKNOWN_LOCATION, new Exception(errorCode));
				} else if (errorCode.startsWith(ERROR_NAME_TOO_SHORT)) {
					notifyFailure(requestType, SearchListener.ERROR_NAME_TOO_SHORT, new Exception(errorCode));
				} else if (errorCode.startsWith(ERROR_MISSING_LAST_NAME)) {
					notifyFailure(requestType, SearchListener.ERROR_MISSING_LAST_NAME, new Exception(errorCode));
				} else if (errorCode.startsWith(ERROR_INVALID_PHONE)) {
					notifyFailure(requestType, SearchListener.ERROR_INVALID_PHONE, new Exception(errorCode));
				} else if (errorCode.startsWith(ERROR_CODE_MISSING_INPUT)) {
					// These branches report through notifyFailure, which picks the listener by
					// request type.
					notifyFailure(requestType, SearchListener.ERROR_INVALID_DATA_RECEIVED,
							new Exception(meta.getString("message")));
				} else if (errorCode.startsWith(ERROR_CODE_NO_LISTINGS) && requestType == TYPE_REVERSE_PHONE_PREMIUM_CHECK) {
					// The cache is updated before failure is reported, so a listener reacting to
					// the failure already sees the noPremiumData provider in the cache.
					updateCacheListingProvider();
					notifyFailure(requestType, SearchListener.ERROR_UNKNOWN_SERVER_ERROR, new Exception(errorCode));
				} else if (errorCode.startsWith(ERROR_INVALID_TOKEN)) {
					notifyFailure(requestType, SearchListener.ERROR_INVALID_TOKEN, new Exception(errorCode));
				} else {
					// unknown error
					notifyFailure(requestType, SearchListener.ERROR_UNKNOWN_SERVER_ERROR,
					new Exception("Unknown Error"));				
				}
			}
		} catch (Exception e) {
			WPLog.d(TAG, "Processing results failed: "+ e.toString());
			e.printStackTrace();
			// Any parse error or listener exception, including a missing "result" object, ends up
			// here as code 2.
			notifyFailure(requestType, SearchListener.ERROR_UNKNOWN_SERVER_ERROR, e);
			success = false;
		}
		return success;
	}
	
	/** 
	 * updates cache provider flag for specific token, when the premium check returned no listings yet there
	 * is a reverse phone result in cache
	 */
	private void updateCacheListingProvider() {
		// This does nothing if no premium check has stored a token, or if the reverse phone cache
		// has no entry for it.
		if (!TextUtils.isEmpty(mReversePhoneCacheToken)) {
			CacheManager cacheManager = CacheManager.getInstance(getSearchConfig().context);
			String cacheSearchResult = cacheManager.getEntryFromCache(TYPE_REVERSE_PHONE, mReversePhoneCacheToken);
			if (!TextUtils.isEmpty(cacheSearchResult)) {
				// The regex dots match any single character, so both ".provider.:.standard." and
				// "\"provider\":\"standard\"" style text are rewritten to the noPremiumData
				// provider. Every match in the cached JSON is replaced, not just the first.
				cacheSearchResult = cacheSearchResult.replaceAll (PROVIDER_STANDARD_EXPRESSION, PROVIDER_NO_PREMIUM_DATA);
				cacheManager.updateCacheEntryForToken(TYPE_REVERSE_PHONE, mReversePhoneCacheToken, cacheSearchResult);
			}			
		}
	}
	
	@Override
	protected void notifyFailure(int requestType, int errorCode, Exception exception) {
		// TYPE_GET_COMMENT goes to the comment listener and TYPE_LISTING_DETAILS to the details
		// listener; every other type goes to the people listener. Each listener may be null after
		// clearListener, in which case the failure is dropped.
		SearchListener<PhoneMetadata> commentListener = mCommentSearchListener;
		SearchListener<Listing> detailsListener = mDetailsListener;
		if (requestType==TYPE_GET_COMMENT) {
			if (commentListener != null)
				commentListener.searchFailed(errorCode, exception);
		} else if (requestType==TYPE_LISTING_DETAILS) {
			if (detailsListener != null)
				detailsListener.searchFailed(errorCode, exception);
		} else if (mPeopleSearchListener != null)
			mPeopleSearchListener.searchFailed(errorCode, exception);
	}

}
