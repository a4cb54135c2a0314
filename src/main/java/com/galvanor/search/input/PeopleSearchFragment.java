/*
 * Configures the shared search page for name searches: the top field takes a name and the bottom
 * field a location. Submitting turns the two fields into a people-results intent and records a
 * usage event.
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
import com.galvanor.search.results.PeopleSearchResults;

public class PeopleSearchFragment extends SearchPageFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View pageView = super.onCreateView(inflater, container, savedInstanceState);

        mPageSearchType = SearchInputTabs.SearchType.People;
        setTopFieldHint( R.string.name );
        updateLocation();

        return pageView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The location watcher is attached again on every resume.
        setBottomFieldTextWatcher(locationInputTextWatcher);
    }

    @Override
    protected Intent getSerachResultsIntent() throws InputValidationException {
        // If the input fails validation, the exception propagates before the usage event is
        // recorded.
        Intent intent = PeopleSearchResults.CreatePeopleSearchResultsIntent(getApplicationContext(), getSearchText(), getLocationText());
        UsageMonitor.registerUsage(getApplicationContext(), "ps_rq");
        return intent;
    }
}
