/*
 * Shows a fixed set of people listings passed in through the intent instead of running a search,
 * reusing the people results screen with the details launcher and listing grouping turned off. A
 * DetailsListingType ordinal travels in the intent. It selects the screen title, the details
 * result type, and the site ids returned for the list, map and no-results views. On the map, all
 * listings are merged into one GroupedPeopleListing and drawn as a single pin.
 */
package com.galvanor.search.results;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.galvanor.search.R;
import com.galvanor.search.details.SearchResultDetailsBase;
import com.galvanor.search.overlay.ListingOverlayItem;
import com.galvanor.search.overlay.ListingOverlayItemWithInfo;
import com.galvanor.search.overlay.ListingsItemizedOverlay;
import com.galvanor.search.util.AppUtil;
import com.galvanor.service.data.Listing;
import com.galvanor.util.FormattingUtil;
import com.galvanor.util.MapUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MultiPeopleSearchResults extends PeopleSearchResults {
    private static final String MULTI_LISTINGS_KEY = "multiListingsKey";
    
        
    private ArrayList<Listing> mMultiListings;
    
    private SearchResultDetailsBase.DetailsListingType mResultType;
    
    /**
     * The listings and the result type's ordinal travel in the intent. onCreate turns the ordinal
     * back into a DetailsListingType.
     */
    public static Intent CreateMultiPeopleSearchResultsIntent(Context context,
                                                              ArrayList<Listing> listings,
                                                              SearchResultDetailsBase.DetailsListingType resultType) {
        Intent intent = new Intent(context, MultiPeopleSearchResults.class);
        intent.putParcelableArrayListExtra(MULTI_LISTINGS_KEY, listings);
        intent.putExtra("com.galvanor.search.LISTING_DETAILS_TITLE", resultType.ordinal());
        return intent;
    }

    public MultiPeopleSearchResults() {
        super();
        // Both inherited flags are turned off because the listings are a fixed set given by the
        // caller.
        enableDetailsLauncher = false;
        groupListings = false;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The type is read before super.onCreate so that overrides which use it, such as
        // buildSubViews, already see it if the base class calls them during creation. A missing
        // extra falls back to the people-search type.
        mResultType = SearchResultDetailsBase.DetailsListingType.valueOf(getIntent().getIntExtra(
                "com.galvanor.search.LISTING_DETAILS_TITLE",
                SearchResultDetailsBase.DetailsListingType.LISTING_TYPE_PEOPLE_SEARCH.ordinal()));
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void parseIncomingData(Intent intent) {
        // Get data from Intent
        mMultiListings = intent.getParcelableArrayListExtra(MULTI_LISTINGS_KEY);
        
        // A missing listing array counts as zero results.
        final int numResults = mMultiListings != null ? mMultiListings.size() : 0;
        
        final Listing[] listingArr = new Listing[numResults];
        // The array is sized to the list, so toArray fills it in place before the results are
        // copied.
        copyResults(mMultiListings.toArray(listingArr));
        setTotalNumberOfSearchResults(numResults);
        
        // Retrieve search location from first listing
        if (mMultiListings != null && !mMultiListings.isEmpty()) {
            final Listing firstListing = mMultiListings.get(0);
            
            // The search location text comes from the first listing's street, city and state. If
            // that listing has no address, mSearchWhere keeps its previous value.
            if (firstListing.address != null) {
                mSearchWhere = FormattingUtil.getShortenedAddress(firstListing.address.street,
                                                                  firstListing.address.city,
                                                                  firstListing.address.state);
            }
            // The name set is created on first use, and every display name is added to it;
            // repeated names collapse to one entry.
            if (mListingsNameSet == null) {
                mListingsNameSet = new HashSet<String>(mMultiListings.size());
            }
            for (Listing listing : mMultiListings) {
                mListingsNameSet.add(listing.displayName);                
            }
        }
        
        // The summary is set from the total just stored, and then the view is refreshed.
        updateSearchResults(getTotalNumberOfSearchResults(), mSearchName, mSearchWhere, 0, null);
        updateView(true);       
    }

    @Override
    protected void buildSubViews() {
        super.buildSubViews();
        setTitle(getResources().getString(mResultType.getResourceId()));
    }
    
    @Override
    protected String getListSiteId() {
        // Two result types get their own fixed id; every other type uses the parent's id.
        switch (mResultType) {
        case LISTING_TYPE_REVERSE_ADDRESS:
            return "44534";
        case LISTING_TYPE_NEARBY_PEOPLE:
            return  "48539";
        default:
            return super.getListSiteId();
        }        
    }
    

    @Override
    protected String getMapSiteId() {
        switch (mResultType) {
        case LISTING_TYPE_REVERSE_ADDRESS:
            return "44534";
        case LISTING_TYPE_NEARBY_PEOPLE:
            return  "48539";
        default:
            return super.getMapSiteId();
        }        
    }
    
    @Override
    protected String getNoResultsSiteId() {
        // Only the reverse-address type gets its own no-results id.
        switch (mResultType) {
        case LISTING_TYPE_REVERSE_ADDRESS:
            return "44530";
        default:
            return super.getNoResultsSiteId();
        }        
    }
    
    @Override
    protected SearchResultDetailsBase.DetailsListingType getDetailsResultType() {
        return mResultType;
    }

    @Override
    protected void updateResultsSummaryBar() {
        // The available result count both selects the plural form and fills the number.
        mSearchSummaryView.setText(String.format(getResources().getQuantityString(
                                                     R.plurals.listings_count,
                                                     getNumberOfAvailableSearchResults(),
                                                     getNumberOfAvailableSearchResults())));
    }
    
    @Override
    protected void loadDataIntoMap() {
        MapView mapView = mMapView;
        List<Overlay> mapOverlays = mapView.getOverlays();

        // Balloons are hidden before the overlays are cleared, so no popup is left tied to a
        // removed overlay.
        ListingsItemizedOverlay.hideAllBalloons(mapOverlays);
        mapOverlays.clear();

        if (getTotalNumberOfSearchResults() > 0) {
            ArrayList<GeoPoint> points = new ArrayList<GeoPoint>(1);

            Drawable defaultDrawable =
                getResources().getDrawable(R.drawable.lg_map_pin_on_map);
            mItemizedOverlay =
                new ListingsItemizedOverlay(defaultDrawable, mMapView);
            mItemizedOverlay.setListener(this);

            // All passed listings go into one group. The group takes its geo data from the first
            // listing, so the map shows at most one pin, labelled "1".
            GroupedPeopleListing listing = new GroupedPeopleListing();
            for (int i = 0; i < mMultiListings.size(); i ++)
                listing.add(mMultiListings.get(i));

            // Make sure we overlay only the listings with geodata
            if (listing != null && !isListingPremium(listing) &&
                listing.geoData != null) {
                ListingOverlayItem overlayItem =
                    new ListingOverlayItemWithInfo(this, listing,
                                                   String.valueOf(1));

                mItemizedOverlay.addOverlay(overlayItem);
                points.add(overlayItem.getPoint());

                mapOverlays.add(mItemizedOverlay);

                // Show my location if possible 
                if (AppUtil.displayMyLocation(mWPLocationManager, mItemizedOverlay))
                  mapOverlays.add(getMyLocationOverlay(getApplicationContext()));

                // Zooms and centres on the single collected point.
                MapUtils.ZoomAndAnimateToPoints(mapView, points);
            }
        }
    }
    
}
