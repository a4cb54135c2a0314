/*
 * Business tab of the search input screen. It sets its search type and hint when the view is
 * created, and attaches the query and location text watchers on each resume. It also builds the
 * intent that opens business search results, caching the search term as a suggestion along the
 * way.
 */
package com.galvanor.search.input;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvanor.analytics.UsageMonitor;
import com.galvanor.search.InputValidationException;
import com.galvanor.search.R;
import com.galvanor.search.data.autosuggest.BusinessSuggestion;
import com.galvanor.search.results.BusinessSearchResults;
import com.galvanor.search.util.AppPreferenceUtil;
import com.galvanor.service.data.Location;

public class BusinessSearchFragment extends SearchPageFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);
        // The base view must exist before its hint is set and the location is filled in, so these
        // steps follow super.onCreateView.
        mPageSearchType = SearchInputTabs.SearchType.Business;
        this.setTopFieldHint(R.string.business_name_category);
        this.updateLocation();
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Watchers are attached in onResume rather than at creation, so they are set again each
        // time the fragment returns to the foreground.
        setTopFieldTextWatcher(searchInputTextWatcher);
        setBottomFieldTextWatcher(locationInputTextWatcher);
    }

    @Override
    protected Intent getSerachResultsIntent() throws InputValidationException{

        Location lastLoc = AppPreferenceUtil
                .getInstance(getActivity().getApplicationContext())
                .getLastLocationEntry();

        // The term is cached only when the preference allows it and it is not already stored,
        // which keeps duplicate suggestions out.
        if (AppPreferenceUtil.getInstance(getApplicationContext()).getCacheSearchTermsEnabled() && !BusinessSuggestion.isSuggestionExisted(getActivity(), getSearchText())){
            BusinessSuggestion.addBusinessSuggestion(getActivity(), getSearchText());
        }

        // With no saved last location, null geo data is passed while the typed location text is
        // still sent. 0 is the default for the stored search type and location method.
        Intent intent = BusinessSearchResults.
                CreateBusinessSearchResultsIntent(getActivity().getApplicationContext(),
                        getSearchText(),
                        AppPreferenceUtil.getInstance(getActivity().getApplicationContext()).getLastBusinessSearchType(0),
                        lastLoc != null ? lastLoc.geoLocation : null,
                        getLocationText(),
                        AppPreferenceUtil.getInstance(getActivity().getApplicationContext()).getLastLocationMethod(0));
        UsageMonitor.registerUsage(getApplicationContext(), "bs_rq");
        return intent;
    }
}
