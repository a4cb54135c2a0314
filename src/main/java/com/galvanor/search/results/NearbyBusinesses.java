/*
 * Shows businesses near a given latitude and longitude, filtered by a category id list that starts
 * as the server's popular categories under the label "Popular". populateSearchParams copies the
 * coordinates from the intent into the search params and starts a reverse geocode. getSearchParams
 * adds the current category ids and sort type 0 for each request. Tapping the summary bar toggles
 * a category picker. Picking a different category resets the results, records a "bs_cat" usage
 * event and searches again. Opening or closing the drawer, or starting a scroll, hides the picker.
 */
package com.galvanor.search.results;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.galvanor.analytics.UsageMonitor;
import com.galvanor.search.InputValidationException;
import com.galvanor.search.R;
import com.galvanor.search.details.SearchResultDetailsBase;
import com.galvanor.search.util.ServerConfigProvider;
import com.galvanor.service.BusinessSearch;
import com.galvanor.service.data.BusinessCategory;

public class NearbyBusinesses
	extends BusinessSearchResults
	implements PickerCategoryList.ListItemSelectedListener {
	// Keys
	private static final String LATITUDE_KEY = "com.galvanor.ui.intent.LATITUDE_KEY";
	private static final String LONGITUDE_KEY = "com.galvanor.ui.intent.LONGITUDE_KEY";

	private String mBusinessCatIds;
	private String mSearchKey;
	
	private PickerCategoryList mCatPickerBox;
    private View mSliderContent;
	
	public static Intent CreateNearbyBusinessIntent(Context context,
			Double latitude, Double longitude) throws InputValidationException {
		// Null coordinates are rejected here with the invalid-location error, so the activity is
		// never started without them.
		if (latitude == null || longitude == null) {
			 throw new InputValidationException(
					 R.string.error_invalid_location,
					 "latitude or longitude was not valid");
		}

		Intent i = new Intent(context, NearbyBusinesses.class);
		i.putExtra(LATITUDE_KEY, latitude);
		i.putExtra(LONGITUDE_KEY, longitude);
		return i;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        ServerConfigProvider serverConfigProvider =
            ServerConfigProvider.getInstance(getApplicationContext());
        // The category ids and label are set before super.onCreate, so they are in place for any
        // search the base class starts during creation.
        String catid = serverConfigProvider.getPopularCategoryIds();
		
		mBusinessCatIds = catid;
		mSearchKey = "Popular";
		
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void populateSearchParams(Intent intent) {
        // NaN marks a missing extra. In that case the search params keep their earlier values and
        // no geocode is started.
        double latitude =
			intent.getDoubleExtra(LATITUDE_KEY, Double.NaN);
        double longitude =
			intent.getDoubleExtra(LONGITUDE_KEY, Double.NaN);

		if (Double.isNaN(latitude) || Double.isNaN(longitude)) {
			return;
		}

        mBusinessSearchParams.latitude = latitude;
        mBusinessSearchParams.longitude = longitude;

		// Start lookup of the address for the given location
		Location location = new Location("custom");
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		mWPGeoCoder.getAddressFromLocation(location);
	}
	
	@Override
	public void getData(int pageId) {
	    // Without category ids no request is made. The request is sent for mDataPage rather than
	    // for the pageId argument.
	    if (!TextUtils.isEmpty(mBusinessCatIds)) {
    	    super.getData(mDataPage);
    	    return;
	    }
	}

    @Override
    protected BusinessSearch.BusinessSearchParams getSearchParams() {
        // The category ids are written on every request, so a newly picked category applies to the
        // next search.
        mBusinessSearchParams.categoryID = mBusinessCatIds;
        mBusinessSearchParams.sortType = 0;
        return mBusinessSearchParams;
    }

	@Override
	protected void buildSubViews() {
		setTitle(getResources().getString(R.string.nearby_stores));

		mCatPickerBox = (PickerCategoryList) this.findViewById(R.id.search_results_categories_picker_box);
		mSliderContent = findViewById(R.id.content);
		
	    // The drop-down triangle on the right marks the summary text as a toggle for the category
	    // picker.
	    mSearchSummaryView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drop_down_triangle , 0);
	    mSearchSummaryView.setCompoundDrawablePadding(5);
	    mSearchSummaryView.setOnClickListener(categoryTitleClickListener);
		// The picker reports choices back through onItemSelected.
		mCatPickerBox.mListItemSelectedListener = NearbyBusinesses.this;
	}

	@Override
	protected void updateResultsSummaryBar() {
		mSearchSummaryView.setText(mSearchKey);
		updateTitleLocation();
	}

	@Override
	public void onDrawerOpened() {
	   super.onDrawerOpened();
		if (mCatPickerBox != null && mCatPickerBox.getVisibility() == View.VISIBLE)
			mCatPickerBox.setVisibility(View.GONE);
	}

	@Override
	public void onDrawerClosed() {
		super.onDrawerClosed();
		if (mCatPickerBox != null && mCatPickerBox.getVisibility() == View.VISIBLE)
			mCatPickerBox.setVisibility(View.GONE);
	}

	
    @Override
    public void onScrollStarted() {
        super.onScrollStarted();
        if (mCatPickerBox != null && mCatPickerBox.getVisibility() == View.VISIBLE)
            mCatPickerBox.setVisibility(View.GONE);
    }
	
	 @Override
	 public void onItemSelected(BusinessCategory category) {
        // Reselecting the current category does nothing; TextUtils.equals also treats two nulls as
        // equal.
        if (!TextUtils.equals(mBusinessCatIds, category.id)) {
            mSearchKey = category.name;
            mBusinessCatIds = category.id;
            resetResults();
            UsageMonitor.registerUsage(getApplicationContext(), "bs_cat");
            getData(mDataPage);
        }
	}

	 private View.OnClickListener categoryTitleClickListener = new View.OnClickListener() {
		 public void onClick(View v) {
			 toggleCategoryPickerList();
		 }
	 };

	 protected void toggleCategoryPickerList() {
		 if (mCatPickerBox != null) {
			if(mCatPickerBox.getVisibility()==View.GONE) {
				// When the picker is hidden, it is positioned before being shown. With the drawer
				// open, it sits at the drawer content's top. Otherwise it sits under the action
				// bar, with a height of the drawer minus the title bar plus the title shadow: 800
				// - 60 + 6 = 746.
				RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) mCatPickerBox.getLayoutParams();

				if (mDrawer.isOpened()) {
					lp.topMargin = mSliderContent.getTop()+mDrawer.getTop();
				} else {
					lp.topMargin = icsActionBar.getHeight();
					lp.height = mDrawer.getHeight()-mTitleBar.getHeight() + mTitleBar.findViewById(R.id.title_top_shadow).getHeight();
				}

				mCatPickerBox.setLayoutParams(lp);
				mCatPickerBox.displayPickList();
			} else {
				// A visible picker is simply hidden.
				mCatPickerBox.setVisibility(View.GONE);
			}

		 }
	 }	
	
	/**
	 * The list and the map both report the same fixed id.
	 */
	@Override
	protected String getListSiteId() {
		// The site id for the list of nearby businesses.
		return "48658";
	}
	
	@Override
	protected String getMapSiteId() {
		// The site id for the map of nearby businesses.
		return "48658";
	}

	@Override
	protected SearchResultDetailsBase.DetailsListingType getDetailsResultType() {
		return SearchResultDetailsBase.DetailsListingType.LISTING_TYPE_NEARBY_BUSINESSES;
	}

}
