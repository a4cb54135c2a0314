/*
 * Shows the listings that a reverse phone lookup returns for one number, loading them page by page
 * through a PeopleSearch service with this activity as its listener. Callers build the launching
 * intent with one of the static factories, which normalize the number and may attach results
 * already fetched. onCreate then either starts the first request or passes those results straight
 * to searchSucceeded. Each success appends that page's listings to mListings on the handler
 * thread, and the adapter requests the next page when its last loaded row is read. A lookup that
 * yields exactly one listing skips the list, opens that listing's details and closes this screen.
 */
package com.galvanor.search.results;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.galvanor.analytics.UsageMonitor;
import com.galvanor.search.InputValidationException;
import com.galvanor.search.R;
import com.galvanor.search.details.PersonListingDetails;
import com.galvanor.search.details.SearchResultDetailsBase;
import com.galvanor.search.input.SearchInputTabs;
import com.galvanor.search.results.view.PeopleSearchItemView;
import com.galvanor.search.util.AppConfigUtil;
import com.galvanor.service.PeopleSearch;
import com.galvanor.service.SearchConfig;
import com.galvanor.service.SearchListener;
import com.galvanor.service.data.Listing;
import com.galvanor.service.data.ListingBase;
import com.galvanor.service.data.Result;
import com.galvanor.service.data.SearchResult;
import com.galvanor.util.FormattingUtil;

import java.util.ArrayList;

public class ReversePhoneSearchResults extends SearchResultsBase  implements SearchListener<SearchResult>{
    /**
     * Intent extra holding a preloaded list of SearchResult, read back in onCreate as a parcelable
     * array list.
     */
    private static final String SEARCH_RESULTS_EXTRA = "com.galvanor.ui.intent.RESULTS";
    /**
     * Listings from all pages received so far, in arrival order; it stays null until the first
     * copyResults call.
     */
    private ArrayList<Listing> mListings;
    private ListAdapter mListAdapter;
    /**
     * Page number of the most recent request, starting at 1; the adapter increments it before
     * asking for the next page.
     */
    private int mDataPage;
    private String mPhoneNumber;
    private PeopleSearch mSearch;
    private SearchConfig mSearchConfig;

    /**
     * Strips a leading plus and converts the number to plain form before validating, so input that
     * reduces to nothing fails here with InputValidationException instead of reaching the lookup.
     */
    public static Intent CreateReversePhoneSearchResultsIntent(Context context, String number) throws InputValidationException {
        String phone = FormattingUtil.formatNumberToPlain(FormattingUtil.trimPlus(number));

        if(TextUtils.isEmpty(phone)){
            throw new InputValidationException(R.string.error_msg_invalid_phone, "number was null or empty");
        }
        Intent intent = new Intent(context, ReversePhoneSearchResults.class);
        intent.putExtra("com.galvanor.ui.intent.PHONE_NUMBER", phone);
        return intent;
    }

    /**
     * Applies the same normalization and check as the single-number factory, but also attaches
     * results already fetched, so onCreate shows them without a new request.
     */
    public static Intent CreateReversePhoneSearchResultsIntent(Context context, String number, ArrayList<SearchResult> results) throws InputValidationException {
        String phone = FormattingUtil.formatNumberToPlain(FormattingUtil.trimPlus(number));

        if(TextUtils.isEmpty(phone)){
            throw new InputValidationException(R.string.error_msg_invalid_phone, "number was null or empty");
        }

        Intent intent = new Intent(context, ReversePhoneSearchResults.class);
        intent.putExtra("com.galvanor.ui.intent.PHONE_NUMBER", phone);
        intent.putExtra(SEARCH_RESULTS_EXTRA, results);
        return intent;
    }

    public ReversePhoneSearchResults(){
        super();
        enableDetailsLauncher = true;
        enableSearchAgain = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UsageMonitor.registerUsage(getApplicationContext(), "sv_rp");
        mPhoneNumber = getIntent().getStringExtra("com.galvanor.ui.intent.PHONE_NUMBER");
        ArrayList<SearchResult> searchResults = getIntent().getParcelableArrayListExtra(SEARCH_RESULTS_EXTRA);

        mSearchConfig = AppConfigUtil.getSearchConfig(getApplicationContext());
        mSearch = new PeopleSearch(mSearchConfig);

        mDataPage = 1;

        // Without preloaded results, the first page is requested. With them, buildView runs first
        // so that the results passed to searchSucceeded have a view to fill.
        if(searchResults == null){
            getData(mDataPage);
        } else{
            buildView();
            searchSucceeded(searchResults);
        }
    }

    @Override
    protected void buildSubViews() {
        super.buildSubViews();
        setTitle(getResources().getString(R.string.reverse_phone_search));
    }

    @Override
    public ListingBase getListingAt(int index) {
        ListAdapter adapter = getListAdapter();
        Listing listing = (Listing)adapter.getItem(index);
        return listing;
    }

    @Override
    public boolean isListingPremium(ListingBase listing) {
        return false;
    }

    @Override
    public ListAdapter getListAdapter() {
        if(mListAdapter == null){
            mListAdapter = new PeopleSearchResultsAdapter();
        }

        return mListAdapter;
    }


    @Override
    public void getData(int page) {

        // A call made while a request is in flight is dropped, not queued, so callers must not
        // rely on every getData producing a response.
        if (!mSearch.requestActive()) {
            // Only the first page shows the wait dialog; later pages load while the list is
            // already on screen.
            if (page == 1)
                showWaitDialog();

            UsageMonitor.registerUsage(getApplicationContext(), "rp_rq");
            mSearch.reversePhoneLookup(this, mPhoneNumber, page);
        }
    }

    @Override
    public void launchDetailsForListing(ListingBase listing, int tag) {
        if(listing != null) {
            UsageMonitor.registerUsage(getApplicationContext(), "pv_rp");
            Listing reverseLookupListing = (Listing)listing;
            // A listing counts as a match when it carries a display name or a business name, and
            // only then is the extra usage event recorded.
            boolean isMatch = !TextUtils.isEmpty(reverseLookupListing.displayName) || !TextUtils.isEmpty(reverseLookupListing.businessName);
            if(isMatch){
                UsageMonitor.registerUsage(getApplicationContext(), "rp_rq_m");
            }

            final Intent intent = PersonListingDetails.CreatePersonListingDetailsIntent(getApplicationContext(), SearchResultDetailsBase.DetailsListingType.LISTING_TYPE_REVERSE_PHONE, (Listing)listing);
            startActivity(intent);
        }
    }

    /**
     * Appends rather than replaces, so pages accumulate; a result with null or empty listings
     * still leaves mListings non-null but unchanged.
     */
    private void copyResults(SearchResult results) {
        if(mListings == null) {
            mListings = new ArrayList<Listing>();
        }

        if (results.listings != null && results.listings.length > 0)
            for (Listing listing : results.listings) {
                mListings.add(listing);
            }
    }

    @Override
    public int getNumberOfAvailableSearchResults() {
        return mListings != null ? mListings.size() : 0;
    }

    @Override
    public void headerSearchClicked() {
        Intent intent = SearchInputTabs.getSearchInputIntent(this, SearchInputTabs.SearchType.ReversePhone, mPhoneNumber, null);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected String getListSiteId() {
        return "39880";
    }

    @Override
    protected String getMapSiteId() {
        return "39881";
    }

    @Override
    protected String getNoResultsSiteId() {
        return "44537";
    }

    @Override
    public void searchFailed(final int errorCode, final Exception e) {
        UsageMonitor.registerUsage(getApplicationContext(), "rp_rq_f");
        // The UI work is posted to the handler, and updateSearchResults receives a count of 0
        // along with the error code and exception.
        getHandler().post(new Runnable() {
            public void run() {
                cancelWaitDialog();
                updateSearchResults(0, mPhoneNumber, null, errorCode, e);
            }
        });
    }

    @Override
    public void searchRequiresRefinement(ArrayList<Result> results, int properties) {
        // No refinement is offered here; the callback only dismisses the wait dialog.
        getHandler().post(new Runnable() {
            public void run() {
                cancelWaitDialog();
            }
        });
    }

    @Override
    public void searchSucceeded(ArrayList<SearchResult> results)
    {
        UsageMonitor.registerUsage(getApplicationContext(), "rp_rq_s");
        // Read before posting, since the adapter may raise mDataPage before the posted runnable
        // runs; only page 1 sets the total count.
        final boolean initialResults = mDataPage == 1;
        // Only the first SearchResult in the list is used.
        final SearchResult result = results.get(0);

        getHandler().post(new Runnable() {
            public void run() {
                    copyResults(result);
                    // The check runs on all accumulated listings, so the shortcut fires when the
                    // lookup produced a single listing in total: its details open and this
                    // activity finishes instead of showing a one-row list.
                    if(getNumberOfAvailableSearchResults() == 1){
                        cancelWaitDialog(false);
                        launchDetailsForListing(getListingAt(0), 0);
                        finish();
                    }
                    else {
                        cancelWaitDialog();
                        if (initialResults)
                            setTotalNumberOfSearchResults(result.totalAvailable);
                        updateSearchResults(getTotalNumberOfSearchResults(), mPhoneNumber, null, 0, null);
                        updateView(initialResults);
                    }

                }
            });
    }

    private class PeopleSearchResultsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return getNumberOfAvailableSearchResults();
        }

        @Override
        public Object getItem(int position) {

            // fetch the next page once the last loaded listing is requested
            if(position == getNumberOfAvailableSearchResults() - 1){
                // Example: with 10 of 25 listings loaded, reading position 9 finds 10 < 25 and no
                // active request, so mDataPage goes from 1 to 2 and page 2 is requested, while the
                // listing at position 9 is still returned at once.
                if(getNumberOfAvailableSearchResults() < getTotalNumberOfSearchResults() && !mSearch.requestActive())
                    getData(++mDataPage);
            }

            return mListings != null ? mListings.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PeopleSearchItemView view;

            if (convertView == null) {
                LayoutInflater inflater = getLayoutInflater();
                view = (PeopleSearchItemView)inflater.inflate(R.layout.people_search_item, parent, false);
            } else {
                view = (PeopleSearchItemView)convertView;
            }
            // Offsets the row number by the premium count; with position 0 and no premium
            // listings, the view receives 1.
            int recyclingViewGroupPosition = position + 1 - mPremiumListingCount;
            view.setListing((Listing)getItem(position), recyclingViewGroupPosition);
            return view;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }
    }
}
