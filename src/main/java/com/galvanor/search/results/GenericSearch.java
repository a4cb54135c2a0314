/*
 * Routes an incoming generic search to either the people or the business results screen and then
 * closes itself, so it never shows results of its own. onCreate reads the address, query and
 * priority from the intent and builds a "city, state zip" line from the address. When that line is
 * empty, the query goes back to the search input screen for the chosen type. Otherwise onCreate
 * starts the matching results activity and finishes. The list overrides return null, false or
 * zero, or do nothing, because this activity never loads listings.
 */
package com.galvanor.search.results;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListAdapter;

import com.galvanor.search.InputValidationException;
import com.galvanor.search.R;
import com.galvanor.search.input.SearchInputTabs;
import com.galvanor.search.util.AppUtil;
import com.galvanor.service.data.Address;
import com.galvanor.service.data.ListingBase;
import com.galvanor.ui.intent.GenericSearchIntent;

/**
 * Dispatches a search to people or business search based on a priority flag,
 * unifies search experience
 *
 */
public class GenericSearch extends SearchResultsBase {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_window);
		Intent intent = getIntent();
		Address searchAddress = intent
				.getParcelableExtra("com.galvanor.ui.intent.WHERE_STRING_KEY");
		String query = intent.getStringExtra("com.galvanor.ui.intent.QUERY_KEY");
		// The priority extra must hold the exact name of a ResultPriority constant, such as
		// "People", or Enum.valueOf throws.
		GenericSearchIntent.ResultPriority priority = GenericSearchIntent.ResultPriority.valueOf(intent
				.getStringExtra("com.galvanor.ui.intent.PRIORITY_KEY"));

		// An empty line means the address has no city, state or zip, so no location search can be
		// built from it.
		String addressLine = getSearchAddressLine(searchAddress);
		/* if the address is bad, send the query string to search input screen, and continue */
		if (TextUtils.isEmpty(addressLine)) {
			switch (priority) {
			case People:
                AppUtil.startSearchInputActivity(this, SearchInputTabs.SearchType.People,
                                                 query, null, true);
                // Finishing after starting the next screen keeps this blank activity off the back
                // stack; the same holds in each branch below.
                finish();
				break;
			case Business:
                AppUtil.startSearchInputActivity(this, SearchInputTabs.SearchType.Business,
                                                 query, null, true);
                finish();
				break;
			}
			// Returning here skips the results dispatch, since it needs a non-empty address line.
			return;
		}

		try {
			switch (priority) {
			case People:
                // On an InputValidationException thrown here, the catch below finishes this
                // empty activity.
                Intent peopleIntent = PeopleSearchResults
                    .CreatePeopleSearchResultsIntent(this, query, addressLine);
                startActivity(peopleIntent);
                finish();
				break;
			case Business:
                Intent businessIntent = BusinessSearchResults
                    .CreateBusinessSearchResultsIntent(this, query, 0, null, addressLine, 0);
                startActivity(businessIntent);
                finish();
				break;
			}
		} catch (InputValidationException e) {
			e.printStackTrace();
			// On a validation failure nothing is started and the activity simply closes.
			finish();
		}

	}

	/**
	 * Joins the non-empty parts, adding each separator only when text is already present: city
	 * "Springfield" and state "IL" give "Springfield, IL", and a zip alone gives just the zip.
	 */
	private String getSearchAddressLine(Address address) {
        StringBuilder searchWhere = new StringBuilder(16);
        if (!TextUtils.isEmpty(address.city)) {
            searchWhere.append(address.city);
        }
        if (!TextUtils.isEmpty(address.state)) {
            if (searchWhere.length() > 0) {
                searchWhere.append(", ");
            }
            searchWhere.append(address.state);
        }
        if (!TextUtils.isEmpty(address.zip)) {
            if (searchWhere.length() > 0) {
                searchWhere.append(" ");
            }
            searchWhere.append(address.zip);
        }
        return searchWhere.toString();
	}

	/**
	 * The remaining overrides are placeholders, because this activity hands off to another screen
	 * before any list exists.
	 */
	@Override
	public ListingBase getListingAt(int position) {
		return null;
	}

	@Override
    public boolean isListingPremium(ListingBase listing) {
		return false;
	}

	@Override
	public ListAdapter getListAdapter() {
		return null;
	}

	@Override
	public int getNumberOfAvailableSearchResults() {
		return 0;
	}

	@Override
	public void getData(int page) {
		
	}

	@Override
	public void headerSearchClicked() {
		
	}

	@Override
	public void launchDetailsForListing(ListingBase listing, int listingIndex) {
		
	}
	
	

}
