/*
 * Shows a paged reverse-address search for a street and a location passed in the intent. The
 * static factory rejects empty values before the activity starts. onCreate reads the values back,
 * builds a PeopleSearch from the app's search config and requests page 1. If either value is
 * empty, it instead reopens the reverse-address input form and finishes. This class supplies the
 * title, the site ids, the header search action and the reverse-address details type.
 */
package com.galvanor.search.results;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galvanor.analytics.UsageMonitor;
import com.galvanor.search.InputValidationException;
import com.galvanor.search.R;
import com.galvanor.search.details.SearchResultDetailsBase;
import com.galvanor.search.input.SearchInputTabs;
import com.galvanor.search.util.AppConfigUtil;
import com.galvanor.search.util.AppUtil;
import com.galvanor.service.PeopleSearch;
import com.galvanor.service.SearchListener;
import com.galvanor.service.data.SearchResult;

/**
 * This class displays a page of search results for a reverse address search with a paged interface.
 */
public class ReverseAddressSearchResults extends PeopleSearchResults implements SearchListener<SearchResult>
{
	/**
	 * Intent extra keys: the factory writes them and onCreate reads them back.
	 */
	public final static String STREET_KEY 	 	= "com.galvanor.ui.intent.Street_KEY";
	public final static String WHERE_KEY 	 	= "com.galvanor.ui.intent.WHERE_KEY";

	public static Intent CreateReverseAddressSearchResultsIntent(Context context, String street, String where)
	                                                                    throws InputValidationException
	{
		
		// Each empty value throws an InputValidationException that carries the error message
		// resource for that field.
		if (TextUtils.isEmpty(street)) {
			throw new InputValidationException( R.string.error_msg_invalid_street, "street was null or empty");
		}
		if (TextUtils.isEmpty(where)) {
			throw new InputValidationException( R.string.error_msg_invalid_location, "where was null or empty");
		}
		
		Intent intent = new Intent(context, ReverseAddressSearchResults.class);
		intent.putExtra(STREET_KEY, street);
		intent.putExtra(WHERE_KEY, where);
		
		return intent;
	}
	
	public ReverseAddressSearchResults()
	{
		super();
		enableDetailsLauncher = true;
	}
		
	/** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{		
		// Calls the base class's onCreateNoCheck rather than onCreate, then fills in the search
		// fields itself.
		super.onCreateNoCheck(savedInstanceState);

		UsageMonitor.registerUsage(getApplicationContext(), "sv_ps");
		
		// Parse the intent that was passed to this activity.
		Intent incomingIntent = getIntent();
		mSearchWhere = incomingIntent.getStringExtra(WHERE_KEY);
		// The street is stored in mSearchName and is passed as the second argument to
		// reverseAddress in getData.
		mSearchName	 = incomingIntent.getStringExtra(STREET_KEY);
		
		mSearchConfig = AppConfigUtil.getSearchConfig(getApplicationContext());
		mSearch = new PeopleSearch(mSearchConfig);
		
		// Paging starts at 1; getData shows the wait dialog only for page 1.
		mDataPage 	 = 1;
				
		if (!TextUtils.isEmpty(mSearchName) && (!TextUtils.isEmpty(mSearchWhere)))
		{
			// Start the search.
			getData(mDataPage);
		}
		else
		{
			// When input is missing, the reverse-address form reopens prefilled with whatever
			// values were given, and this screen finishes.
			AppUtil.startSearchInputActivity(this, SearchInputTabs.SearchType.ReverseAddress, mSearchName, mSearchWhere, false);
			finish();
		}
    }
	
	
	@Override
	protected void buildSubViews()
	{
		super.buildSubViews();
		
		setTitle(getResources().getString(R.string.reverse_address));		
	}

	
	@Override
	protected String getListSiteId()
	{
		return "44534";
	}
	

	@Override
	protected String getMapSiteId() 
	{
		return "44534";
	}

    @Override
    protected String getNoResultsSiteId() {
        return "44530";
    }

	
	/**
	 * Requests the given page of reverse address results.
	 * @param page The page to load
	 */
	@Override
	public void getData(int page)
	{
		// While a request is already in flight, a new page request is dropped rather than queued.
		if (!mSearch.requestActive())
		{
			if (1 == page) {
				showWaitDialog();
			};
			mSearch.reverseAddress(this, mSearchName, mSearchWhere, page);
		}
	}
	
	@Override
	public void headerSearchClicked()
	{
        // Create the search transition Intent
        Intent searchIntent = SearchInputTabs.getSearchInputIntent(this, SearchInputTabs.SearchType.ReverseAddress, mSearchName, mSearchWhere);
        searchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Start the activity to display the desired search form.
        startActivity(searchIntent);

	}

	@Override
	protected SearchResultDetailsBase.DetailsListingType getDetailsResultType() {
		// Details opened from these results are typed as reverse address.
		return SearchResultDetailsBase.DetailsListingType.LISTING_TYPE_REVERSE_ADDRESS;
	}

	
	
}
