/*
 * Lists retail chains near a given location, up to three per row, and hands a chosen chain to a
 * business search for that chain. The chain search needs popular category ids from
 * ServerConfigProvider. When those are missing at start, onResume registers this activity as the
 * config listener, and configDataAvailable reloads the ids and requests page one. Chain results
 * arrive through businessChainSearchListener, replace mChains and refresh the list and summary on
 * the handler thread. A single chain launches its search directly and closes this screen, and row
 * taps are handled inside each row view rather than by the list.
 */
package com.galvanor.search.results;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.google.android.maps.Overlay;
import com.galvanor.analytics.UsageMonitor;
import com.galvanor.search.InputValidationException;
import com.galvanor.search.R;
import com.galvanor.search.overlay.ListingOverlayItem;
import com.galvanor.search.overlay.ListingOverlayItemWithInfo;
import com.galvanor.search.overlay.ListingsItemizedOverlay;
import com.galvanor.search.results.view.StoreLocatorListItem;
import com.galvanor.search.util.AppUtil;
import com.galvanor.search.util.ServerConfigProvider;
import com.galvanor.service.BusinessSearch;
import com.galvanor.service.SearchListener;
import com.galvanor.service.data.BusinessChain;
import com.galvanor.service.data.GeoLocation;
import com.galvanor.service.data.ListingBase;
import com.galvanor.service.data.Result;
import com.galvanor.util.MapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class StoreLocator extends BusinessSearchResults implements ServerConfigProvider.ServerConfigListener {

    protected String mNearbyAddressSummary;
    private ArrayList<BusinessChain> mChains;
    private ListAdapter mListAdapter;
    /**
     * Category ids for the chain search; an empty value means the server config has not supplied
     * them, and page one of getData then fails.
     */
    private String mBusinessCatIds;
    private String mSearchKey;

    /**
     * Page size sent with every chain request; 21 fills seven full rows of three.
     */
    private static final int STORE_LOCATOR_PAGE_SIZE = 21;

    /**
     * Both coordinates are required, and either one being null throws before any intent is built.
     * populateSearchParams reads them back as double extras.
     */
    public static Intent CreateStoreLocatorIntent(Context context, Double latitude, Double longitude) throws InputValidationException {

        if(latitude == null || longitude == null)
            throw new InputValidationException(R.string.error_invalid_location, "latitude or longitude was not valid");

        Intent intent = new Intent(context, StoreLocator.class);
        intent.putExtra("com.galvanor.ui.intent.LATITUDE_KEY", latitude);
        intent.putExtra("com.galvanor.ui.intent.LONGITUDE_KEY", longitude);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Both are assigned before super.onCreate, so any override reached from the base class's
        // setup already sees them.
        mBusinessCatIds = ServerConfigProvider.getInstance(getApplicationContext()).getPopularCategoryIds();
        mSearchKey = getString(R.string.local_retail_chains);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only when the ids are missing does this screen wait for a fresh config; the listener
        // registered here is cleared again in onPause and in configDataAvailable.
        if (TextUtils.isEmpty(mBusinessCatIds)) {
            ServerConfigProvider.getInstance(getApplicationContext()).setServerConfigListener(this);
            ServerConfigProvider.getInstance(getApplicationContext()).getLatestConfig();
        }
    }

    protected void onPause(){
        super.onPause();
        // Detaching here keeps a config fetch that completes while paused from reaching this
        // activity; onResume registers again if the ids are still empty.
        ServerConfigProvider.getInstance(getApplicationContext()).setServerConfigListener(null);
    }

    @Override
    protected void registerPageView() {
        UsageMonitor.registerUsage(getApplicationContext(), "ps_sl");
    }

    protected void buildSubViews(){
        super.buildSubViews();

        // hide the dividers we have in the list one by adjusting the divider height
        getListView().setDividerHeight(0);

        setTitle(getResources().getString(R.string.store_locator));
    }

    @Override
    protected String getListSiteId() {
        return "44538";
    }

    @Override
    protected String getMapSiteId() {
        return "44538";
    }

    protected void loadDataIntoList() {
        super.loadDataIntoList();
        // remove the list item click listener & selector
        getListView().setOnItemClickListener(null);
        getListView().setSelector(android.R.color.transparent);
    }

    protected void populateSearchParams(Intent intent) {
        mBusinessSearchParams.where = intent.getStringExtra("com.galvanor.ui.intent.WHERE_KEY");
        // NaN as the default marks a missing extra, so the coordinates and their reverse geocoding
        // are applied only when both are present.
        double latitude = intent.getDoubleExtra("com.galvanor.ui.intent.LATITUDE_KEY", Double.NaN);
        double longitude = intent.getDoubleExtra("com.galvanor.ui.intent.LONGITUDE_KEY", Double.NaN);
        if (!Double.isNaN(latitude) && !Double.isNaN(longitude)) {
            mBusinessSearchParams.latitude = latitude;
            mBusinessSearchParams.longitude = longitude;

            // The provider name only labels this hand-built Location, which the geocoder receives
            // so it can resolve an address.
            Location location = new Location("custom");
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            mWPGeoCoder.getAddressFromLocation(location);
        }
    }

    @Override
    public void getData(int page) {
        if (!mBusinessSearch.requestActive()) {
            // Page 1 runs the chain search with businessChainSearchListener, and without category
            // ids it goes straight to the inherited failure handling with error code 0. Later
            // pages use the business search paging with mSearchID and this activity as listener.
            if (page == 1) {
                showWaitDialog();
                if (!TextUtils.isEmpty(mBusinessCatIds)) {
                    mBusinessSearch.getBusinessChains(businessChainSearchListener, getSearchChainParams());
                } else {
                    super.searchFailed(0, null);
                }
            } else {
                mBusinessSearch.getMoreBusinessSearchResults(this, mSearchID, page);
            }
        }
    }


    /**
     * Listener for chain searches, kept separate from this activity's own business search
     * callbacks; refinement and failure go to the inherited handlers.
     */
    SearchListener<BusinessChain> businessChainSearchListener = new SearchListener<BusinessChain>() {
        @Override
        public void searchSucceeded(final ArrayList<BusinessChain> results)
        {
            // Taken before the post; a null mSearchID marks the first load, and only that load
            // sets the total from the number of chains received.
            final boolean initialResults = mSearchID == null;
            // Replaces the previous chains instead of appending to them.
            mChains = results;

            getHandler().post(new Runnable() {
                public void run() {
                    if(getNumberOfAvailableSearchResults() == 1){
                        cancelWaitDialog(false);
                        // A single chain opens its search straight away, as a single listing
                        // opens its details.
                        launchSearchForChain(mChains.get(0));
                        finish();
                    }
                    else {
                        cancelWaitDialog();
                        if (mSearchID == null)
                            setTotalNumberOfSearchResults(results.size());
                        updateSearchResults(getTotalNumberOfSearchResults(), mBusinessSearchParams.searchKey, mBusinessSearchParams.where, 0, null);
                        updateView(initialResults);
                    }
                }
            });
        }

        @Override
        public void searchRequiresRefinement(ArrayList<Result> results, int properties)
        {
            StoreLocator.super.searchRequiresRefinement(results, properties);
        }

        @Override
        public void searchFailed(int errorCode, Exception e) {
            StoreLocator.super.searchFailed(errorCode, e);
        }
    };

    /**
     * Counts chains, not rows; the adapter turns this into a row count.
     */
    public int getNumberOfAvailableSearchResults() {
        return mChains != null ? mChains.size() : 0;
    }

    @Override
    public ListAdapter getListAdapter() {
        if(mListAdapter == null){
            mListAdapter = new BusinessChainsAdapter();
        }

        return mListAdapter;
    }

    @Override
    public ListingBase getListingAt(int index) {
        // Rows here hold chains rather than listings, so no listing exists for an index and null
        // is returned.
        return null;
    }

    /**
     * Built fresh for each page-one request from the current coordinates and category ids.
     */
    private BusinessSearch.BusinessChainParams getSearchChainParams () {
        BusinessSearch.BusinessChainParams chainParams = new BusinessSearch.BusinessChainParams();

        chainParams.latitude = mBusinessSearchParams.latitude;
        chainParams.longitude = mBusinessSearchParams.longitude;
        chainParams.categoryID = mBusinessCatIds;
        chainParams.pageSize = STORE_LOCATOR_PAGE_SIZE;

        return chainParams;
    }

    // each list row shows up to three chains
    private class BusinessChainsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            int chains = getNumberOfAvailableSearchResults();
            if (chains > 0) {
                // Rounds up to whole rows: 7 chains give ((7-1)/3)+1 = 3 rows, 6 give 2, and 0
                // stays 0.
                chains = (((chains-1) / 3) + 1);
            }
            return chains;
        }

        @Override
        public Object getItem(int position) {
            ArrayList<BusinessChain> listingsForRow = null;

            if (mChains != null) {
                listingsForRow = new ArrayList<BusinessChain>(3);

                // Row 2 covers indexes 6 to 8, but with 7 chains the bound on mChains.size() stops
                // after index 6, so the last row may hold one or two chains. A null list is
                // returned while no chains have arrived.
                int startListing = position * 3;
                for (int i = startListing; i < startListing + 3 && i < mChains.size(); ++i) {
                    listingsForRow.add(mChains.get(i));
                }
            }

            return listingsForRow;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            StoreLocatorListItem view;

            if (convertView == null) {
                LayoutInflater inflater = getLayoutInflater();
                view = (StoreLocatorListItem)inflater.inflate(R.layout.store_locator_list_item, parent, false);
                // The click listener is attached only when a row is inflated, and recycled rows
                // keep the one set at that time.
                view.itemClickListener = StoreLocatorItemClickListener;
            } else {
                view = (StoreLocatorListItem)convertView;
            }

            ArrayList<BusinessChain> businessChains = (ArrayList<BusinessChain>) getItem(position);
            if (businessChains != null) {
                view.setBusinessChains(businessChains);

            }

            return view;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }
    }

    /**
     * Tapping a chain inside a row starts that chain's business search.
     */
    StoreLocatorListItem.OnItemClickListener StoreLocatorItemClickListener = new StoreLocatorListItem.OnItemClickListener() {
        public void onItemClicked(BusinessChain businessChain)
        {
               launchSearchForChain(businessChain);
        }
    };

    @Override
    protected void updateResultsSummaryBar()
    {
        // The summary shows the fixed store-locator label instead of a search term.
        mSearchSummaryView.setText(mSearchKey);
        updateTitleLocation();
    }

    protected void loadDataIntoMap(){

        // Existing balloons are hidden and every overlay removed before rebuilding, so pins from
        // an earlier load do not remain.
        List<Overlay> listOfOverlays = mMapView.getOverlays();
        ListingsItemizedOverlay.hideAllBalloons(listOfOverlays);
        listOfOverlays.clear();

        if(getTotalNumberOfSearchResults() > 0){
            mPoints = new ArrayList<>(getTotalNumberOfSearchResults());
            Drawable pin = getResources().getDrawable(R.drawable.lg_map_pin_on_map);
            mItemizedOverlay = new ListingsItemizedOverlay(pin, mMapView);
            mItemizedOverlay.setListener(this);

            for (int i = 0; i < getTotalNumberOfSearchResults(); i++) {

                BusinessChain chain = mChains.get(i);
                // Chains whose nearest listing has no geoData get no pin and add no point to the
                // zoom set.
                if(chain.nearestListing.geoData != null){
                    ListingOverlayItem overlayItem = new ListingOverlayItemWithInfo(StoreLocator.this, chain.pinURL, chain);
                    mItemizedOverlay.addOverlay(overlayItem);
                    mPoints.add(overlayItem.getPoint());
                }
            }

            listOfOverlays.add(mItemizedOverlay);

            // The my-location overlay is added only when AppUtil.displayMyLocation allows it for
            // this overlay.
            if(AppUtil.displayMyLocation(mWPLocationManager, mItemizedOverlay))
                listOfOverlays.add(getMyLocationOverlay(getApplicationContext()));

            MapUtils.ZoomAndAnimateToPoints(mMapView, mPoints);
            clearMapPreviewAdjustTimer();

            // A one-shot updateMapForPreview task is scheduled after MAP_PREVIEW_ADJUST_TIMER only
            // when no timer is set.
            if (timer == null) {
                timer = new Timer();
                timer.schedule(new updateMapForPreview(), MAP_PREVIEW_ADJUST_TIMER);
            }
        }
    }

    @Override
    protected void resetResults() {
        // Returns paging to page one and clears the search id, so the next chain results count as
        // the first load.
        mDataPage = 1;
        mSearchID = null;
        // mChains starts null, so it is cleared only once chains have arrived.
        if (mChains != null) {
            mChains.clear();
        }
    }

    @Override
    public void launchSearchForChain(BusinessChain chain) {

        GeoLocation geoLocation = new GeoLocation();
        geoLocation.latitude = mBusinessSearchParams.latitude;
        geoLocation.longitude = mBusinessSearchParams.longitude;
        String locationDisplay = mBusinessSearchParams.where;
        // When the title bar exists, its location text replaces the raw where value shown by the
        // launched search.
        if (mTitleBar != null) {
            locationDisplay = mTitleBar.getLocationText();
        }

        try {
            Intent intent = BusinessSearchResults.CreateBusinessSearchResultsIntent(
                    getApplicationContext(),
                    chain.name,
                    geoLocation,
                    locationDisplay,
                    chain.id);
            UsageMonitor.registerUsage(getApplicationContext(), "bs_sl_rq");

            startActivity(intent);
        } catch (InputValidationException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void configDataAvailable(boolean success) {
        // The listener is cleared first, since reading the ids asks the provider again. Then the
        // chain search of page one runs on the UI thread with the ids that arrived.
        ServerConfigProvider.getInstance(getApplicationContext()).setServerConfigListener(null);
        runOnUiThread(new Runnable() {
            public void run() {
                mBusinessCatIds = ServerConfigProvider.getInstance(getApplicationContext()).getPopularCategoryIds();
                getData(1);
            }
        });
    }

}
