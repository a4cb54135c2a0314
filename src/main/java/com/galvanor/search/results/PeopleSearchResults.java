package com.galvanor.search.results;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.galvanor.analytics.UsageMonitor;
import com.galvanor.search.InputValidationException;
import com.galvanor.search.R;
import com.galvanor.search.activity.LocationPicker;
import com.galvanor.search.details.PersonListingDetails;
import com.galvanor.search.details.SearchResultDetailsBase;
import com.galvanor.search.input.SearchInputTabs;
import com.galvanor.search.results.view.PeopleSearchItemView;
import com.galvanor.search.util.AppConfigUtil;
import com.galvanor.search.util.AppUtil;
import com.galvanor.service.PeopleSearch;
import com.galvanor.service.SearchConfig;
import com.galvanor.service.SearchListener;
import com.galvanor.service.data.Listing;
import com.galvanor.service.data.ListingBase;
import com.galvanor.service.data.Location;
import com.galvanor.service.data.SearchResult;
import com.galvanor.util.WPLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Shows the results of a people search.
 */
public class PeopleSearchResults extends SearchResultsBase implements SearchListener<SearchResult> {
    private static final String TAG = "PeopleSearchResults";
    protected PeopleSearch mSearch;
    protected HashMap<String, GroupedPeopleListing> mListings;
    protected ArrayList<String> mListingKeys;
    protected String mSearchName;
    protected String mSearchWhere;
    protected SearchConfig mSearchConfig;
    protected int mDataPage;
    protected int totalIndividualListingsCount;
    protected boolean groupListings;
    private ListAdapter mListAdapter;
    protected HashSet<String> mListingsNameSet;


    public PeopleSearchResults() {
        super();
        enableDetailsLauncher = true;
        groupListings = true;
        enableSearchAgain = false;
    }

    /**
     *
     * @param c context
     * @param name Person's name
     * @param where Location
     * @return intent created
     * @throws com.galvanor.search.InputValidationException
     */
    public static Intent CreatePeopleSearchResultsIntent(Context c, String name,
                                String where) throws InputValidationException {
        // Only the name is validated here.
        if(TextUtils.isEmpty(name)) {
            throw new InputValidationException(R.string.error_msg_invalid_person_name,
                                               "name was null or empty");
        }

        // Names shorter than 2 characters are rejected before any intent is built.
        if(name.length() < 2) {
            throw new InputValidationException(R.string.error_msg_2_or_more_characters,
                                               "name was less than 2 characters");
        }

        Intent intent = new Intent(c, PeopleSearchResults.class);
        intent.putExtra("com.galvanor.ui.intent.NAME_KEY", name);
        intent.putExtra("com.galvanor.ui.intent.WHERE_KEY", where);
        return intent;
    }

    /*
     * Lets a subclass run the base onCreate without the people search setup done in onCreate.
     */
    public void onCreateNoCheck(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /* called when the activity is first created */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UsageMonitor.registerUsage(getApplicationContext(), "sv_ps");

        totalIndividualListingsCount = 0;
        Intent incomingIntent = getIntent();

        mSearchConfig = AppConfigUtil.getSearchConfig(getApplicationContext());

        mSearch = new PeopleSearch(mSearchConfig);
        mDataPage = 1;
        parseIncomingData(incomingIntent);
    }

    /**
     * <p>
     * Checks the incoming intent and starts a search.
     * </p>
     *
     * @param incomingIntent
     *            Intent Intent used to launch this activity
     */
    protected void parseIncomingData(Intent incomingIntent) {
        mSearchWhere = incomingIntent.getStringExtra("com.galvanor.ui.intent.WHERE_KEY");
        mSearchName = incomingIntent.getStringExtra("com.galvanor.ui.intent.NAME_KEY");

        if (TextUtils.isEmpty(mSearchName)) {
            String firstName = null;
            String lastName = null;

            // If you need to, construct name from first and last names
            firstName = getIntent().getStringExtra("com.galvanor.ui.intent.FIRST_NAME_KEY");
            lastName = getIntent().getStringExtra("com.galvanor.ui.intent.LAST_NAME_KEY");

            // A last name is required when no full name is passed; without one the user is sent
            // back to search input and this screen closes.
            if(TextUtils.isEmpty(lastName)) {
                // User needs to add a name. Show them the person search screen.
                AppUtil.startSearchInputActivity(this, SearchInputTabs.SearchType.People,
                        firstName, mSearchWhere, false);
                finish();
                return;
            }
            else {
                // First name is optional
                if(!TextUtils.isEmpty(firstName)) {
                    mSearchName = firstName + " " + lastName;
                }
                else {
                    mSearchName = lastName;
                }
            }
        }

        // An intent with an action but no location goes to search input to collect one instead of
        // searching.
        if (!TextUtils.isEmpty(incomingIntent.getAction()) && TextUtils.isEmpty(mSearchWhere)) {
            // we need to give them a chance to add a 'where'. switch to the search input
            AppUtil.startSearchInputActivity(this, SearchInputTabs.SearchType.People, mSearchName,
                    mSearchWhere, false);
            finish();
        }
        else {
            // Get search results
            getData(mDataPage);
        }
    }

    @Override
    protected void buildSubViews() {
        super.buildSubViews();

        // set result type. we should give the user some info about what they are searching:
        setTitle(getResources().getString(R.string.people_search));
    }

    @Override
    public GroupedPeopleListing getListingAt(int index) {
        ListAdapter adapter = getListAdapter();
        return (GroupedPeopleListing)adapter.getItem(index);
    }

    @Override
    public boolean isListingPremium(ListingBase listing) {
        return false;
    }

    @Override
    public ListAdapter getListAdapter() {
        if(mListAdapter == null) {
            mListAdapter = new PeopleSearchResultsAdapter();
        }

        return mListAdapter;
    }

    @Override
    public void getData(int page) {
        // Ensure there is no active query (as might be the case if the user
        // clicks to search again or uses the back button)
        if(!mSearch.requestActive()) {
            // get more results...begin
            if (page == 1) {
                // The blocking wait dialog is shown only for the first page; later pages load
                // while the list stays usable.
                showWaitDialog();
            }

            mSearch.peopleSearch(this, mSearchName, mSearchWhere, page);
        }
    }

    @Override
    public void launchDetailsForListing(ListingBase listing, int position) {
        // Listings here are always grouped; one entry opens its detail screen, several open a
        // multi-person list.
        GroupedPeopleListing listings = (GroupedPeopleListing)listing;
        if (listings != null) {
            if (!listings.containsMultipleListings()) { // only one listing
                Listing personListing = listings.getFirstListing();
                UsageMonitor.registerUsage(getApplicationContext(), "pv_fp");

                Intent intent = PersonListingDetails.CreatePersonListingDetailsIntent(getApplicationContext(),
                                                                                          getDetailsResultType(),
                                                                                          personListing, false, getCustomAdParams(personListing));
                startActivity(intent);
            }
            else { // show more than one listing
                // We need a new Activity to display more than 1 record
                // Reusing Multi people search results since it satisfies
                // what's needed of this screen
                Intent intent = MultiPeopleSearchResults.CreateMultiPeopleSearchResultsIntent(getApplicationContext(), listings.getListings(), getDetailsResultType());
                startActivity(intent);
            }
        }
    }

    protected SearchResultDetailsBase.DetailsListingType getDetailsResultType() {
        return SearchResultDetailsBase.DetailsListingType.LISTING_TYPE_PEOPLE_SEARCH;
    }

    /**
     * Simple save off the results. If this was a general search we will need to add support for storing multiple
     * types of listings.
     *
     * @param listings listings retrieved
     */
    protected void copyResults(Listing[] listings) {
        if ((null != listings) && (listings.length > 0)) {
            // This counts individual listings, not groups, so it can exceed the adapter row count;
            // paging and the single-result check compare against it.
            totalIndividualListingsCount += listings.length;

            // The map and key list are created together on the first non-empty page and only grown
            // afterwards, so later pages add to earlier results.
            if (mListings == null) {
                mListings = new HashMap<String, GroupedPeopleListing>();
                mListingKeys = new ArrayList<String>(listings.length);
            }

            for (Listing listing : listings) {

                // Without coordinates, or with grouping off, the uid is the key, so such a listing
                // stays in its own group unless another listing has the same uid.
                String listingsKey = listing.uid;
                if (listing.geoData != null && groupListings) {
                    // Set a key that combines the coordinates of this listing.
                    // the combinations are to group address that
                    // have more than one person in it.
                    listingsKey = String.format("%f,%f", listing.geoData.latitude, listing.geoData.longitude);
                }

                GroupedPeopleListing groupedListings = null;
                // With grouping off the map lookup is skipped, so every listing gets a fresh group
                // and its key is appended even if it repeats; the map then keeps only the last
                // group per key.
                if (groupListings) {
                    groupedListings = mListings.get(listingsKey);
                }

                if (groupedListings == null) {
                    groupedListings = new GroupedPeopleListing();
                    mListingKeys.add(listingsKey);
                }

                groupedListings.add(listing);
                mListings.put(listingsKey, groupedListings);
            }
        }
    }

    @Override
    public int getNumberOfAvailableSearchResults() {
        return totalIndividualListingsCount;
    }

    @Override
    public void headerSearchClicked() {
        Intent searchIntent = SearchInputTabs.getSearchInputIntent(this, SearchInputTabs.SearchType.People, mSearchName, null);
        searchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(searchIntent);
    }

    /**
     * site IDs
     */
    @Override
    protected String getListSiteId() {
        return "39877";
    }

    @Override
    protected String getMapSiteId() {
        return "39878";
    }

    @Override
    protected String getNoResultsSiteId() {
        return "39971";
    }

    @Override
    protected HashMap<String, Object> getCustomAdParams(ListingBase listing) {
        HashMap<String, Object> customAdParams = new HashMap<String, Object>(4);

        // add person name...
        if (!TextUtils.isEmpty(mSearchName)) {
            // Splits on single spaces: "Ann Lee Smith" sends FFN "Ann" and FLN "Lee", ignoring
            // later parts; a one-word name becomes the last name with a blank first name.
            String[] nameComponents = mSearchName.trim().split(" ");
            int    numberComponents = nameComponents.length;

            if (numberComponents == 1) {
                customAdParams.put("FLN", nameComponents[0]);
                customAdParams.put("FFN", " ");
            }
            else {
                customAdParams.put("FFN", nameComponents[0]);
                customAdParams.put("FLN", nameComponents[1]);
            }
        }
        else {
            // Blank values, not absent keys, are sent when there is no name.
            customAdParams.put("FLN", " ");
            customAdParams.put("FFN", " ");
        }

        // is this person (work listing)?
        if (mListings != null) {
            // One work listing anywhere in the results marks the whole ad request as "work".
            for (GroupedPeopleListing listings : mListings.values()) {
                if (listings.containsWorkListing) {
                    customAdParams.put("LISTING_TYPE", "work");
                    break;
                }
            }
        }

        AppUtil.addCustomLocationParams(getApplicationContext(), customAdParams, mSearchWhere);

        // add listing specific ad params...
        Listing personListing = (Listing)listing;
        if (personListing == null) {
            if ((mListings != null) && (mListingKeys != null)) {
                // With no listing given, the first group's first listing stands in for ad
                // parameters.
                personListing = mListings.get(mListingKeys.get(0)).getFirstListing();
            }
        }
        AppUtil.addDynamicListingParams(personListing, customAdParams);

        // log parameters used to set custom parameters for an ad call
        WPLog.d(TAG, "Custom ad parameters:");
        Set<String>    keys = customAdParams.keySet();
        Iterator<?>    iter = keys.iterator();
        while (iter.hasNext()) {
            String key = (String)iter.next();
            Object obj = customAdParams.get(key);
            if (obj != null) {
                WPLog.d(TAG, key + "=" + obj.toString());
            }
        }

        return customAdParams;
    }

    /**
     * Handle results from the search input screen
     *
     * @param requestCode request code from set data
     * @param resultCode result code
     * @param data         data intent
     */
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        // A successful result takes the chosen city and state as the location and searches again
        // at the current page; any other result closes this screen.
        if (requestCode == LocationPicker.ACTIVITY_REQUEST_CODE) {
            if (resultCode == android.app.Activity.RESULT_OK) {
                Location chosenLocation = (Location) data.getParcelableExtra("com.galvanor.search.ChosenLocation");
                mSearchWhere = chosenLocation.city + ", " + chosenLocation.state;
                getData(mDataPage);
            } else {
                finish();
            }
        }
    }

    @Override
    public void searchFailed(final int errorCode,final Exception e) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                cancelWaitDialog();
                updateSearchResults(0, mSearchName, mSearchWhere, errorCode, e);
            }
        });
    }

    @Override
    public void searchSucceeded(ArrayList<SearchResult> results) {
        // Captured before posting so the page number cannot change before the runnable runs; only
        // the first page sets the total result count.
        final boolean initialResults = mDataPage == 1;
        // Only the first result set is read; copyResults and the UI updates are posted to the
        // handler.
        final SearchResult searchResult = results.get(0);

        getHandler().post(new Runnable() {
            @Override
            public void run() {
                copyResults(searchResult.listings);
                // A single listing opens its details directly and closes this screen, unless the
                // search came from the map.
                if ((getNumberOfAvailableSearchResults() == 1) && !(searchInitiatedFromMap)){
                    cancelWaitDialog(false);
                    launchDetailsForListing(getListingAt(0), 0);
                    finish();
                }
                else {
                    cancelWaitDialog();
                    if(initialResults) {
                        setTotalNumberOfSearchResults(searchResult.totalAvailable);
                    }

                    updateSearchResults(getTotalNumberOfSearchResults(), mSearchName, mSearchWhere, 0, null);
                    updateView(initialResults);
                }
            }
        });
    }

    /**
     * An adapter for rendering search results.
     */
    private class PeopleSearchResultsAdapter extends BaseAdapter {
        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public int getCount() {
            return mListingKeys != null ? mListingKeys.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return getItem(position, false);
        }

        private Object getItem(int position, boolean calledFromList) {
            // Reaching the last row from the list loads the next page, if any
            if (calledFromList && position == getCount() - 1) {
                if (getNumberOfAvailableSearchResults() < getTotalNumberOfSearchResults()) {
                    // Paging assumes 20 listings per page: with 45 listings loaded, 45 / 20 = 2
                    // and the pre-increment requests page 3. Integer division means a partial last
                    // page is asked for again.
                    mDataPage = getNumberOfAvailableSearchResults() / PeopleSearch.DEFAULT_PEOPLE_SEARCH_PAGE_SIZE;
                    getData(++mDataPage);
                }
            }
            // The key list holds each group key once in first-seen order, so positions stay stable
            // as later pages append new groups.
            return ((mListings != null) ? mListings.get(mListingKeys.get(position)) : null);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PeopleSearchItemView listView;

            if (convertView == null) {
                listView = (PeopleSearchItemView)getLayoutInflater().inflate(R.layout.people_search_item, parent, false);
            }
            else {
                listView = (PeopleSearchItemView)convertView;
            }

            // Pin numbers are 1-based and skip premium rows; with 2 premium listings, position 2
            // gets pin 1.
            int mapPinNumber = position + 1 - mPremiumListingCount;
            listView.setDistanceDisplayPolicy(2);

            listView.setListing((GroupedPeopleListing)getItem(position, true), mapPinNumber,
                    !PeopleSearchResults.this.groupListings, mListingsNameSet);

            return listView;
        }
    }
}
