/*
 * Shows the stored history of viewed listings as a list of people and business rows, read from
 * RecentResultsStore as pairs of a search-type string and a listing. onCreate loads the history
 * before the base class sets up, and from then on the list, the summary bar and the option menu
 * all read the cached mRecentResults, capped by a preference limit in
 * getNumberOfAvailableSearchResults. Deleting one entry with a long press, or clearing all of
 * them, writes to the store, then reloads the cache and refreshes the view. Tapping a row opens a
 * person or business details screen, chosen by the listing's class and the stored search type.
 */
package com.galvanor.search.results;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.galvanor.NativeIntegration;
import com.galvanor.analytics.UsageMonitor;
import com.galvanor.search.InputValidationException;
import com.galvanor.search.R;
import com.galvanor.search.data.RecentResultsStore;
import com.galvanor.search.details.BusinessListingDetails;
import com.galvanor.search.details.PersonListingDetails;
import com.galvanor.search.details.SearchResultDetailsBase;
import com.galvanor.search.input.SearchInputTabs;
import com.galvanor.search.results.view.BusinessSearchItemView;
import com.galvanor.search.results.view.PeopleSearchItemView;
import com.galvanor.search.util.AppPreferenceUtil;
import com.galvanor.search.util.AppUtil;
import com.galvanor.service.data.BusinessListing;
import com.galvanor.service.data.Listing;
import com.galvanor.service.data.ListingBase;
import com.galvanor.util.WPLog;

import java.util.ArrayList;

public class RecentResults extends SearchResultsBase
{
	private static final String TAG = "RecentResults";
	
	/**
	 * Cached copy of the store's history. Each pair holds the search-type name that produced the
	 * listing, compared below against RecentResultsType names, and the listing itself. It is
	 * reloaded from the store after every delete or clear.
	 */
	private ArrayList<Pair<String, ListingBase>> mRecentResults = null;
	private ListAdapter	mListAdapter;
	
	/**
	 * View type ids returned by the adapter. The list keeps a separate recycle pool for each id,
	 * so the ids must stay within 0 to VIEW_TYPE_COUNT minus 1.
	 */
	private static final int VIEW_TYPE_PEOPLE_LISTING = 0;
	private static final int VIEW_TYPE_BUSINESS_LISTING = 1;
	private static final int VIEW_TYPE_COUNT = 2;
	
	public static Intent CreateRecentResultsIntent(Context context)
	{
		Intent intent = new Intent(context, RecentResults.class);
		return intent;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// Loaded before super.onCreate so that any base-class setup that asks for the adapter or
		// the result count already sees the history.
		mRecentResults = RecentResultsStore.getInstance(getApplicationContext()).getRecentResults();
		
		super.onCreate(savedInstanceState);
		
		UsageMonitor.registerUsage(getApplicationContext(), "pv_rr");
		
		setTitle(getString(R.string.history));
		
		WPLog.d(TAG, mRecentResults.size() + " results in history");
		
		// An empty history shows the no-results message instead of rows.
		if (mRecentResults!=null && mRecentResults.size()==0)
		{
			showResults(getString(R.string.no_results));
		}
		
		// The total is the capped count: for example, 30 stored entries with a display limit of 20
		// gives 20.
		setTotalNumberOfSearchResults(getNumberOfAvailableSearchResults());

		updateView(true);
			
		// A long press opens a dialog to remove that one entry. The title comes from the row
		// view's displayed name, and any row that is not a people view is cast as a business view.
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				ListingBase selectedResult = getListingAt(position);
				String dialogTitle;
				if (view instanceof PeopleSearchItemView)
				{
					PeopleSearchItemView listItemView = (PeopleSearchItemView) view;
					dialogTitle = listItemView.getListingName().toString();
				}
				else
				{
					BusinessSearchItemView listItemView = (BusinessSearchItemView) view;
					dialogTitle = listItemView.getListingName().toString();
				}
				RecentResults.this.presentDeleteResultDialog(selectedResult, dialogTitle);
				// Returning true consumes the long click, so the list does not also handle it as
				// an item click.
				return true;
			}
		});

		updateResultsSummaryBar();
		
	}
	
	/**
	 * Builds an untitled dialog from a layout with confirm and cancel buttons. Confirm deletes the
	 * item from the store and rebuilds the screen; cancel only closes the dialog.
	 */
	protected void presentDeleteResultDialog(final ListingBase item, String dialogTitle)
	{
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.history_item_remove_dialog);
        
        View confirmButton = dialog.findViewById(R.id.history_remove_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) {
        		dialog.cancel();
        		RecentResultsStore.getInstance(getApplicationContext()).deleteRecentResult(item);
        		// Reloading from the store, rather than editing the cached list, keeps the cache
        		// in step with the store; the total and the summary below read the reloaded list,
        		// so they must run after it.
        		mRecentResults = RecentResultsStore.getInstance(getApplicationContext()).getRecentResults();
        		setTotalNumberOfSearchResults(getNumberOfAvailableSearchResults());
        		updateView(false);
        		updateResultsSummaryBar();
			}
    	});
        View cancelButton = dialog.findViewById(R.id.history_remove_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) {
        		dialog.cancel();
			}
    	});
        
        //TODO: Put dialogTitle into the dialog title view.

        dialog.show();
		
	}
	
	@Override
	protected void registerPageView()
	{
		UsageMonitor.registerUsage(getApplicationContext(), "rr_mr");
	}

	/**
	 * The list and map modes use the same site id.
	 */
	@Override
	protected String getListSiteId() {
		return "44443";
	}
	
	@Override
	protected String getMapSiteId() {
		return "44443";
	}
	
	@Override
	protected void updateResultsSummaryBar()
	{
		// The capped count serves both as the plural quantity selector and as the number formatted
		// into the text.
		mSearchSummaryView.setText(String.format(getResources().getQuantityString(R.plurals.listings_count, getNumberOfAvailableSearchResults(), getNumberOfAvailableSearchResults())));
		updateTitleLocation();
	}

	@Override
	public ListingBase getListingAt(int index)
	{
		// Positions map through the adapter, whose items are the cached pairs; only the listing
		// half is returned.
		ListAdapter adapter = getListAdapter();
		Pair<String,ListingBase> listing = (Pair<String, ListingBase>) adapter.getItem(index);
		return listing.second;
	}
	
	@Override
	public boolean isListingPremium(ListingBase listing)
	{
		// Only business listings carry a premium flag; people listings count as non-premium.
		return (listing instanceof BusinessListing)? ((BusinessListing) listing).isPremium : false;
	}

	@Override
	public ListAdapter getListAdapter() {
		// Created once and reused. It reads mRecentResults on every call, so reloading that field
		// is enough to change what the list shows.
		if (null == mListAdapter) {
			mListAdapter = new RecentResultsAdapter();
		}
		return mListAdapter;
	}

	@Override
	public void getData(int page) {
		///does nothing for recent results...
	}

	@Override
	public int getNumberOfAvailableSearchResults() {		
		// Returns 0 when no history is loaded; otherwise the smaller of the stored count and the
		// display limit from preferences.
		int availableResults = 0;
		if(mRecentResults != null) {
			availableResults = Math.min(mRecentResults.size(), AppPreferenceUtil.
					getInstance(getApplicationContext()).getMaxRecentResultsToDisplay());
		}
		return availableResults;
	}
	
	@Override
	public void headerSearchClicked()
	{
        // Create the search transition Intent
        Intent searchIntent = SearchInputTabs.getSearchInputIntent(this, SearchInputTabs.SearchType.Business, null, null);
        // With CLEAR_TOP, an input activity already in the back stack is brought forward and the
        // activities above it are closed, instead of stacking a second copy.
        searchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Start the activity to display the desired search form.
        startActivity(searchIntent);
	}
	
	/**
	 * Called when the overlay region changes. This implementation ignores this 
	 * event.
	 */
	@Override
	public void overlayRegionChanged(Float distanceMoved, boolean overThreshold) {};
	
	/**
	 * Called when a listing item is clicked. This implementation launches the appropriate
	 * details activity for business or people results.
	 * @param listingBase Listing selected.
	 */
	@Override
	public void launchDetailsForListing(ListingBase listingBase, int dataIndex)
	{
		Intent intent = null;
		
		// People listings open person details, with a type taken from the search-type string
		// stored at dataIndex; any other listing is cast as a business listing.
		if (listingBase instanceof Listing)
		{
			Listing listing = (Listing)listingBase;
			String searchType = mRecentResults.get(dataIndex).first;
			// The default is a people search; reverse phone and reverse address entries override
			// it below.
			SearchResultDetailsBase.DetailsListingType resultType = SearchResultDetailsBase.DetailsListingType.LISTING_TYPE_PEOPLE_SEARCH;
			
			if(searchType.equals(RecentResultsStore.RecentResultsType.ReversePhone.toString()))
			{
				resultType = SearchResultDetailsBase.DetailsListingType.LISTING_TYPE_REVERSE_PHONE;
				// For a reverse-phone entry that is still unidentified, a fresh reverse-phone
				// search runs instead of opening details. This happens only when subscriptions are
				// enabled and the provider is not noPremiumData.
				if (AppUtil.isSubscriptionEnabled(getApplicationContext()) && listing.isUnidentified() && !listing.provider.equals("noPremiumData"))
				{
					performReversePhone(listing);
					return;
				}
			}
			if(searchType.equals(RecentResultsStore.RecentResultsType.ReverseAddress.toString())) {
				resultType = SearchResultDetailsBase.DetailsListingType.LISTING_TYPE_REVERSE_ADDRESS;
			}
			intent = PersonListingDetails.CreatePersonListingDetailsIntent(getApplicationContext(), resultType, listing, true);
		} 
		else
		{
			BusinessListing bizListing = (BusinessListing) listingBase;
			intent = BusinessListingDetails.CreateBusinessListingDetailsIntent(getApplicationContext(), SearchResultDetailsBase.DetailsListingType.LISTING_TYPE_BUSINESS_SEARCH, bizListing, true);
		}
	    startActivity(intent);
	}
	
	/**
	 * Removes the old entry from history, then searches again on the listing's first phone number.
	 * An InputValidationException from building the intent is only printed, so no screen opens.
	 */
	private void performReversePhone(Listing listing) 
	{
		try {
			RecentResultsStore.getInstance(getApplicationContext()).deleteRecentResult(listing);
			Intent searchIntent = ReversePhoneSearchResults.CreateReversePhoneSearchResultsIntent(getApplicationContext(), listing.phones[0].number);
			startActivity(searchIntent);
		} catch (InputValidationException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Empties the store, then reloads the cache so that the adapter sees the empty list when the
	 * view is redrawn.
	 */
	private void clearAll()
	{
		RecentResultsStore.getInstance(getApplicationContext()).clearRecentResults();
		mRecentResults = RecentResultsStore.getInstance(getApplicationContext()).getRecentResults();
		updateView(false);
		updateResultsSummaryBar();		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.whitepagessearch_menu, menu);
		
		// Home, help, about and settings are always made visible. Recent calls is shown only on a
		// device with embedded code and with the lookup preference on. Clear is shown only when
		// the history is not empty.
		if (null != menu) {
			MenuItem home = menu.findItem(R.id.menu_home_item);
			home.setVisible(true);
			MenuItem help = menu.findItem(R.id.menu_help_item);
			help.setVisible(true);
			MenuItem about = menu.findItem(R.id.menu_about_item);
			about.setVisible(true);
			MenuItem settings = menu.findItem(R.id.menu_settings_item);
			settings.setVisible(true);
			
			if(NativeIntegration.isDeviceWithEmbeddedGalvanorCode(getApplicationContext()) && 
					AppPreferenceUtil.getInstance(getApplicationContext()).getRecentCallsLookupEnabled()) {
				MenuItem recentcalls = menu.findItem(R.id.menu_recent_calls_item);
				recentcalls.setVisible(true);
			}
			// Checks the full cached list, not the capped count.
			if(!mRecentResults.isEmpty()) {
				MenuItem clearall = menu.findItem(R.id.menu_clear_item);
				clearall.setVisible(true);
			}
		}

		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Items not handled here fall through to the base class, and its result is returned.
		boolean processed = true;
		switch (item.getItemId()) {
		case R.id.menu_home_item:
		{	
			Intent homeIntent = new Intent(this, com.galvanor.search.home.GalvanorSearchActivity.class);
			startActivity(homeIntent);
			break;
		}
		case R.id.menu_recent_calls_item:
		{
			Intent recentCalls = RecentCalls.CreateRecentCallsIntent(getApplicationContext());
			startActivity(recentCalls);
    		break;
		}
		case R.id.menu_clear_item:
		{
			// After clearing, the no-results message is shown and the clear item is hidden, since
			// nothing is left to clear.
			clearAll();
			showResults(getString(R.string.no_results));
			item.setVisible(false);
			break;
		}
		case R.id.menu_help_item:
		{
			Intent helpIntent = new Intent(this, com.galvanor.search.activity.HelpView.class);
			startActivity(helpIntent);
			break;
		}
		case R.id.menu_about_item:
		{	
			Intent aboutIntent = new Intent(this, com.galvanor.search.activity.About.class);
			startActivity(aboutIntent);
			break;
		}
		case R.id.menu_settings_item:
		{
			Intent preferences = new Intent(this, com.galvanor.search.activity.Preferences.class);
			startActivity(preferences);
			break;
		}
		default:
		{
			processed = super.onOptionsItemSelected(item);
		}
		}
		return processed;
	}

	/**
	 * Adapter over mRecentResults whose count is capped by the display limit, so positions beyond
	 * the limit are never requested. Its items are the raw pairs.
	 */
	private class RecentResultsAdapter extends BaseAdapter 
	{
		@Override
		public int getCount() 
		{
			return getNumberOfAvailableSearchResults();
		}

		@Override
		public Object getItem(int position) 
		{
			return (mRecentResults!=null) ? mRecentResults.get(position) : null;
		}

		@Override
		public long getItemId(int position) 
		{
			// Every item id is 0, so ids cannot tell rows apart; callers work by position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View view = null;
			// The premium count is reset at the first row and grows as business rows are bound, so
			// row numbering depends on rows being bound in order from the top.
			if (position == 0) {
				mPremiumListingCount = 0;
			}	
			ListingBase listing = (ListingBase) ((Pair) this.getItem(position)).second;
			
			if (listing instanceof Listing)
			{
				PeopleSearchItemView personView;
				// A recycled view is reused only when this row is a people row; otherwise a fresh
				// people row is inflated.
				if ((convertView == null) || (getItemViewType(position) == VIEW_TYPE_BUSINESS_LISTING)) {
					personView = (PeopleSearchItemView) getLayoutInflater().inflate(R.layout.people_search_item, parent, false);
					view = personView;
				} else {
					personView = (PeopleSearchItemView) convertView;
					view = personView;
				}
				// The row number skips the premium listings seen so far: at position 4, with one
				// premium row above, the number is 4 + 1 - 1 = 4.
				int listingNumber = position + 1 - mPremiumListingCount;

				personView.setDistanceDisplayPolicy(0);
				personView.setListing((Listing) listing, listingNumber);
			}
			else
			{
				BusinessSearchItemView businessView;
				if ((convertView == null) || (getItemViewType(position) == VIEW_TYPE_PEOPLE_LISTING)) {
					businessView = (BusinessSearchItemView) getLayoutInflater().inflate(R.layout.business_search_item, parent, false);
					view = businessView;
				} else {
					businessView = (BusinessSearchItemView) convertView;
					view = businessView;
				}
				// A premium business row is counted before its own number is computed. For
				// example, a premium row at position 0 gets 0 + 1 - 1 = 0, and later rows shift
				// down by one.
				if(isListingPremium(listing)) {mPremiumListingCount++;}
				businessView.setDistanceDisplayPolicy(0);
				businessView.setListing((BusinessListing) listing, null, position + 1 - mPremiumListingCount);
			}
			
			return view;

		}
		
		@Override
		public int getViewTypeCount() {
			return VIEW_TYPE_COUNT;
		}
		
		@Override
		public int getItemViewType(int position) {
			// The type follows the listing's class: Listing gives a people row, and anything else
			// gives a business row.
			ListingBase listing = (ListingBase) ((Pair) this.getItem(position)).second;
			return (listing instanceof Listing) ? VIEW_TYPE_PEOPLE_LISTING : VIEW_TYPE_BUSINESS_LISTING;
		}
		
	}

}
