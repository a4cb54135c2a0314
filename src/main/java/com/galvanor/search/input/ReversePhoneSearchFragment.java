/*
 * Configures the shared search page for phone-number lookups: a single top field with phone input,
 * the bottom field hidden, and a visible bar that opens the call-log picker. Submitting builds a
 * reverse-phone results intent from the typed number alone and records a usage event.
 */
package com.galvanor.search.input;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvanor.analytics.UsageMonitor;
import com.galvanor.search.InputValidationException;
import com.galvanor.search.R;
import com.galvanor.search.results.ReversePhoneSearchResults;

public class ReversePhoneSearchFragment extends SearchPageFragment {

    private TextView mCallLogGoBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View pageView = super.onCreateView(inflater, container, savedInstanceState);
        mPageSearchType = SearchInputTabs.SearchType.ReversePhone;
        setTopFieldHint( R.string._10_digit_phone_number );
        // Phone input type brings up the dial-style keyboard, and hiding the bottom field leaves
        // the number as the only input.
        setTopFieldInputType(InputType.TYPE_CLASS_PHONE);
        displayBottomField(false);

        pageView.findViewById(R.id.seach_call_log_bar_shadow).setVisibility(View.VISIBLE);
        mCallLogGoBar = (TextView) pageView.findViewById(R.id.seach_call_log_bar);
        mCallLogGoBar.setOnClickListener(callLogGoClickListener);
        mCallLogGoBar.setVisibility(View.VISIBLE);
        // Adds 15 pixels of top padding to the query area below the call-log bar.
        pageView.findViewById(R.id.search_query).setPadding(0,15,0,0);
        return pageView;
    }

    private View.OnClickListener callLogGoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Opens CallLogLookup, where picking a number runs its own reverse lookup and opens
            // the results from there.
            Intent intent = new Intent(getApplicationContext(), CallLogLookup.class);
            startActivity(intent);
        }
    };

    @Override
    protected Intent getSerachResultsIntent() throws InputValidationException {
        // Only the typed number is passed, because this page hides the location field.
        Intent intent = ReversePhoneSearchResults.CreateReversePhoneSearchResultsIntent(getApplicationContext(), getSearchText());
        UsageMonitor.registerUsage(getApplicationContext(), "rp_rq");
        return intent;
    }
}
