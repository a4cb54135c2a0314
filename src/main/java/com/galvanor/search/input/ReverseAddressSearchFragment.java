/*
 * Configures the shared search page for address lookups: the top field takes a street address and
 * the bottom field a location. The street from the last saved location fills the top field, when
 * one exists, while the page is set up and whenever the location changes. Submitting builds a
 * reverse-address results intent from both fields and records a usage event.
 */
package com.galvanor.search.input;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvanor.analytics.UsageMonitor;
import com.galvanor.search.InputValidationException;
import com.galvanor.search.R;
import com.galvanor.search.results.ReverseAddressSearchResults;
import com.galvanor.search.util.AppPreferenceUtil;
import com.galvanor.service.data.Location;

public class ReverseAddressSearchFragment extends SearchPageFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View pageView = super.onCreateView(inflater, container, savedInstanceState);
        mPageSearchType = SearchInputTabs.SearchType.ReverseAddress;
        setTopFieldHint( R.string.address );
        updateLocation();
        return pageView;
    }

    @Override
    public void onResume() {
        super.onResume();
        setBottomFieldTextWatcher(locationInputTextWatcher);
    }

    @Override
    protected Intent getSerachResultsIntent() throws InputValidationException {
        Intent intent = ReverseAddressSearchResults.CreateReverseAddressSearchResultsIntent(getApplicationContext(), getSearchText(), getLocationText());
        UsageMonitor.registerUsage(getApplicationContext(), "ra_rq");
        return intent;
    }

    @Override
    public void updateLocation() {
        // Prefills the street only when the top field is empty, so text the user typed is kept.
        // The base location update then runs in either case.
        if (mTopFieldEdit != null && TextUtils.isEmpty(mTopFieldEdit.getText())) {
            Location appLocation = AppPreferenceUtil.getInstance(getApplicationContext()).getLastLocationEntry();
            if (appLocation != null && !TextUtils.isEmpty(appLocation.street)) {
                mTopFieldEdit.setText(appLocation.street);
            }
        }
        super.updateLocation();
    }

    /**
     * Unlike updateLocation, this replaces the top field's text whenever the saved location has a
     * street, even if the user has typed something.
     */
    @Override
    public void onLocationUpdated() {
        if (mTopFieldEdit != null) {
            Location appLocation = AppPreferenceUtil.getInstance(getApplicationContext()).getLastLocationEntry();
            if (appLocation != null && !TextUtils.isEmpty(appLocation.street)) {
                mTopFieldEdit.setText(appLocation.street);
            }
        }
    }

    @Override
    public void onStop() {
        // Clears the action listener on the location field before the base stop runs, so the field
        // holds no listener reference while the page is stopped.
        if (mLocationActionEdit != null) {
            mLocationActionEdit.actionEditListener = null;
        }
        super.onStop();
    }
}
