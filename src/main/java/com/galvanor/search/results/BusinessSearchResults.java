/*
 * Shows paged business search results for one search and lets the user open a listing's details. A
 * caller builds the launch intent with a static factory, which validates the inputs and stores
 * them as extras. onCreate copies those extras into mBusinessSearchParams and requests page 1.
 * getSearchParams turns the stored state into one request according to the location type, key type
 * and chain id. The SearchListener callbacks post to the handler, append listings to mListings and
 * refresh the view. The adapter requests the next page when the last loaded row is drawn.
 */
package com.galvanor.search.results;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.galvanor.analytics.UsageMonitor;
import com.galvanor.geoservices.LocationHelper;
import com.galvanor.search.InputValidationException;
import com.galvanor.search.R;
import com.galvanor.search.activity.LocationPicker;
import com.galvanor.search.data.autosuggest.BusinessSuggestion;
import com.galvanor.search.details.BusinessListingDetails;
import com.galvanor.search.details.SearchResultDetailsBase;
import com.galvanor.search.input.SearchInputTabs;
import com.galvanor.search.results.view.BusinessSearchItemView;
import com.galvanor.search.util.AppConfigUtil;
import com.galvanor.search.util.AppPreferenceUtil;
import com.galvanor.search.util.AppUtil;
import com.galvanor.service.BusinessSearch;
import com.galvanor.service.BusinessSearch.BusinessSearchParams;
import com.galvanor.service.EventReporter;
import com.galvanor.service.SearchConfig;
import com.galvanor.service.SearchListener;
import com.galvanor.service.data.BusinessListing;
import com.galvanor.service.data.BusinessSearchResult;
import com.galvanor.service.data.GeoLocation;
import com.galvanor.service.data.ListingBase;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * sets query params based on the provided already formatted search key and location string (where)
 */
public class BusinessSearchResults extends SearchResultsBase implements SearchListener<BusinessSearchResult>
{
	/**
	 * These location type values travel in the EXTRA_LOCATION_TYPE extra and end up in
	 * mLocationType, where getSearchParams uses them to decide whether coordinates, the text
	 * location, or both are sent.
	 */
	public static final int LOCATION_TYPE_USER_ENTERED = 0;
	public static final int LOCATION_TYPE_GPS = 1;
	public static final int LOCATION_TYPE_AUTOSUGGEST = 2;
	public static final int LOCATION_TYPE_FROM_MAP_SEARCH = 3;
	/**
	 * Passed unchanged to LocationHelper.getLastKnownLocation in the name or category branch of
	 * getSearchParams.
	 */
	private static final int BUSINESS_SEARCH_LOCATION_THRESHOLD = 1440;
	/**
	 * These key type values pick the sort type in getSearchParams, and name or category keys also
	 * get a last-known-location lookup.
	 */
	public static final int SEARCH_KEY_TYPE_USER_ENTERED = 0;
	public static final int SEARCH_KEY_TYPE_BUSINESS_CATEGORY = 1;
	public static final int SEARCH_KEY_TYPE_BUSINESS_NAME = 2;
	/**
	 * These extra names are shared by the factory and populateSearchParams, so a key changed in
	 * one place alone makes the value fall back to its default when read.
	 */
	private static final String EXTRA_SEARCH_KEY_TYPE = "SearckKeyType";
	private static final String EXTRA_LOCATION_TYPE = "LocationType";
	private static final String EXTRA_BUSINESS_CHAIN_ID = "business_chain_id";
	/**
	 * Key looked up in result.providerCategories to fill the CATEGORY_ID ad parameter.
	 */
	private static final String ATLAS = "atlas";

	/**
	 * Requires a non-empty searchKey and at least one of where or location; for example, where ""
	 * with a null location throws. Coordinates are stored only when location is non-null, which
	 * leaves the NaN defaults in populateSearchParams.
	 */
	public static Intent CreateBusinessSearchResultsIntent(Context context, String searchKey, int searchKeyType, GeoLocation location, String where, int locationType)
			throws InputValidationException
	{
		if (TextUtils.isEmpty(searchKey))
			throw new InputValidationException(R.string.error_msg_invalid_business_name_or_category, "searchKey was null or empty");
		if (TextUtils.isEmpty(where) && location == null)
			throw new InputValidationException(R.string.error_msg_invalid_location, "where was null or empty");

		Intent intent = new Intent(context, BusinessSearchResults.class);
		intent.putExtra("com.galvanor.ui.intent.SEARCH_KEY", searchKey);
		intent.putExtra("com.galvanor.ui.intent.WHERE_KEY", where);
		if (location != null)
		{
			intent.putExtra("com.galvanor.ui.intent.LATITUDE_KEY", location.latitude);
			intent.putExtra("com.galvanor.ui.intent.LONGITUDE_KEY", location.longitude);
		}
		intent.putExtra(EXTRA_SEARCH_KEY_TYPE, searchKeyType);
		intent.putExtra(EXTRA_LOCATION_TYPE, locationType);

		return intent;
	}

	/**
	 * Always uses the category key type and LOCATION_TYPE_GPS, and validates category_id only
	 * after the base checks pass. The id is stored as the chain id, which makes getSearchParams
	 * ignore the location type.
	 */
	public static Intent CreateBusinessSearchResultsIntent(Context context, String category, GeoLocation location, String where, String category_id)
			throws InputValidationException
	{
		Intent intent = CreateBusinessSearchResultsIntent(context, category, SEARCH_KEY_TYPE_BUSINESS_CATEGORY, location, where, LOCATION_TYPE_GPS);

		if (TextUtils.isEmpty(category_id))
			throw new InputValidationException(R.string.error_insufficient_parameters, "category id was null or empty");

		intent.putExtra(EXTRA_BUSINESS_CHAIN_ID, category_id);

		return intent;
	}

	/**
	 * mDataPage is the last page requested; it starts at 1 and the adapter increments it.
	 * mSearchID stays null until the first result arrives and is then used to fetch further pages.
	 */
	protected BusinessSearch mBusinessSearch;
	protected int mDataPage;
	protected BusinessSearchParams mBusinessSearchParams;
	protected SearchConfig mSearchConfig;
	protected String mSearchID;
	/**
	 * Created on the first copyResults call, so it is null before any result arrives; premium
	 * listings come before regular ones.
	 */
	protected ArrayList<BusinessListing> mListings;
	private ListAdapter mListAdapter;
	private int mSearchKeyType;
	private int mLocationType;
	/**
	 * Set in getSearchParams for each request and handed to every item view in getView.
	 */
	private int mDistanceDisplayPolicy;
	private View mAttributionFooter;

	/**
	 * The result for the search made (not the individual listings themselves).
	 */
	private BusinessSearchResult result;


	public BusinessSearchResults()
	{
		enableDetailsLauncher = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		UsageMonitor.registerUsage(getApplicationContext(), "sv_bs");

		mSearchConfig = AppConfigUtil.getSearchConfig(this.getApplicationContext());

		Intent intent = this.getIntent();

		// The search client and the params object must exist before populateSearchParams and
		// getData run, because both use them.
		mBusinessSearch = new BusinessSearch(mSearchConfig);

		mBusinessSearchParams = new BusinessSearchParams();
		populateSearchParams(intent);

		// Page 1 makes getData start a new search; the policy set here is replaced by whatever
		// getSearchParams assigns for that request.
		mDataPage = 1;
		mDistanceDisplayPolicy = 2;
		getData(mDataPage);
	}

	/**
	 * Missing extras fall back to user-entered types, and coordinates are copied only when both
	 * are present (not NaN). A chain id is kept only when it is non-empty.
	 */
	protected void populateSearchParams(Intent intent)
	{
		mSearchKeyType = intent.getIntExtra(EXTRA_SEARCH_KEY_TYPE, SEARCH_KEY_TYPE_USER_ENTERED);
		mLocationType = intent.getIntExtra(EXTRA_LOCATION_TYPE, LOCATION_TYPE_USER_ENTERED);

		mBusinessSearchParams.searchKey = intent.getStringExtra("com.galvanor.ui.intent.SEARCH_KEY");
		mBusinessSearchParams.where = intent.getStringExtra("com.galvanor.ui.intent.WHERE_KEY");
		mBusinessSearchParams.sortType = 0;

		double latitude = intent.getDoubleExtra("com.galvanor.ui.intent.LATITUDE_KEY", Double.NaN);
		double longitude = intent.getDoubleExtra("com.galvanor.ui.intent.LONGITUDE_KEY", Double.NaN);
		if (!Double.isNaN(latitude) && !Double.isNaN(longitude))
		{
			mBusinessSearchParams.latitude = latitude;
			mBusinessSearchParams.longitude = longitude;
		}

		String chainId = intent.getStringExtra(EXTRA_BUSINESS_CHAIN_ID);
		if (!TextUtils.isEmpty(chainId))
			mBusinessSearchParams.chainId = chainId;
	}

	/**
	 * Clears paging state so the next getData(1) starts a fresh search. The null mSearchID makes
	 * searchSucceeded treat the next result as the first page again.
	 */
	protected void resetResults()
	{
		mDataPage = 1;
		mSearchID = null;
		mListings.clear();
		mPremiumListingCount = 0;
	}

	@Override
	protected void buildSubViews()
	{
		super.buildSubViews();
		this.setTitle(this.getResources().getString(R.string.business_search));
	}

	@Override
	public int getNumberOfAvailableSearchResults()
	{
		return mListings != null ? mListings.size() : 0;
	}

	@Override
	public void headerSearchClicked()
	{
		// CLEAR_TOP returns to an existing input screen in the task instead of stacking a new one,
		// and the current key is passed along.
		Intent intent = SearchInputTabs.getSearchInputIntent(this, SearchInputTabs.SearchType.Business,
				mBusinessSearchParams.searchKey, null);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	protected String getListSiteId()
	{
		return "39874";
	}

	@Override
	protected String getMapSiteId()
	{
		return "39875";
	}

	@Override
	protected String getNoResultsSiteId()
	{
		return "39972";
	}

	@Override
	protected HashMap<String, Object> getCustomAdParams(ListingBase listing)
	{
		// Fills the ad parameters CATEGORY_ID, KEYWORDS, the location parameters and the listing
		// parameters. The atlas value keeps only the text after its last dot: "a.b.c" becomes "c",
		// while "abc" or "a.b." stay unchanged because there is no dot or nothing follows it.
		HashMap<String, Object> customParams = new HashMap<String, Object>(4);

		String atlas;
		if (result != null && result.providerCategories != null && result.providerCategories.containsKey(ATLAS))
		{
			atlas = result.providerCategories.get(ATLAS);
			if (!TextUtils.isEmpty(atlas))
			{
				int dotIndex = atlas.lastIndexOf(".");
				if (dotIndex > -1 && dotIndex < atlas.length() - 1)
					atlas = atlas.substring(dotIndex + 1);

				customParams.put("CATEGORY_ID", atlas);
			}
		}

		if (mBusinessSearchParams != null)
		{
			customParams.put("KEYWORDS", mBusinessSearchParams.searchKey);
			AppUtil.addCustomLocationParams(this.getApplicationContext(), customParams, mBusinessSearchParams.where);

		}

		// A null listing is replaced by the first loaded listing when there is one, so the ad
		// parameters still reflect a result.
		BusinessListing l = (BusinessListing)listing;
		if (l == null && mListings != null && mListings.size() > 0)
			l = mListings.get(0);

		AppUtil.addDynamicListingParams(l, customParams);

		return customParams;
	}

	@Override
	protected void searchAgainAtLocation(GeoPoint where)
	{
		// A null point is ignored; otherwise results are reset before new coordinates are stored.
		// The E6 values are divided by 1e6, so 37422006 becomes 37.422006 degrees.
		if (where != null)
		{
			super.searchAgainAtLocation(where);

			resetResults();
			// where is cleared and the type set to map search, so getSearchParams sends only these
			// coordinates.
			mBusinessSearchParams.where = null;
			mLocationType = LOCATION_TYPE_FROM_MAP_SEARCH;
			mBusinessSearchParams.latitude = where.getLatitudeE6() / 1e6;
			mBusinessSearchParams.longitude = where.getLongitudeE6() / 1e6;

			getData(mDataPage);
		}
	}

	@Override
	public void getData(int page)
	{
		// A call made while a request is active is dropped silently. Page 1 shows the wait dialog
		// and starts a new search; later pages continue the search identified by mSearchID.
		if (!mBusinessSearch.requestActive())
		{
			if (page == 1)
			{
				showWaitDialog();
				mBusinessSearch.businessSearch(this, getSearchParams());
			}
			else
				mBusinessSearch.getMoreBusinessSearchResults(this, mSearchID, page);
		}
	}

	protected BusinessSearchParams getSearchParams()
	{
		// Builds a new request object on each call, so fields left unset here are not sent even if
		// mBusinessSearchParams holds them.
		BusinessSearchParams searchParams = new BusinessSearchParams();
		searchParams.searchKey = mBusinessSearchParams.searchKey;

		// A chain id overrides the location-type rules: coordinates are always sent, the text
		// location only when there are no coordinates, and the sort type is left unset.
		if (!TextUtils.isEmpty(mBusinessSearchParams.chainId))
		{
			searchParams.chainId = mBusinessSearchParams.chainId;
			searchParams.latitude = mBusinessSearchParams.latitude;
			searchParams.longitude = mBusinessSearchParams.longitude;
			// latitude is compared with null, so the text location is added only when no
			// coordinates were stored.
			if (mBusinessSearchParams.latitude == null)
				searchParams.where = mBusinessSearchParams.where;
		}
		else
		{
			// GPS and map searches send only coordinates and differ just in the distance policy
			// they set.
			if (mLocationType == LOCATION_TYPE_GPS)
			{
				searchParams.latitude = mBusinessSearchParams.latitude;
				searchParams.longitude = mBusinessSearchParams.longitude;

				mDistanceDisplayPolicy = 1;
			}
			else if (mLocationType == LOCATION_TYPE_FROM_MAP_SEARCH)
			{
				searchParams.latitude = mBusinessSearchParams.latitude;
				searchParams.longitude = mBusinessSearchParams.longitude;

				mDistanceDisplayPolicy = 2;
			}
			else if (mSearchKeyType == SEARCH_KEY_TYPE_BUSINESS_NAME ||
					mSearchKeyType == SEARCH_KEY_TYPE_BUSINESS_CATEGORY)
			{
				//Try to obtain the last known position
				LocationHelper locationHelper = new LocationHelper(getApplicationContext());
				Location location = locationHelper.getLastKnownLocation(BUSINESS_SEARCH_LOCATION_THRESHOLD);

				if (location != null)
				{
					searchParams.latitude = location.getLatitude();
					searchParams.longitude = location.getLongitude();
				}

				searchParams.where = mBusinessSearchParams.where;

				mDistanceDisplayPolicy = 2;
			}
			else
			{
				// User-entered key and location: only the text location is sent.
				searchParams.where = mBusinessSearchParams.where;

				mDistanceDisplayPolicy = 0;
			}

			// Name searches sort by relevance and category searches by distance; user-entered keys
			// keep the default.
			if (mSearchKeyType == SEARCH_KEY_TYPE_BUSINESS_NAME)
				searchParams.sortType = BusinessSearch.SORT_BY_RELEVANCE;
			else if (mSearchKeyType == SEARCH_KEY_TYPE_BUSINESS_CATEGORY)
				searchParams.sortType = BusinessSearch.SORT_BY_DISTANCE;
		}

		return searchParams;
	}

	@Override
	public void launchDetailsForListing(ListingBase listing, int sectionNumber)
	{
		// Reports the click and opens the details screen. If caching of search terms is enabled,
		// the listing name is then stored as a business suggestion when it is not already stored.
		UsageMonitor.registerUsage(getApplicationContext(), "pv_fb");

		EventReporter.getInstance(mSearchConfig).reportEvent("click", (BusinessListing)listing);

		Intent intent = BusinessListingDetails.CreateBusinessListingDetailsIntent(this.getApplicationContext(), getDetailsResultType(), (BusinessListing)listing, false, getCustomAdParams(listing));

		startActivity(intent);
		if (AppPreferenceUtil.getInstance(this.getApplicationContext()).getCacheSearchTermsEnabled() &&
				!BusinessSuggestion.isSuggestionExisted(BusinessSearchResults.this,listing.displayName))
			BusinessSuggestion.addBusinessSuggestion(BusinessSearchResults.this, listing.displayName);
	}

	protected SearchResultDetailsBase.DetailsListingType getDetailsResultType()
	{
		return SearchResultDetailsBase.DetailsListingType.LISTING_TYPE_BUSINESS_SEARCH;
	}

	/**
	 * Appends to existing listings rather than replacing them, so pages accumulate.
	 * mPremiumListingCount changes only when a page has premium listings.
	 */
	private void copyResults(BusinessSearchResult results)
	{
		if (mListings == null)
			mListings = new ArrayList<BusinessListing>();

		if (results.premiumListings != null && results.premiumListings.length > 0)
		{
			for (BusinessListing listing : results.premiumListings)
				mListings.add(listing);

			mPremiumListingCount = results.premiumListings.length;
		}

		if (results.listings != null && results.listings.length > 0)
		{
			for (BusinessListing listing : results.listings)
				mListings.add(listing);
		}
	}

	private class BusinessSearchResultsAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return getNumberOfAvailableSearchResults();
		}

		@Override
		public Object getItem(final int position)
		{
			return this.getItem(position, false);
		}

		/**
		 * initListingItems is true only from getView. Drawing the last loaded row while the list
		 * is visible, with more results available and no request active, fetches the next page;
		 * for example, 20 of 55 loaded and position 19 drawn requests page 2.
		 */
		private Object getItem(final int position, final boolean initListingItems)
		{
			if (initListingItems)
				if (position == BusinessSearchResults.this.getNumberOfAvailableSearchResults() - 1 && isListVisible())
					if (BusinessSearchResults.this.getNumberOfAvailableSearchResults() < BusinessSearchResults.this.getTotalNumberOfSearchResults()
							&& !mBusinessSearch.requestActive())
						BusinessSearchResults.this.getData(++mDataPage);

			return (BusinessSearchResults.this.mListings != null) ? BusinessSearchResults.this.mListings.get(position) : null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent)
		{
			BusinessSearchItemView businessSearchItemView;
			if (convertView == null)
			{
				businessSearchItemView = (BusinessSearchItemView)getLayoutInflater().inflate(R.layout.business_search_item, parent, false);
			}
			else
			{
				businessSearchItemView = (BusinessSearchItemView)convertView;
			}

			final BusinessListing listing = (BusinessListing)getItem(position, true);
			businessSearchItemView.setDistanceDisplayPolicy(mDistanceDisplayPolicy);

			// Regular listings are numbered from 1 after the premium rows: with 2 premium
			// listings, position 2 gets pin 1, and the premium rows get 0 and -1.
			int mapPinNumber = position + 1 - mPremiumListingCount;
			businessSearchItemView.setListing(listing,
					EventReporter.getInstance(mSearchConfig), mapPinNumber);

			return businessSearchItemView;
		}

		@Override
		public int getViewTypeCount()
		{
			return 1;
		}
	}

	@Override
	public ListAdapter getListAdapter()
	{
		// Created once and reused, so every caller shares the same adapter over mListings.
		if (mListAdapter == null)
			mListAdapter = new BusinessSearchResultsAdapter();

		return mListAdapter;
	}

	@Override
	public ListingBase getListingAt(int index)
	{
		ListAdapter listAdapter = this.getListAdapter();
		// Goes through getItem(int), which never triggers paging.
		ListingBase listingAt = (ListingBase)
				listAdapter.getItem(index);
		return listingAt;
	}

	@Override
	public boolean isListingPremium(ListingBase listing)
	{
		return ((BusinessListing)listing).isPremium;
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == LocationPicker.ACTIVITY_REQUEST_CODE)
		{
			if (resultCode == RESULT_OK)
			{
				// The location picker returns a chosen location; the search is rerun with
				// "city, state" as the text location.
				com.galvanor.service.data.Location location = data.getParcelableExtra(
						"com.galvanor.search.ChosenLocation");
				// The text location becomes "city, state", for example "Springfield, IL", and page
				// mDataPage is requested again.
				mBusinessSearchParams.where = location.city + ", " + location.state;
				getData(mDataPage);
			}
			else
			{
				// The user cancelled, so we should just get out back to the search input screen
				finish();
			}
		}
	}

	/**
	 * Any earlier footer is removed first, so at most one exists. Only the first premium listing's
	 * attribution is shown, and only when it is non-empty.
	 */
	private void updateAttrubutionFooter(final BusinessSearchResult data)
	{
		if (mAttributionFooter != null)
		{
			this.getListView().removeFooterView(mAttributionFooter);
			mAttributionFooter = null;
		}

		if (data.premiumListings != null && data.premiumListings.length > 0)
		{
			BusinessListing listing = data.premiumListings[0];
			if (!TextUtils.isEmpty(listing.attribution))
			{
				mAttributionFooter = this.getLayoutInflater().inflate(R.layout.attribution_footer, null,
						false);
				TextView attribution = (TextView)mAttributionFooter.findViewById(R.id.attribution);
				attribution.setText(listing.attribution);
				this.getListView().addFooterView(mAttributionFooter, null, false);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.galvanor.service.SearchListener#searchFailed(int, java.lang.Exception)
	 */
	@Override
	public void searchFailed(final int errorCode, final Exception ex)
	{
		// The UI work is posted to the activity's handler and runs there rather than on the
		// calling thread.
		this.getHandler().post(new Runnable()
		{
			public void run()
			{
				BusinessSearchResults.this.cancelWaitDialog();
				BusinessSearchResults.this.updateSearchResults(0, mBusinessSearchParams.searchKey, mBusinessSearchParams.where,
						errorCode, ex);
			}
		});
	}

	/*
	 * (non-Javadoc)
	 * @see com.galvanor.service.SearchListener#searchSucceeded(java.util.ArrayList)
	 */
	@Override
	public void searchSucceeded(final ArrayList<BusinessSearchResult> data)
	{
		// This value is captured when the callback fires, before the posted code runs.
		final boolean initialSearchWasMade = mSearchID == null;
		boolean initialResults = initialSearchWasMade;
		getHandler().post(new Runnable()
		{
			@Override
			public void run()
			{
				// Only the first result in the list is used.
				result = data.get(0);
				copyResults(result);
				// A single listing from a search not started on the map opens its details directly
				// and closes this screen.
				if (getNumberOfAvailableSearchResults() == 1 && !searchInitiatedFromMap)
				{
					BusinessSearchResults.this.cancelWaitDialog(false);
					launchDetailsForListing(getListingAt(0), 0);
					finish();
				}
				else
				{
					BusinessSearchResults.this.cancelWaitDialog();
					// Only the first page sets the total count, the search id and the footer;
					// later pages just append listings and refresh.
					if (mSearchID == null)
					{
						setTotalNumberOfSearchResults(result.totalNumberOfResults);
						mSearchID = result.searchID;
						updateAttrubutionFooter(result);
					}

					updateSearchResults(getTotalNumberOfSearchResults(), mBusinessSearchParams.searchKey, mBusinessSearchParams.where, 0, null);

					updateView(initialResults);

					// Category usage is recorded only when the summary view exists, its text is
					// not "Popular", and the result has a dominant category.
					if (mSearchSummaryView != null && !mSearchSummaryView.getText().equals("Popular") && result.dominantCategory != null){
						CategoryTracker.getInstance().registerCategoryUsage(BusinessSearchResults.this, result.dominantCategory.id);
					}

				}
			}
		});
	}
}
