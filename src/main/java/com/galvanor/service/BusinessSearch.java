/*
 * Builds requests to a business-search web service and turns its JSON replies into data objects
 * handed to callers' listeners. Each public method checks its arguments and stores the given
 * listener in a field for that kind of request. It then fills a parameter map that starts from
 * addCommonParams, builds a URL with createUrl, and calls makeRequest or makePOSTRequest with a
 * TYPE_ code. When a reply comes back, processResults uses that same code to pick a parser, and
 * notifyFailure uses it to pick the listener for errors, so the code, the listener field and the
 * parser must stay matched. The constructor also registers a cache policy for each request code,
 * read from preferences with built-in defaults.
 */
package com.galvanor.service;

import android.text.TextUtils;

import com.galvanor.provider.CacheManager;
import com.galvanor.service.data.BusinessCategory;
import com.galvanor.service.data.BusinessChain;
import com.galvanor.service.data.BusinessListing;
import com.galvanor.service.data.BusinessSearchResult;
import com.galvanor.service.data.Checkin;
import com.galvanor.service.data.Comment;
import com.galvanor.service.data.Location;
import com.galvanor.service.data.Result;
import com.galvanor.service.data.StoreLocator;
import com.galvanor.util.PreferenceUtil;
import com.galvanor.util.WPLog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BusinessSearch extends ServiceBase {
	
	/**
	 * Public sort codes, sent as one-letter strings by businessSearch. Only distance, name and
	 * relevance have a string, so SORT_BY_RATING adds no sort parameter.
	 */
	public static final int SORT_BY_DISTANCE = 0;
	private static final String SORT_BY_DISTANCE_STRING = "d";
	public static final int SORT_BY_NAME = 1;
	private static final String SORT_BY_NAME_STRING = "n";
	public static final int SORT_BY_RELEVANCE = 2;
	private static final String SORT_BY_RELEVANCE_STRING = "r";
	public static final int SORT_BY_RATING = 3;
	
	// for requests
	private static final String TAG = "BusinessSearch";
	/**
	 * Request codes passed to makeRequest and read back in processResults and notifyFailure; they
	 * also serve as cache policy ids in registerBusinessSearchCachePolicies. TYPE_NEIGHBORHOODS
	 * and TYPE_NEAREST_NEIGHBORHOOD use one endpoint and one listener but keep separate codes, so
	 * each gets its own parser and cache policy.
	 */
	public static final int TYPE_NEIGHBORHOODS = 101;
	public static final int TYPE_CATEGORIES = 102;
	public static final int TYPE_BUSINESS_CHAINS = 103;
	public static final int TYPE_BUSINESS_LISTINGS = 104;
	public static final int TYPE_BUSINESS_LISTING_DETAILS = 105;
	public static final int TYPE_BUSINESS_LISTING_DETAILS_BY_PROVIDER = 106;
	public static final int TYPE_STORE_LOCATOR_CHAINS = 107;
	public static final int TYPE_TRENDING_DATA = 108;
	public static final int TYPE_CHECKIN = 109;
	public static final int TYPE_NEAREST_NEIGHBORHOOD = 110;
	/**
	 * One past the last request code. The cache policy loop runs up to but not including it, so a
	 * new code must be numbered below it, or this value raised; otherwise the new type never gets
	 * a cache policy.
	 */
	private static final int TYPE_END = 111;
	
	// API url constants
	private static final String API_BUSINESS_LISTINGS = "business/listings/";
	private static final String API_BUSINESS_LISTING_DETAILS_BY_PROVIDER = "location_services/location_by_provider/";
	private static final String API_BUSINESS_CHAINS = "business/chains/";
	private static final String API_STORE_LOCATOR_CATEGORIES = "business/categories/store_locator/";
	private static final String API_STORE_LOCATOR_CHAINS = "business/chains/store_locator/";
	private static final String API_NEIGHBORHOODS = "neighborhoods/";
	private static final String API_TRENDING_DATA = "location_services/all/trending/";
	/**
	 * Check-in is the only endpoint here that is sent with makePOSTRequest.
	 */
	private static final String API_LOCATION_CHECKIN = "location_services/checkin/";
	
	// Default values
	private static final String DEFAULT_DISTANCE = "25.0";
	private static final int BUSINESS_SEARCH_CACHE_BASE = 100;
	
	// keys
	private static final String KEY_SEARCH_KEY = "key";
	private static final String KEY_LOCATION_ID = "location_id";
	private static final String KEY_NEIGHBORHOOD_ID = "neighborhood_id";
	private static final String KEY_CATEGORY_ID = "category_id";
	private static final String KEY_CHAIN_ID = "chain_id";
	private static final String KEY_DISTANCE = "dist";
	private static final String KEY_SORT = "sort";
	private static final String KEY_SEARCH_ID = "search_id";
	private static final String KEY_AUTH_TOKEN = "authentication_token";
	private static final String KEY_ID = "id";
	
	// Server error messages
	private static final String ERROR_AMBIGUOUS_LOCATION = "ambiguous location";
	/**
	 * processResults matches these against the server's code with startsWith, so any text the
	 * server appends after a prefix survives only in the exception message.
	 */
	private static final String ERROR_UNKNOWN_LOCATION = "unknown location";
	private static final String ERROR_INSUFFICIENT_PARAMETERS = "insufficient parameters";
	private static final String ERROR_UNAUTHORIZED_ACCESS_RETURN_CODE = "Unauthorized Access";
	
	// Preference caching strings
	private static final String PREF_NEIGHBORHOODS = "biz_neighborhoods";
	/**
	 * Per-type names, joined to the prefixes max_seconds_ and max_entries_ to form the preference
	 * keys that override the default cache age and size.
	 */
	private static final String PREF_CATEGORIES = "biz_category";
	private static final String PREF_BUSINESS_CHAINS = "biz_chains";
	private static final String PREF_BUSINESS_LISTINGS = "biz_search";
	private static final String PREF_BUSINESS_LISTING_DETAILS = "biz_details";
	private static final String PREF_BUSINESS_LISTING_DETAILS_BY_PROVIDER = "biz_details_provider";
	private static final String PREF_STORE_LOCATOR_CHAINS = "biz_sl_chains";
	private static final String PREF_TRENDING_DATA = "biz_trending";
	private static final String PREF_CHECKIN = "biz_checkin";
	private static final String PREF_NEAREST_NEIGHBORHOOD = "biz_nearest_hood";

	// listeners for tracking requests
	private SearchListener<BusinessCategory> mBusinessCategoryListener;
	/**
	 * Each field holds the listener from the latest call of its kind, and a later call of the same
	 * kind replaces it. Replies are delivered to whatever listener the field holds when
	 * processResults runs. mNeighborhoodListener serves both neighborhood codes, and
	 * mBusinessDetailsListener serves both detail lookups.
	 */
	private SearchListener<BusinessSearchResult> mBusinessSearchListener;
	private SearchListener<BusinessListing> mBusinessDetailsListener;
	private SearchListener<BusinessChain> mBusinessChainsListener;
	private SearchListener<StoreLocator> mStoreLocatorChainsListener;
	private SearchListener<Location> mNeighborhoodListener;
	private SearchListener<BusinessListing> mTrendingDataListener;
	private SearchListener<Checkin> mCheckinListener;

	//------------------------------------------------ public methods ------------------------------------------------

	public BusinessSearch(SearchConfig searchConfig) {
		// registerBusinessSearchCachePolicies reads getSearchConfig().context, so the config
		// passed in must carry a context.
		super(searchConfig);

		// Automatically add security keys
		addSecurityKeys();
		registerBusinessSearchCachePolicies();
	}

	/**
	 * Sends a listing search built from bsParams, which must be non-null. It needs at least one
	 * content field (searchKey, chainId or categoryID) and one location source (neighborhoodID,
	 * locationID, where, or both coordinates); otherwise it throws IllegalArgumentException before
	 * any request. For example, searchKey "pizza" with latitude and longitude and no distance
	 * sends key, lat, lon, dist 25.0, sort d and page_size 20, plus the common parameters.
	 */
	public void businessSearch(SearchListener<BusinessSearchResult> listener, BusinessSearchParams bsParams) throws IllegalArgumentException {
		
		if (listener == null) {
			throw new IllegalArgumentException("SearchListener<BusinessSearchResult> required.");
		}
		// The listener is stored before validation, so a call that later throws still replaces the
		// previous listener.
		mBusinessSearchListener = listener;

		WPLog.d(TAG, "businessSearch()");
		HashMap<String, String> params = new HashMap<String, String>(8);
		params = addCommonParams(params);

		// flags for argument checking once the method has been invoked
		boolean locationIsSet = false;
		boolean termIsSet = false;
		boolean canSetLatLong = true;
		
		// TextUtils.isEmpty treats null and a zero-length string alike, so either one leaves a
		// field unset.
		if (!TextUtils.isEmpty(bsParams.searchKey)) {
			params.put(KEY_SEARCH_KEY, bsParams.searchKey);
			termIsSet = true;
		}

		// Only one named location is sent, with precedence neighborhood id, then location id, then
		// where; lower-ranked ones are dropped when a higher one is set.
		if (!TextUtils.isEmpty(bsParams.neighborhoodID)) {
			params.put(KEY_NEIGHBORHOOD_ID, bsParams.neighborhoodID);
			locationIsSet = true;
			canSetLatLong = true;
		} else if (!TextUtils.isEmpty(bsParams.locationID)) {
			params.put(KEY_LOCATION_ID, bsParams.locationID);
			locationIsSet = true;
			canSetLatLong = true;
		} else if (!TextUtils.isEmpty(bsParams.where)) {
			params.put("where", bsParams.where);
			locationIsSet = true;
			canSetLatLong = true;
		}
		
		// Coordinates are added alongside any named location and count as a location on their own.
		// Both must be non-null, and a missing distance falls back to DEFAULT_DISTANCE.
		if (bsParams.latitude != null && bsParams.longitude != null && canSetLatLong) {

			params.put("lat", String.valueOf(bsParams.latitude));
			params.put("lon", String.valueOf(bsParams.longitude));
			if (!TextUtils.isEmpty(bsParams.distance)) {
				params.put(KEY_DISTANCE, bsParams.distance);
			} else {
				params.put(KEY_DISTANCE, DEFAULT_DISTANCE);
			}

			locationIsSet = true;
		} 
		
		// Any sortType other than the three mapped codes, including SORT_BY_RATING, leaves the
		// sort parameter out.
		if (bsParams.sortType == BusinessSearch.SORT_BY_DISTANCE) {
			params.put(KEY_SORT, SORT_BY_DISTANCE_STRING);
		} else if (bsParams.sortType == BusinessSearch.SORT_BY_NAME) {
			params.put(KEY_SORT, SORT_BY_NAME_STRING);
		} else if (bsParams.sortType == BusinessSearch.SORT_BY_RELEVANCE) {
			params.put(KEY_SORT, SORT_BY_RELEVANCE_STRING);
		} 
		
		if (!TextUtils.isEmpty(bsParams.chainId)) {
			params.put(KEY_CHAIN_ID, bsParams.chainId);
			termIsSet = true;
		}

		if (!TextUtils.isEmpty(bsParams.categoryID)) {
			params.put(KEY_CATEGORY_ID, bsParams.categoryID);
			termIsSet = true;
		}
		
		// A pageSize of zero or less omits page_size. BusinessSearchParams starts it at 20.
		if (bsParams.pageSize > 0) {
			params.put("page_size", Integer.toString(bsParams.pageSize));
		}

		// The content check runs before the location check, so when both are missing the content
		// message is the one thrown.
		if (!termIsSet) {
			throw new IllegalArgumentException("No content parameters specified. Must include a search term, chain id or category id.");
		}

		if (!locationIsSet) {
			throw new IllegalArgumentException("No location parameters specified. Must include a where, lat/long or neighborhood id.");
		}

		String url = createUrl(API_BUSINESS_LISTINGS, params);
		WPLog.d(TAG, "businessSearch(" + url + ")");

		makeRequest(url, TYPE_BUSINESS_LISTINGS);
	}
	
	/**
	 * Fetches a further page of an earlier search by its search id. It reuses the listing endpoint
	 * and request code, so the reply goes through the same parser and listener as businessSearch.
	 * An empty searchID or a pageNum below 1 is left out of the query rather than rejected.
	 * page_size is always the fixed default of 20, whatever size the first search used.
	 */
	public void getMoreBusinessSearchResults(SearchListener<BusinessSearchResult> listener, String searchID, int pageNum) {
		if (listener == null) {
			throw new IllegalArgumentException("SearchListener<BusinessSearchResult> required.");
		}
		mBusinessSearchListener = listener;
		
		WPLog.d(TAG, "getMoreBusinessSearchResults()");
		HashMap<String, String> params = new HashMap<String, String>(8);
		params = addCommonParams(params);
		
		if (!TextUtils.isEmpty(searchID)) {
			params.put(KEY_SEARCH_ID, searchID);
		}
		
		if (pageNum > 0) {
			params.put("page", Integer.toString(pageNum));
		}

		params.put("page_size", Integer.toString(BusinessSearchParams.DEFAULT_BUSINESS_SEARCH_PAGE_SIZE));
		
		String businessMoreResultsUrl = createUrl(API_BUSINESS_LISTINGS, params);
		WPLog.d(TAG, "businessSearch(" + businessMoreResultsUrl + ")");
		makeRequest(businessMoreResultsUrl, TYPE_BUSINESS_LISTINGS);
	}
	
	/**
	 * Looks up one listing. With a provider, the path is location_by_provider/provider/listingId/
	 * and the reply is parsed as a single listing. Without one, business/listings/listingId/ is
	 * used and the reply is parsed as a search result. Both report to mBusinessDetailsListener.
	 */
	public void getBusinessDetails(SearchListener<BusinessListing> listener, String listingId, String provider, String authToken) throws IllegalArgumentException {
		WPLog.d(TAG, "getBusinessDetails()");

		if (listener == null) {
			throw new IllegalArgumentException("SearchListener<BusinessListing> required.");
		}
		// The listener is set before the listing id check, so an empty id still replaces the
		// stored listener.
		mBusinessDetailsListener = listener;
		
		if (TextUtils.isEmpty(listingId)) {
			throw new IllegalArgumentException("Listing id required.");
		}
		
		HashMap<String, String> params = new HashMap<String, String>(8);
		params = addCommonParams(params);
		
		// The token is optional; when it is empty, no authentication_token parameter is sent.
		if (!TextUtils.isEmpty(authToken)) {
			params.put(KEY_AUTH_TOKEN, authToken);
		} 
		
		// the full url may carry the auth token, so only the api path is logged
		String url;
		if (!TextUtils.isEmpty(provider)) {
			// provider and listingId are inserted into the path as given, so they must already be
			// valid path segments.
			String apiProviderCall = API_BUSINESS_LISTING_DETAILS_BY_PROVIDER + provider + "/" + listingId + "/";
			url = createUrl(apiProviderCall, params);
			WPLog.d(TAG, "getBusinessDetails(" + apiProviderCall + ")");
			makeRequest(url, TYPE_BUSINESS_LISTING_DETAILS_BY_PROVIDER);
		} else {
			String apiListingCall = API_BUSINESS_LISTINGS + listingId + "/";
			url = createUrl(apiListingCall, params);
			WPLog.d(TAG, "getBusinessDetails(" + apiListingCall + ")");
			makeRequest(url, TYPE_BUSINESS_LISTING_DETAILS);
		}
	}
	
	/**
	 * Searches chains with the same kinds of location and content rules as businessSearch, except
	 * that no search key is read, so chainId or categoryID must be set. Unlike businessSearch,
	 * location is checked before content. params must be non-null.
	 */
	public void getBusinessChains(SearchListener<BusinessChain> listener, BusinessChainParams params) throws IllegalArgumentException {
		WPLog.d(TAG, "getBusinessChains()");
		if (listener == null) {
			throw new IllegalArgumentException("SearchListener<BusinessChain> required.");
		}
		mBusinessChainsListener = listener;

		boolean locationSet = false;
		boolean termSet = false;
		// Coordinates may join a neighborhood or location id, or stand alone. When where is the
		// chosen location they are ignored, because that branch leaves this flag false; where plus
		// lat and lon sends where only.
		boolean canSetLatLong = false;
		
		HashMap<String, String> queryParams = new HashMap<String, String>(8);
		queryParams = addCommonParams(queryParams);
		
		if (!TextUtils.isEmpty(params.neighborhoodID)) {
			queryParams.put(KEY_NEIGHBORHOOD_ID, params.neighborhoodID);
			locationSet = true;
			canSetLatLong = true;
		} else if (!TextUtils.isEmpty(params.locationID)) {
			queryParams.put(KEY_LOCATION_ID, params.locationID);
			locationSet = true;
			canSetLatLong = true;
		} else if (!TextUtils.isEmpty(params.where)) {
			queryParams.put("where", params.where);
			locationSet = true;
		} else {
			canSetLatLong = true;
		}
		
		if (params.latitude != null && params.longitude != null && canSetLatLong) {
			queryParams.put("lat", String.valueOf(params.latitude));
			queryParams.put("lon", String.valueOf(params.longitude));
			if (!TextUtils.isEmpty(params.distance)) {
				queryParams.put(KEY_DISTANCE, params.distance);
			} else {
				queryParams.put(KEY_DISTANCE, DEFAULT_DISTANCE);
			}
			locationSet = true;
		}
		
		if (!TextUtils.isEmpty(params.chainId)) {
			queryParams.put(KEY_CHAIN_ID, params.chainId);
			termSet = true;
		}
		
		if (!TextUtils.isEmpty(params.categoryID)) {
			queryParams.put(KEY_CATEGORY_ID, params.categoryID);
			termSet = true;
		}

		if (!locationSet) {
			throw new IllegalArgumentException("No location parameters specified. Must include a where, neighborhood id, location id or lat/long combination.");
		}
		
		if (!termSet) {
			throw new IllegalArgumentException("No content parameters specified. Must include a search term, chain id or category id.");
		}
		
		// BusinessChainParams starts pageSize at 0, so page_size is sent only when a caller sets
		// it.
		if (params.pageSize > 0) {
			queryParams.put("page_size", Integer.toString(params.pageSize));
		}
		
		String url = createUrl(API_BUSINESS_CHAINS, queryParams);
		WPLog.d(TAG, "getBusinessChains(" + url + ")");
		makeRequest(url, TYPE_BUSINESS_CHAINS);
	}
	
	public void getStoreLocatorCategories(SearchListener<BusinessCategory> listener) throws IllegalArgumentException {
		WPLog.d(TAG, "getStoreLocatorCategories()");
		if (listener == null) {
			throw new IllegalArgumentException("SearchListener<BusinessCategory> required.");
		}
		mBusinessCategoryListener = listener;

		HashMap<String, String> params = new HashMap<String, String>(8);
		params = addCommonParams(params);
		
		String url = createUrl(API_STORE_LOCATOR_CATEGORIES, params);
		WPLog.d(TAG, "getStoreLocatorCategories(" + url + ")");
		makeRequest(url, TYPE_CATEGORIES);
	}
	
	/**
	 * Both coordinates are required; distance is optional and, unlike in the search methods, has
	 * no default. Distance is put into the map before the coordinate check, but the method throws
	 * before any request is made.
	 */
	public void getStoreLocatorChains(SearchListener<StoreLocator> listener, Double latitude, Double longitude, String distance) throws IllegalArgumentException {
		WPLog.d(TAG, "getStoreLocatorChains()");
		if (listener == null) {
			throw new IllegalArgumentException("SearchListener<StoreLocator> required.");
		}
		mStoreLocatorChainsListener = listener;

		boolean locationSet = false;
		
		HashMap<String, String> params = new HashMap<String, String>(8);
		params = addCommonParams(params);
		
		if (latitude != null && longitude != null) {
			params.put("lat", String.valueOf(latitude));
			params.put("lon", String.valueOf(longitude));
			locationSet = true;
		}
		
		if (!TextUtils.isEmpty(distance)) {
			params.put(KEY_DISTANCE, distance);
		}
		
		if (!locationSet) {
			throw new IllegalArgumentException("Latitude and longitude required for store locator chains.");
		}
		
		String url = createUrl(API_STORE_LOCATOR_CHAINS, params);
		WPLog.d(TAG, "getStoreLocatorChains(" + url + ")");
		makeRequest(url, TYPE_STORE_LOCATOR_CHAINS);
	}
	
	/**
	 * Finds neighborhoods for a free-text place. The listener is stored before where is checked,
	 * so an empty where still replaces it.
	 */
	public void getNeighborhoodsNearLocation(SearchListener<Location> listener, String where) throws IllegalArgumentException {
		
		WPLog.d(TAG, "getNeighborhoodsNearLocation()");
		if (listener == null) {
			throw new IllegalArgumentException("SearchListener<Location> required.");
		}
		mNeighborhoodListener = listener;

		HashMap<String, String> params = new HashMap<String, String>(8);
		params = addCommonParams(params);
		
		if (TextUtils.isEmpty(where)) {
			throw new IllegalArgumentException("No location (where) string provided.");
		} else {
			params.put("where", where);
		}
		
		String url = createUrl(API_NEIGHBORHOODS, params);
		WPLog.d(TAG, "getNeighborhoodsNearLocation(" + url + ")");
		makeRequest(url, TYPE_NEIGHBORHOODS);
	}
	
	/**
	 * Uses the same endpoint as getNeighborhoodsNearLocation but sends coordinates and
	 * TYPE_NEAREST_NEIGHBORHOOD. The reply therefore goes to processNearestNeighborhood and falls
	 * under that code's cache policy, while both methods report to mNeighborhoodListener.
	 */
	public void getNeighborhoodsNearLatLong(SearchListener<Location> listener, Double latitude, Double longitude) throws IllegalArgumentException {
		WPLog.d(TAG, "getNeighborhoodsNearLatLong()");
		if (listener == null) {
			throw new IllegalArgumentException("SearchListener<Location> required.");
		}
		mNeighborhoodListener = listener;

		HashMap<String, String> params = new HashMap<String, String>(8);
		params = addCommonParams(params);
		
		if (latitude != null && longitude != null) {
			params.put("lat", String.valueOf(latitude));
			params.put("lon", String.valueOf(longitude));
		} else {
			throw new IllegalArgumentException("Latitude and longitude required for nearest neighborhood data.");
		}
		
		String url = createUrl(API_NEIGHBORHOODS, params);
		WPLog.d(TAG, "getNeighborhoodsNearLatLong(" + url + ")");
		makeRequest(url, TYPE_NEAREST_NEIGHBORHOOD);
	}
	
	/**
	 * Asks for trending locations and comments around a point. Latitude, longitude and a non-empty
	 * radius are all required, and radius is passed through as given. The auth token is optional,
	 * and only the API path is logged, so the token stays out of the log.
	 */
	public void getTrendingData(SearchListener<BusinessListing> listener, Double latitude, Double longitude, String radius, String authToken) throws IllegalArgumentException {
		WPLog.d(TAG, "createTrendingDataURL()");
		if (listener == null) {
			throw new IllegalArgumentException("SearchListener<BusinessListing> required.");
		}
		mTrendingDataListener = listener;

		HashMap<String, String> params = new HashMap<String, String>(10);
		params = addCommonParams(params);

		if (latitude != null && longitude != null && !TextUtils.isEmpty(radius)) {
			if (!TextUtils.isEmpty(authToken)) {
				params.put(KEY_AUTH_TOKEN, authToken);
			}
			params.put("lat", String.valueOf(latitude));
			params.put("lon", String.valueOf(longitude));
			params.put("radius", radius);
		} else {
			throw new IllegalArgumentException("Latitude, longitude and radius required for trending data.");
		}
		
		String url = createUrl(API_TRENDING_DATA, params);
		WPLog.d(TAG, "getTrendingData(" + API_TRENDING_DATA + ")");
		makeRequest(url, TYPE_TRENDING_DATA);
	}
	
	/**
	 * All four of listing id, auth token, latitude and longitude are required. They go into the
	 * URL built by createUrl, and null is passed as the third argument to makePOSTRequest.
	 * processResults sorts failures for this code into unauthorized access or a generic check-in
	 * error.
	 */
	public void checkinToLocation(SearchListener<Checkin> listener, String listingID, String authToken, Double latitude, Double longitude) throws IllegalArgumentException {
		WPLog.d(TAG, "checkinToLocation()");
		if (listener == null) {
			throw new IllegalArgumentException("SearchListener<Checkin> required.");
		}
		mCheckinListener = listener;

		HashMap<String, String> params = new HashMap<String, String>(9);
		params = addCommonParams(params);
		
		if (latitude != null && longitude != null && !TextUtils.isEmpty(listingID) && !TextUtils.isEmpty(authToken)) {
			params.put(KEY_ID, listingID);
			params.put(KEY_AUTH_TOKEN, authToken);
			params.put("lat", String.valueOf(latitude));
			params.put("lon", String.valueOf(longitude));
		} else {
			throw new IllegalArgumentException("Latitude, longitude listing id and authToken required for checkin.");
		}
		
		String url = createUrl(API_LOCATION_CHECKIN, params);
		WPLog.d(TAG, "checkinToLocation(" + API_LOCATION_CHECKIN + ")");
		makePOSTRequest(url, TYPE_CHECKIN, null);
	}
	//------------------------------------------------ private methods ------------------------------------------------

	private void addSecurityKeys() {
		ArrayList<String> securityKeys = new ArrayList<String>();
		securityKeys.add(KEY_CATEGORY_ID);
		securityKeys.add("client_id"); 
		securityKeys.add("device_id"); 
		securityKeys.add(KEY_SEARCH_KEY);
		securityKeys.add("lat"); 
		securityKeys.add(KEY_LOCATION_ID); 
		securityKeys.add("lon"); 
		securityKeys.add("nonce"); 
		securityKeys.add("page"); 
		securityKeys.add(KEY_SORT); 
		securityKeys.add("version"); 
		securityKeys.add("where");
		
		setSecurityKeys(securityKeys);
	}
	
	/**
	 * For each int from 1 up to TYPE_END minus one, reads a maximum age in seconds and a maximum
	 * entry count from preferences, using the built-in defaults when they are absent. If either
	 * value is nonzero, it registers a CacheManager policy under that request code. With the
	 * defaults alone, only listings (600 s, 10 entries), listing details and chains (600 s, 1
	 * entry each) get a policy.
	 */
	private void registerBusinessSearchCachePolicies() {
		PreferenceUtil prefs = PreferenceUtil.forContext(getSearchConfig().context);
		int start = 1;
		int end = TYPE_END;
		
		for (int i = start; i < end; i++) {
			int seconds = prefs.getIntForKey("max_seconds_" + getPrefsNameForType(i), getDefaultSecondsForType(i));
			int entries = prefs.getIntForKey("max_entries_" + getPrefsNameForType(i), getDefaultMaxEntriesForType(i));
			if (seconds != 0 || entries != 0) {
				CacheManager.getInstance(getSearchConfig().context).setCachingPolicy(i, seconds, entries);
			}
		}
	}
	
	/**
	 * 10 * 60 gives 600 seconds for listings, listing details and chains; every other code stays
	 * at 0.
	 */
	private int getDefaultSecondsForType(int type) {
		int timeInSeconds = 0;
		switch (type) {
		case TYPE_BUSINESS_LISTINGS:
		case TYPE_BUSINESS_LISTING_DETAILS:
		case TYPE_BUSINESS_CHAINS:
			timeInSeconds = 10 * 60;
			break;
		default:
			break;
		}
		return timeInSeconds;
	}
	
	/**
	 * 10 entries for listings, 1 for details and chains. There is no default branch, so any other
	 * code keeps the initial 0.
	 */
	private int getDefaultMaxEntriesForType(int type) {
		int maxEntries = 0;
		switch (type) {
		case TYPE_BUSINESS_LISTINGS:
			maxEntries = 10;
			break;
		case TYPE_BUSINESS_LISTING_DETAILS:
		case TYPE_BUSINESS_CHAINS:
			maxEntries = 1;
			break;
		}
		return maxEntries;
	}
	
	/**
	 * Maps a request code to its preference name; codes without a name fall through to the default
	 * branch.
	 */
	private String getPrefsNameForType(int type) {
		String search;
		switch (type) {
		case TYPE_NEAREST_NEIGHBORHOOD:
			search = PREF_NEAREST_NEIGHBORHOOD;
			break;
		case TYPE_NEIGHBORHOODS:
			search = PREF_NEIGHBORHOODS;
			break;
		case TYPE_CATEGORIES:
			search = PREF_CATEGORIES;
			break;
		case TYPE_BUSINESS_CHAINS:
			search = PREF_BUSINESS_CHAINS;
			break;
		case TYPE_BUSINESS_LISTINGS:
			search = PREF_BUSINESS_LISTINGS;
			break;
		case TYPE_BUSINESS_LISTING_DETAILS:
			search = PREF_BUSINESS_LISTING_DETAILS;
			break;
		case TYPE_BUSINESS_LISTING_DETAILS_BY_PROVIDER:
			search = PREF_BUSINESS_LISTING_DETAILS_BY_PROVIDER;
			break;
		case TYPE_STORE_LOCATOR_CHAINS:
			search = PREF_STORE_LOCATOR_CHAINS;
			break;
		case TYPE_TRENDING_DATA:
			search = PREF_TRENDING_DATA;
			break;
		case TYPE_CHECKIN:
			search = PREF_CHECKIN;
			break;
		default:
			search = "";
			break;
		}
		
		return search;
	}
	
	/**
	 * Parses a raw reply and reports it to the listener for requestType. It returns true only when
	 * result.type is success and nothing throws along the way; didHitCache is not read. On success
	 * it dispatches to a parser. Otherwise result.code is matched by prefix: check-in gets
	 * unauthorized access or a generic check-in error, and other types get ambiguous location,
	 * unknown location, insufficient parameters or an unknown server error.
	 */
	@Override
	public boolean processResults(String results, int requestType, boolean didHitCache) {
		boolean success = false;
		WPLog.d(TAG, "processResults(" + requestType + ")");
		
		try {
			// The cast fails when the reply is not a JSON object, and getJSONObject or getString
			// throws when result or its type is missing. Each case ends in the catch as
			// ERROR_INVALID_DATA_RECEIVED.
			JSONObject masterObject = (JSONObject) new JSONTokener(results).nextValue();
			JSONObject resultObject = masterObject.getJSONObject("result");
			String resultString = resultObject.getString("type");
			if (resultString.equals("success")) {
				// The flag is set before dispatch and cleared in the catch if a parser or listener
				// callback throws. An unrecognised requestType still returns true without calling
				// any listener.
				success = true;
				switch(requestType) {
				case TYPE_BUSINESS_LISTINGS:
					processBusinessListings(masterObject);
					break;
				case TYPE_BUSINESS_LISTING_DETAILS:
					processBusinessListingDetails(masterObject);
					break;
				case TYPE_BUSINESS_LISTING_DETAILS_BY_PROVIDER:
					processBusinessListingDetailsByProvider(masterObject);
					break;
				case TYPE_BUSINESS_CHAINS:
					processBusinessChains(masterObject);
					break;
				case TYPE_CATEGORIES:
					processCategories(masterObject);
					break;
				case TYPE_NEIGHBORHOODS:
					processNeighborhoods(masterObject);
					break;
				case TYPE_STORE_LOCATOR_CHAINS:
					processStoreLocatorChains(masterObject);
					break;
				case TYPE_TRENDING_DATA:
					processTrendingData(masterObject);
					break;
				case TYPE_CHECKIN:
					processCheckin(masterObject);
					break;
				case TYPE_NEAREST_NEIGHBORHOOD:
					processNearestNeighborhood(masterObject);
					break;
				default:
					WPLog.d(TAG, "unknown request type passed: " + requestType);
					break;
				}
			} else {
				// A non-success reply with no code field throws here and is reported as invalid
				// data.
				String errorCode = resultObject.getString("code");
				if (requestType == TYPE_CHECKIN) {
					if (errorCode.startsWith(ERROR_UNAUTHORIZED_ACCESS_RETURN_CODE)) {
						notifyFailure(requestType, SearchListener.ERROR_UNAUTHORIZED_ACCESS, new Exception(errorCode));
					} else {
						notifyFailure(requestType, SearchListener.ERROR_CHECKIN, new Exception(errorCode));
					}
				} else {
					if (errorCode.startsWith(ERROR_AMBIGUOUS_LOCATION)) {
						// Ambiguous replies carry location suggestions; they reach the listener as
						// a refinement rather than a failure, and the method still returns false.
						processAmbiguousLocations(masterObject, requestType);
					} else if (errorCode.startsWith(ERROR_UNKNOWN_LOCATION)) {
						notifyFailure(requestType, SearchListener.ERROR_UNKNOWN_LOCATION, new Exception(errorCode));
					} else if (errorCode.startsWith(ERROR_INSUFFICIENT_PARAMETERS)) { 
						notifyFailure(requestType, SearchListener.ERROR_INSUFFICIENT_PARAMETERS, new Exception(errorCode));
					} else {
						notifyFailure(requestType, SearchListener.ERROR_UNKNOWN_SERVER_ERROR, new Exception("Server result: " + errorCode));
					}
				}
			}
		} catch (Exception e) {
			// Catches everything thrown in the try, including exceptions raised inside listener
			// callbacks, and turns it into a single failure call.
			WPLog.d(TAG, "Processing results failed: " + e.toString());
			e.printStackTrace();
			notifyFailure(requestType, SearchListener.ERROR_INVALID_DATA_RECEIVED, e);
			success = false;
		}
		
		return success;
	}
	
	/**
	 * Parses location_suggestions into Location objects and passes them to
	 * searchRequiresRefinement with 0 as the second argument. Only listing, neighborhood and chain
	 * requests have a listener called; for any other code the list is built and dropped.
	 */
	private void processAmbiguousLocations(JSONObject masterObject, int requestType) throws JSONException {
		JSONArray locationSuggestions = masterObject.getJSONArray("location_suggestions");
		WPLog.d(TAG, "processing " + locationSuggestions.length() + " location suggestions");
		
		ArrayList<Result> requiredRefinements = new ArrayList<Result>();
		for (int i = 0; i < locationSuggestions.length(); i++) {
			JSONObject jsonLocation = locationSuggestions.getJSONObject(i);
			Location location = new Location();
			location.fromJSON(jsonLocation);
			requiredRefinements.add(location);
		}
		
		if (requestType == TYPE_BUSINESS_LISTINGS) {
			mBusinessSearchListener.searchRequiresRefinement(requiredRefinements, 0);
		} else if (requestType == TYPE_NEIGHBORHOODS) {
			mNeighborhoodListener.searchRequiresRefinement(requiredRefinements, 0);
		} else if (requestType == TYPE_BUSINESS_CHAINS) {
			mBusinessChainsListener.searchRequiresRefinement(requiredRefinements, 0);
		}
	}
	
	/**
	 * Builds one Location per entry of locations and delivers the whole list, which is empty when
	 * the array is empty. A missing locations key throws and becomes invalid data in
	 * processResults.
	 */
	private void processNeighborhoods(JSONObject masterObject) throws JSONException {
		JSONArray locations = masterObject.getJSONArray("locations");
		WPLog.d(TAG, "processing " + locations.length() + " neighborhoods");
		
		ArrayList<Location> neighborhoods = new ArrayList<Location>();
		for (int i = 0; i < locations.length(); i++) {
			JSONObject jsonLocation = locations.getJSONObject(i);
			Location location = new Location();
			location.fromJSON(jsonLocation);
			neighborhoods.add(location);
		}
		
		mNeighborhoodListener.searchSucceeded(neighborhoods);
	}
	
	/**
	 * Same parsing and same listener as processNeighborhoods; only the log text differs.
	 */
	private void processNearestNeighborhood(JSONObject masterObject) throws JSONException {
		JSONArray locations = masterObject.getJSONArray("locations");
		WPLog.d(TAG, "processing " + locations.length() + " NearestNeighborhood");
		
		ArrayList<Location> neighborhoods = new ArrayList<Location>();
		for (int i = 0; i < locations.length(); i++) {
			JSONObject jsonLocation = locations.getJSONObject(i);
			Location location = new Location();
			location.fromJSON(jsonLocation);
			neighborhoods.add(location);
		}
		
		mNeighborhoodListener.searchSucceeded(neighborhoods);
	}
	
	/**
	 * Reads the categories array. Only getStoreLocatorCategories sends TYPE_CATEGORIES, so that is
	 * the only way here.
	 */
	private void processCategories(JSONObject masterObject) throws JSONException {
		JSONArray categories = masterObject.getJSONArray("categories");
		WPLog.d(TAG, "processing " + categories.length() + " categories");
		
		ArrayList<BusinessCategory> bcats = new ArrayList<BusinessCategory>();
		for (int i = 0; i < categories.length(); i++) {
			JSONObject jsonCategory = categories.getJSONObject(i);
			BusinessCategory businessCategory = new BusinessCategory();
			businessCategory.fromJSON(jsonCategory);
			bcats.add(businessCategory);
		}
		
		mBusinessCategoryListener.searchSucceeded(bcats);
	}
	
	private void processBusinessChains(JSONObject masterObject) throws JSONException {
		JSONArray jsonChains = masterObject.getJSONArray("chains");
		WPLog.d(TAG, "processing " + jsonChains.length() + " business chains");
		
		ArrayList<BusinessChain> chains = new ArrayList<BusinessChain>();
		for (int i = 0; i < jsonChains.length(); i++) {
			JSONObject jsonChain = jsonChains.getJSONObject(i);
			BusinessChain chain = new BusinessChain();
			chain.fromJSON(jsonChain);
			chains.add(chain);
		}
		
		mBusinessChainsListener.searchSucceeded(chains);
	}
	
	/**
	 * Merges two arrays under response into one list by alternating one plain location with one
	 * commented location until both run out; 3 locations and 1 comment give L0, C0, L1, L2. Each
	 * comment entry becomes a listing built from its location object, whose comments array holds
	 * that one comment.
	 */
	private void processTrendingData(JSONObject masterObject) throws JSONException {
		JSONObject response = masterObject.getJSONObject("response");
		
		JSONArray jsonLocations = response.getJSONArray("locations");
		JSONArray jsonComments = response.getJSONArray("comments");
		
		WPLog.d(TAG, "processing " + jsonLocations.length() + " locations and " + 
									jsonComments.length() + " comments");
	
		// interleave plain locations with commented locations
		ArrayList<BusinessListing> businessListings = new ArrayList<BusinessListing>();
		int locationIndex = 0;
		int commentIndex = 0;
		BusinessListing locationListing;
		Comment comment;
		while (commentIndex < jsonComments.length() || locationIndex < jsonLocations.length()) {
			if (locationIndex < jsonLocations.length()) {
				JSONObject jsonLocation = jsonLocations.getJSONObject(locationIndex);
				locationListing = new BusinessListing();
				locationListing.fromJSON(jsonLocation);
				businessListings.add(locationListing);
				locationIndex++;
			}
			if (commentIndex < jsonComments.length()) {
				JSONObject jsonCommentLocation = jsonComments.getJSONObject(commentIndex);
				
				// optJSONObject yields null instead of throwing when location or comment is
				// missing, and that null is passed on to fromJSON.
				JSONObject location = jsonCommentLocation.optJSONObject("location");
				locationListing = new BusinessListing();
				locationListing.fromJSON(location);
				
				JSONObject jsonComment =  jsonCommentLocation.optJSONObject("comment");
				comment = new Comment();
				comment.fromJSON(jsonComment);
				
				BusinessListing matchingListing = locationListing;
				matchingListing.comments = new Comment[1];
				matchingListing.comments[0] = comment;
				businessListings.add(matchingListing);
				commentIndex++;
			}
		}
		
		mTrendingDataListener.searchSucceeded(businessListings);
	}
	
	/**
	 * The whole reply object is parsed as one Checkin and delivered in a one-element list.
	 */
	private void processCheckin(JSONObject masterObject) throws JSONException {
		ArrayList<Checkin> checkinList = new ArrayList<Checkin>();
		Checkin checkin = new Checkin();
		checkin.fromJSON(masterObject);
		checkinList.add(checkin);
		
		mCheckinListener.searchSucceeded(checkinList);
	}
	
	/**
	 * The whole reply becomes one BusinessSearchResult in a one-element list. Impressions are
	 * reported before the listener is called, so they are sent even if the callback then throws.
	 */
	private void processBusinessListings(JSONObject masterObject) throws JSONException {
		WPLog.d(TAG, "processing business listings");
		
		ArrayList<BusinessSearchResult> res = new ArrayList<BusinessSearchResult>();
		BusinessSearchResult result = new BusinessSearchResult();
		result.fromJSON(masterObject);
		res.add(result);
		
		sendImpressionReports(result);
		
		mBusinessSearchListener.searchSucceeded(res);
	}
	
	/**
	 * The reply is parsed as a search result. The listener gets that listing only when there is
	 * exactly one; otherwise it gets an empty list, and the call still counts as success.
	 */
	private void processBusinessListingDetails(JSONObject masterObject) throws JSONException {
		WPLog.d(TAG, "processing business listing details");
		ArrayList<BusinessListing> listings = new ArrayList<BusinessListing>();
		
		BusinessSearchResult result = new BusinessSearchResult();
		result.fromJSON(masterObject);
		
		if (result.listings != null && result.listings.length == 1) {
			listings.add(result.listings[0]);
		}
		
		mBusinessDetailsListener.searchSucceeded(listings);
	}
	
	/**
	 * Provider replies hold the listing at the top level, so the whole object is parsed as one
	 * BusinessListing.
	 */
	private void processBusinessListingDetailsByProvider(JSONObject masterObject) throws JSONException {
		WPLog.d(TAG, "processBusinessListingDetailsByProvider()");
		
		ArrayList<BusinessListing> listings = new ArrayList<BusinessListing>();
		BusinessListing listing = new BusinessListing();
		listing.fromJSON(masterObject);
		listings.add(listing);
		
		mBusinessDetailsListener.searchSucceeded(listings);
	}
	
	private void processStoreLocatorChains(JSONObject masterObject) throws JSONException {
		WPLog.d(TAG, "processing store locator chains");
		
		ArrayList<StoreLocator> res = new ArrayList<StoreLocator>();
		StoreLocator result = new StoreLocator();
		result.fromJSON(masterObject);
		res.add(result);
		
		mStoreLocatorChainsListener.searchSucceeded(res);
	}
	
	/**
	 * Collects the eventPackage of each listing that supports the imp event, premium listings
	 * first and then regular ones, joined by commas, and sends them in one reportEvent call.
	 * Premium P1 with imp, regular L1 without and regular L2 with give P1's package, a comma, then
	 * L2's. Nothing is sent when no listing qualifies, or when listings is null, even if premium
	 * listings exist.
	 */
	private void sendImpressionReports(BusinessSearchResult result) {
		if (result.listings != null) {
			StringBuffer eventPackage = new StringBuffer();
			if (result.premiumListings != null) {
				for (BusinessListing listing : result.premiumListings) {
					if (listing.eventSupported("imp")) {
						// The comma goes before every package except the first, so the string has
						// no leading or trailing separator.
						if (eventPackage.length() > 0) {
							eventPackage.append(",");
						}
						eventPackage.append(listing.eventPackage);
					}
				}
			}
			for (BusinessListing listing : result.listings) {
				if (listing.eventSupported("imp")) {
					if (eventPackage.length() > 0) {
						eventPackage.append(",");
					}
					eventPackage.append(listing.eventPackage);
				}
			}
			
			if (eventPackage.length() > 0) {
				EventReporter.getInstance(getSearchConfig()).reportEvent("imp", eventPackage.toString());
			}
		}
	}
	//------------------------------------------------ ServiceBase methods ------------------------------------------------
	@Override
	public void notifyFailure(int requestType, int errorCode, Exception exception) {
		// Routes a failure to the listener stored for the request code; any code not listed here
		// is ignored. Both detail codes share one listener, as do both neighborhood codes.
		switch (requestType) {
		case TYPE_BUSINESS_LISTINGS:
			mBusinessSearchListener.searchFailed(errorCode, exception);
			break;
		case TYPE_BUSINESS_LISTING_DETAILS:
		case TYPE_BUSINESS_LISTING_DETAILS_BY_PROVIDER:
			mBusinessDetailsListener.searchFailed(errorCode, exception);
			break;
		case TYPE_BUSINESS_CHAINS:
			mBusinessChainsListener.searchFailed(errorCode, exception);
			break;
		case TYPE_CATEGORIES:
			mBusinessCategoryListener.searchFailed(errorCode, exception);
			break;
		case TYPE_NEIGHBORHOODS:
		case TYPE_NEAREST_NEIGHBORHOOD:
			mNeighborhoodListener.searchFailed(errorCode, exception);
			break;
		case TYPE_STORE_LOCATOR_CHAINS:
			mStoreLocatorChainsListener.searchFailed(errorCode, exception);
			break;
		case TYPE_TRENDING_DATA:
			mTrendingDataListener.searchFailed(errorCode, exception);
			break;
		case TYPE_CHECKIN:
			mCheckinListener.searchFailed(errorCode, exception);
			break;
		}
	}
	
	//------------------------------------------------ static classes ------------------------------------------------

	public static class BusinessSearchParams {
		/**
		 * Mutable input for businessSearch; fields left null or empty are left out of the query.
		 * pageSize starts at 20 and sortType at distance, and the outer class reads this private
		 * constant directly for follow-up pages.
		 */
		private static final int DEFAULT_BUSINESS_SEARCH_PAGE_SIZE = 20;
		
		public String searchKey;
		public String where;
		public Double latitude;
		public Double longitude;
		public String distance;
		public String locationID;
		public String neighborhoodID;
		public String categoryID;
		public String chainId;
		public int pageSize = DEFAULT_BUSINESS_SEARCH_PAGE_SIZE;
		public int sortType = SORT_BY_DISTANCE;
		
		/**
		 * Overwrites all three content fields, so passing null clears one; businessSearch needs at
		 * least one of them non-empty.
		 */
		public void setSearchTerms(String key, String chainID, String categoryID) {
			this.searchKey = key; 
			this.chainId = chainID;
			this.categoryID = categoryID; 
		}
		
		/**
		 * Each overload sets only its own fields, so several location sources can be set at once.
		 * businessSearch then sends one of neighborhood, location id or where, plus the
		 * coordinates when both are non-null.
		 */
		public void setSearchLocation(String where) {
			this.where = where;
		}
		
		public void setSearchLocation(Double latitude, Double longitude, String distance) {
			this.latitude = latitude;
			this.longitude = longitude;
			this.distance = distance;
		}
		
		public void setSearchLocation(String locationID, String neighborhoodID) {
			this.locationID = locationID;
			this.neighborhoodID = neighborhoodID;
		}
		
		public void setSortType(int sortType) {
			this.sortType = sortType;
		}
		
	}
	
	/**
	 * Input for getBusinessChains. pageSize starts at 0, which omits page_size, and the full
	 * constructor sets every field except pageSize.
	 */
	public static class BusinessChainParams {
		public Double latitude;
		public Double longitude;
		public String distance;
		public String where;
		public String neighborhoodID;
		public String locationID;
		public String chainId;
		public String categoryID;
		public int pageSize;
		
		public BusinessChainParams(Double latitude, Double longitude, String distance, String where, String neighborhoodID, String locationID, String chainId, String categoryID) {
			this.latitude = latitude;
			this.longitude = longitude;
			this.distance = distance;
			this.where = where;
			this.neighborhoodID = neighborhoodID;
			this.locationID = locationID;
			this.chainId = chainId;
			this.categoryID = categoryID;
		}
		
		/**
		 * Leaves every reference field null and pageSize 0; callers fill them with the setters or
		 * by direct assignment.
		 */
		public BusinessChainParams() {
			
		}
		
		public void setLocation(Double latitude, Double longitude, String distance) {
			this.latitude = latitude;
			this.longitude = longitude;
			this.distance = distance;
		}
		
		public void setLocation(String where) {
			this.where = where;
		}
		
		public void setLocation(String locationID, String neighborhoodID) {
			this.neighborhoodID = neighborhoodID;
			this.locationID = locationID;
		}
	}
}
