/*
 * Lists people near a coordinate pair, asking mSearch for nearby people page by page with a radius
 * of zero. parseIncomingData stores the coordinates from the intent, starts a reverse geocode of
 * that location and requests mDataPage. searchAgainAtLocation replaces the coordinates with a map
 * point, clears all results and searches again. The summary bar shows the count of available
 * results.
 */
package com.galvanor.search.results;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import com.google.android.maps.GeoPoint;
import com.galvanor.search.InputValidationException;
import com.galvanor.search.R;
import com.galvanor.search.details.SearchResultDetailsBase;

public class NearbyPeople extends PeopleSearchResults {
    // Static fields
    private static final double DEFAULT_RADIUS = 0.;
	
    private static final String LATITUDE_KEY = "com.galvanor.ui.intent.LATITUDE_KEY";
    private static final String LONGITUDE_KEY= "com.galvanor.ui.intent.LONGITUDE_KEY";
    
    // Member fields
    private Double mSearchLatitude;
    private Double mSearchLongitude;
	
    public static Intent CreateNearbyPeopleIntent(Context context,
                                                  Double latitude,
                                                  Double longitude) throws InputValidationException {
        // Null coordinates are rejected with the invalid-location error before an intent is built.
        if (latitude == null || longitude == null) {
            throw new InputValidationException(R.string.error_invalid_location,
                                               "latitude or longitude was not valid");
        }
		
        Intent i = new Intent(context, NearbyPeople.class);
        i.putExtra(LATITUDE_KEY, latitude);
        i.putExtra(LONGITUDE_KEY, longitude);
        return i;
    }
	
    public NearbyPeople() {
        // Turns on the inherited search-again flag for this screen.
        enableSearchAgain = true;
    }
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	
    /**
     * Parse out the latitude and longitude and start the search.
     */
    @Override
    protected void parseIncomingData(Intent intent) {
        // A missing extra is read as NaN.
        mSearchLatitude = intent.getDoubleExtra(LATITUDE_KEY, Double.NaN);
        mSearchLongitude = intent.getDoubleExtra(LONGITUDE_KEY, Double.NaN);
		
        // Start lookup of the address for the given location
        Location location = new Location("custom");
        location.setLatitude(mSearchLatitude);
        location.setLongitude(mSearchLongitude);
        // The address lookup runs alongside the people search that getData starts next.
        mWPGeoCoder.getAddressFromLocation(location);
        
        getData(mDataPage);
    }
	
    @Override
    protected void buildSubViews() {
        super.buildSubViews();
        setTitle(getResources().getString(R.string.nearby_people));
    }
    
    @Override
    protected SearchResultDetailsBase.DetailsListingType getDetailsResultType() {
        return SearchResultDetailsBase.DetailsListingType.LISTING_TYPE_NEARBY_PEOPLE;
    }
    
    /**
     * Summary bar shows number of all available results.
     */
    @Override
    protected void updateResultsSummaryBar() {
        mSearchSummaryView.setText(String.format(getResources().getQuantityString(
                                                     R.plurals.listings_count,
                                                     getNumberOfAvailableSearchResults(),
                                                     getNumberOfAvailableSearchResults())));
        updateTitleLocation();
    }
	
    /**
     * Total reset of the results.
     */
    protected void resetResults() {
        // The page goes back to 1, so the next getData shows the wait dialog. The listings, their
        // keys and both counters are cleared so old results do not mix with new ones.
        mDataPage = 1;
        mListings.clear();
        mListingKeys.clear();
        totalIndividualListingsCount = 0;
        mPremiumListingCount = 0;
    }
	
    @Override
    protected void searchAgainAtLocation(GeoPoint location) {
        // A null point is ignored and the current results are kept.
        if (location == null)
            return;
		
        super.searchAgainAtLocation(location);
        resetResults();
		
        // The point stores micro-degrees: 47600000 / 1E6 gives 47.6.
        mSearchLatitude = (location.getLatitudeE6() / 1E6);
        mSearchLongitude = (location.getLongitudeE6() / 1E6);
        
        getData(mDataPage);
    }
	
    /**
     * Get the data from the server.
     */
    @Override
    public void getData(int pageNum) {
        // No request is sent while another is active. The wait dialog appears only for page 1, not
        // for later pages.
        if (!mSearch.requestActive()) {
            if (pageNum == 1)
                showWaitDialog();
		    
            mSearch.findNearbyPeople(this, mSearchLatitude, mSearchLongitude,
                                     DEFAULT_RADIUS, pageNum);
        }
    }
	
    /**
     * The list and the map both report the same fixed id.
     */
    @Override
    protected String getListSiteId() {
        // The site id for the list of nearby people.
        return "48539";
    }
	
    @Override
    protected String getMapSiteId() {
        // The site id for the map of nearby people.
        return "48539";
    }
}
