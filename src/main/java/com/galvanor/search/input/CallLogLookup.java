/*
 * Shows recent incoming call-log numbers that have no contact name, grouped under "recent" and
 * "past" header rows, and runs a reverse phone lookup on the one the user taps. Each onResume
 * rebuilds the list from the call log through populateUnidentifiedCalls and then merges in names
 * saved from earlier searches. Header rows live in the same list and map as real numbers, keyed by
 * their localized title and marked by a null callTime. A tap shows the wait dialog and starts the
 * lookup. The SearchListener callbacks close the dialog, store the found name under the normalized
 * number and open the results screen.
 */
package com.galvanor.search.input;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvanor.NativeIntegration;
import com.galvanor.search.InputValidationException;
import com.galvanor.search.R;
import com.galvanor.search.activity.About;
import com.galvanor.search.activity.HelpView;
import com.galvanor.search.activity.Preferences;
import com.galvanor.search.data.RecentResultsStore;
import com.galvanor.search.home.GalvanorSearchActivity;
import com.galvanor.search.results.RecentCalls;
import com.galvanor.search.results.RecentResults;
import com.galvanor.search.results.ReversePhoneSearchResults;
import com.galvanor.search.util.AppConfigUtil;
import com.galvanor.search.util.AppPreferenceUtil;
import com.galvanor.search.util.AppUtil;
import com.galvanor.search.widget.WPAdMarvelView;
import com.galvanor.service.PeopleSearch;
import com.galvanor.service.SearchConfig;
import com.galvanor.service.SearchListener;
import com.galvanor.service.data.Listing;
import com.galvanor.service.data.ListingBase;
import com.galvanor.service.data.Phone;
import com.galvanor.service.data.Result;
import com.galvanor.service.data.SearchResult;
import com.galvanor.ui.actionbar.IcsActionBar;
import com.galvanor.util.WPLog;
import com.galvanor.util.GalvanorUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class CallLogLookup extends Activity implements SearchListener<SearchResult> {

    /**
     * Call-log entries keyed by phone number, plus the header rows keyed by their header string;
     * the adapter resolves each row through this map.
     */
    private HashMap<String, CallLogInfo> mCallLogMap;
    /**
     * Row order for the list: numbers newest first, with header strings inserted at their section
     * boundaries.
     */
    private ArrayList<String> mCallLogs;
    /**
     * Display label per number, keyed by GalvanorUtil.numberWithoutLeading1 form so that "1" + ten
     * digits and ten digits match. It is created once in onCreate, so names found by lookups
     * survive each onResume rebuild.
     */
    private HashMap<String, String> mPhonesWithInfo;
    private static final int CALL_LOG_SIZE = 20;
    private CallLogListAdapter mCallLogListAdapter;
    private ListView mCallLogList;
    private PeopleSearch mSearch;
    private SearchConfig mSearchConfig;
    private ProgressDialog mWaitDialog;
    private WPAdMarvelView mWPAdMarvelView;
    private boolean mSubscriptionEnabled;
    //===========================================================
    // Activity
    //===========================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_log_lookup);

        IcsActionBar icsActionBar = (IcsActionBar) findViewById(R.id.call_log_ics_action_bar);

        AppUtil.setupActionBar(icsActionBar);
        icsActionBar.actionBarTitle.setText(R.string.unidentified_numbers);
        icsActionBar.setActionBarClickListener(new IcsActionBar.OnIcsActionBarClickListener() {
            @Override
            public void onIcsActionBarClick(View v, IcsActionBar.ActionElement actionElement) {
                if((actionElement == IcsActionBar.ActionElement.BackArrow) ||
                    actionElement == IcsActionBar.ActionElement.AppIcon) {
                    finish();
                }
            }
        });
        icsActionBar.populateDropDownMenu(this);

        mCallLogList = (ListView) findViewById(R.id.call_log_lookup_listView);
        mCallLogList.setOnItemClickListener(callLogListItemSelected);
        mCallLogList.setEmptyView(findViewById(R.id.call_log_empty_list_view));
        mWPAdMarvelView = (WPAdMarvelView) findViewById(R.id.call_log_ad_box);

        // The search client is built once from the app's search configuration and reused for every
        // row tap.
        mSearchConfig = AppConfigUtil.getSearchConfig(getApplicationContext());
        mSearch = new PeopleSearch(mSearchConfig);

        // Created here rather than in populateUnidentifiedCalls so that entries added by
        // searchSucceeded persist while this activity lives.
        mPhonesWithInfo = new HashMap<String, String>();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(mWPAdMarvelView != null) {
            mWPAdMarvelView.initAdMarvelView(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume because searchSucceeded uses it to choose the label when a listing
        // has no display name.
        mSubscriptionEnabled = AppUtil.isSubscriptionEnabled(getApplicationContext());
        populateUnidentifiedCalls();
        if(mWPAdMarvelView != null) {
            mWPAdMarvelView.resumeAdMarvelView(this);
            mWPAdMarvelView.requestAd("44756", null, this);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if(mWPAdMarvelView != null) {
            mWPAdMarvelView.pauseAdMarvelView(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(mWPAdMarvelView != null) {
            mWPAdMarvelView.closeAdMarvelView(this);
        }
    }

    void populateUnidentifiedCalls() {
        Cursor cur = null;
        try {
            ContentResolver cr = getContentResolver();
            // Selects every call type except outgoing that has no cached contact name, newest
            // first, so the first kept row is the most recent caller.
            cur = cr.query( CallLog.Calls.CONTENT_URI, null, "type!="+CallLog.Calls.OUTGOING_TYPE+" AND name IS NULL ", null, "date DESC");
            if ((cur != null)) {
                mCallLogMap = new HashMap<String, CallLogInfo>();
                mCallLogs = new ArrayList<String>();
                // The size check runs before each add, so the loop stops after 21 distinct numbers
                // have been kept (sizes 0 through 20 all pass).
                while (cur.moveToNext() && mCallLogMap.size()<= CALL_LOG_SIZE) {
                    CallLogInfo callLogInfo = new CallLogInfo();
                    callLogInfo.phoneNumber = cur.getString(cur.getColumnIndex(CallLog.Calls.NUMBER));
                    // Skips numbers shorter than 10 characters, numbers already seen (only the
                    // newest call per number is kept), and addresses containing "@".
                    if(callLogInfo.phoneNumber.length() < 10 ||
                            (mCallLogMap.containsKey(callLogInfo.phoneNumber)) ||
                            callLogInfo.phoneNumber.contains("@")) {
                        continue;
                    }
                    callLogInfo.callTime = new Date(cur.getLong(cur.getColumnIndex(CallLog.Calls.DATE)));
                    mCallLogMap.put(callLogInfo.phoneNumber, callLogInfo);
                    mCallLogs.add(callLogInfo.phoneNumber);
                }
            }
        } catch (Exception e) {
            // Any failure while reading is logged and the rows gathered so far are kept; the
            // finally block still closes the cursor.
            WPLog.e(getClass().getSimpleName(), "Exception encoutered while looking up number in contacts: " + e);
        } finally {
            if ( cur != null ) {
                cur.close();
            }
        }

        if (mCallLogs != null && !mCallLogs.isEmpty()) {
            // The list is sorted newest first, so checking only the first entry decides whether
            // any recent section exists.
            CallLogInfo firstInfo = mCallLogMap.get(mCallLogs.get(0));
            if (isRecentCaller(firstInfo.callTime)){
                String recentCallers = getString(R.string.recent_callers);
                mCallLogs.add(0, recentCallers);
                // Header rows get a CallLogInfo with a null callTime, which isEnabled and the
                // past-callers scan below use to tell them apart from real calls.
                CallLogInfo callLogInfo = new CallLogInfo();
                callLogInfo.phoneNumber = recentCallers;
                mCallLogMap.put(recentCallers,callLogInfo);
            }

            // Finds the first real call that is not recent and inserts the past header before it.
            // If the first call is already old, the header goes at index 0. If every call is
            // recent, no past header is added.
            int pastCallersPosition = -1;
            for(int i=0;i<mCallLogs.size();i++) {
                CallLogInfo callLogInfo = mCallLogMap.get(mCallLogs.get(i));
                if (callLogInfo != null && callLogInfo.callTime != null && !isRecentCaller(callLogInfo.callTime)) {
                    pastCallersPosition = i;
                    break;
                }
            }

            if (pastCallersPosition >= 0) {
                String pastCallers = getString(R.string.past_callers);
                mCallLogs.add(pastCallersPosition, pastCallers);
                CallLogInfo callLogInfo = new CallLogInfo();
                callLogInfo.phoneNumber = pastCallers;
                mCallLogMap.put(pastCallers,callLogInfo);
            }

            mCallLogListAdapter = new CallLogListAdapter();
            mCallLogList.setAdapter(mCallLogListAdapter);
        }

        populateKnownNumbersFromHistory();
    }

    /**
     * Fills mPhonesWithInfo from stored recent search results, so numbers the user has already
     * looked up show a name in the list. A full Listing contributes its primary phone and any
     * other listing its first phone.
     */
    private void populateKnownNumbersFromHistory() {
        ArrayList<Pair<String, ListingBase>> recentResults = RecentResultsStore.getInstance(getApplicationContext()).getRecentResults();
        for (Pair<String, ListingBase> pair : recentResults) {
            ListingBase listing = pair.second;
            Phone phone = null;
            if (listing instanceof Listing) {
                phone = ((Listing) listing).getPrimaryPhone();
            } else if (listing.phones != null && listing.phones.length > 0) {
                // just take first phone
                phone = listing.phones[0];
            }
            if (phone != null) {
                // The number is stored without a leading 1 to match the key form getView and
                // searchSucceeded use.
                String number = GalvanorUtil.numberWithoutLeading1(phone.number);
                String name = listing.getNameForDisplay(getString(R.string.no_name_found));
                mPhonesWithInfo.put(number, name);
            }
        }
    }

    /**
     * Treats a call as recent when it happened on or after local midnight of yesterday. The cutoff
     * is one day plus the seconds elapsed today. At 10:00, todayInSecond is 36000, so the cutoff
     * is 86400 + 36000 = 122400 s (34 h), reaching back to 00:00 yesterday.
     */
    private boolean isRecentCaller(Date callTime)
    {
        boolean recent = false;
        if (callTime != null) {
            long diff = System.currentTimeMillis()/1000 - callTime.getTime()/1000;
            Date current = new Date();
            long todayInSecond = current.getHours()*60*60 + current.getMinutes()*60 + current.getSeconds();
            if (diff < (1*24*60*60) + todayInSecond) {
                recent = true;
            }
        }
        return recent;
    }

    //===========================================================
    // Menu
    //===========================================================

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.whitepagessearch_menu, menu);
        if ( menu != null ) {
            MenuItem recentresults =  menu.findItem( R.id.menu_recent_results_item );
            recentresults.setVisible( true );
            MenuItem home =  menu.findItem( R.id.menu_home_item );
            home.setVisible( true );
            MenuItem help =  menu.findItem( R.id.menu_help_item );
            help.setVisible( true );
            MenuItem about =  menu.findItem( R.id.menu_about_item );
            about.setVisible( true );
            MenuItem settings =  menu.findItem( R.id.menu_settings_item );
            settings.setVisible( true );
            // Recent Calls is offered only when the device carries the embedded integration and
            // the user has enabled recent-call lookup in preferences.
            if(NativeIntegration.isDeviceWithEmbeddedGalvanorCode(getApplicationContext()) &&
                    AppPreferenceUtil.getInstance(getApplicationContext()).getRecentCallsLookupEnabled()) {
                MenuItem recentcalls = menu.findItem( R.id.menu_recent_calls_item );
                recentcalls.setVisible( true );
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        switch ( item.getItemId() ) {
            case R.id.menu_home_item:
                final Intent homeIntent = new Intent(this, GalvanorSearchActivity.class);
                startActivity(homeIntent);
                handled = true;
                break;
            case R.id.menu_recent_results_item:
                Intent recentResults = RecentResults.CreateRecentResultsIntent(getApplicationContext());
                startActivity(recentResults);
                handled = true;
                break;
            case R.id.menu_recent_calls_item:
                Intent recentCalls = RecentCalls.CreateRecentCallsIntent(getApplicationContext());
                startActivity(recentCalls);
                handled = true;
                break;
            case R.id.menu_help_item:
                final Intent helpIntent = new Intent(this, HelpView.class);
                startActivity(helpIntent);
                handled = true;
                break;
            case R.id.menu_about_item:
                final Intent aboutIntent = new Intent(this, About.class);
                startActivity(aboutIntent);
                handled = true;
                break;
            case R.id.menu_settings_item:
                final Intent preferences = new Intent(this, Preferences.class);
                startActivity(preferences);
                handled = true;
                break;

        }

        // Item ids not matched above fall through to the platform's default handling.
        if ( !handled ) {
            handled = super.onOptionsItemSelected( item );
        }

        return handled;
    }


    //===========================================================
    // Core Methods
    //===========================================================

    AdapterView.OnItemClickListener callLogListItemSelected = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

            // Header rows are disabled through isEnabled, so a click always lands on a real entry
            // with a phone number.
            CallLogInfo logInfo = (CallLogInfo)mCallLogListAdapter.getItem(position);

            showWaitDialog();
            // This activity is the listener, so one of the SearchListener callbacks below receives
            // the outcome. The dialog shown just before is dismissed in searchSucceeded or
            // searchFailed.
            mSearch.reversePhoneLookup(CallLogLookup.this, logInfo.phoneNumber, 1);
        }
    };

    //===========================================================
    // SearchListener
    //===========================================================

    @Override
    public void searchSucceeded(ArrayList<SearchResult> results) {
        cancelWaitDialog();

        // Only the first result and its first listing are used. The name is saved under that
        // listing's first phone number so the row can show it when the list is rebuilt on return.
        SearchResult result = results.get(0);
        if (result.listings != null && result.listings.length > 0) {
            Listing firstListing = result.listings[0];
            String number = firstListing.phones[0].number;
            if (!TextUtils.isEmpty(firstListing.displayName)) {
                mPhonesWithInfo.put(GalvanorUtil.numberWithoutLeading1(number), firstListing.displayName);
            } else if(mSubscriptionEnabled || firstListing.provider.equals("noPremiumData")) {
                mPhonesWithInfo.put(GalvanorUtil.numberWithoutLeading1(number), getApplicationContext().getString(R.string.purchase_no_name_found_title));
            } else if(firstListing.provider.equals("standard")){
                mPhonesWithInfo.put(GalvanorUtil.numberWithoutLeading1(number), getApplicationContext().getString(R.string.no_name_found));
            }

            try {
                // The results screen receives the full result list together with the number of the
                // first listing.
                Intent intent = ReversePhoneSearchResults.CreateReversePhoneSearchResultsIntent( getApplicationContext(), number, results );
                startActivity( intent );
            } catch (InputValidationException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void searchRequiresRefinement(ArrayList<Result> refinementSuggestions, int refinementType) {
    }

    @Override
    public void searchFailed(int errorCode, Exception e) {
        cancelWaitDialog();
    }


    /**
     * Show a progress bar.
     */
    public void showWaitDialog() {

        int titleResource = R.string.searching;

        if ( mWaitDialog == null ) {
            mWaitDialog = ProgressDialog.show(this, "", getString(titleResource), true);
            mWaitDialog.setCancelable(true);
            mWaitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
        } else {
            mWaitDialog.setMessage(getString(titleResource));
            mWaitDialog.show();
        }

    }

    /**
     * Stop the progress bar.
     */
    public void cancelWaitDialog() {

        if ( mWaitDialog != null ) {
            mWaitDialog.dismiss();
        }

    }



    /**
     * Reads rows straight from mCallLogs and mCallLogMap, so it must be created only after both
     * are filled. populateUnidentifiedCalls sets a new adapter each time it rebuilds them.
     */
    private class CallLogListAdapter extends BaseAdapter {


        public CallLogListAdapter() {

        }


        @Override
        public int getCount() {
            return mCallLogs.size();
        }

        @Override
        public Object getItem(int position) {
            return mCallLogMap.get( mCallLogs.get(position) );
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; clicks use the position instead.
            return 0;
        }

        @Override
        public boolean isEnabled(int position) {
            CallLogInfo logInfo = (CallLogInfo)getItem(position);
            return (logInfo != null && logInfo.callTime != null);
        }

        @Override
        public View getView( int position, View view, ViewGroup parent ) {

            View callLogItemView = view;
            ViewHolder viewHolder = null;

            // Uses the view-holder pattern: inflated views carry their child lookups in the tag,
            // and recycled views reuse them.
            if ( callLogItemView == null ) {

                LayoutInflater inflater = LayoutInflater.from(CallLogLookup.this);

                callLogItemView = inflater.inflate( R.layout.call_log_item, parent, false );

                viewHolder = new ViewHolder();

                viewHolder.ItemTitle = (TextView)callLogItemView.findViewById(R.id.call_log_number);
                viewHolder.ItemName = (TextView)callLogItemView.findViewById(R.id.call_log_name);
                viewHolder.ItemTime = (TextView)callLogItemView.findViewById(R.id.call_log_time);
                viewHolder.sectionDivider = callLogItemView.findViewById(R.id.call_log_section_divider);

                callLogItemView.setTag( viewHolder );

            }
            else {

                viewHolder = (ViewHolder)callLogItemView.getTag();

            }

            CallLogInfo logInfo = (CallLogInfo)getItem(position);

            // These resets are needed because a recycled view may previously have been drawn as a
            // header row with a grey background, visible divider and hidden time.
            viewHolder.ItemTime.setVisibility(View.VISIBLE);
            viewHolder.sectionDivider.setVisibility(View.GONE);
            callLogItemView.setBackgroundColor(0);

                // Header rows are recognised by comparing the stored number with the localized
                // header titles, the same strings used as their keys.
                if (logInfo.phoneNumber.equals(getString(R.string.recent_callers)) || logInfo.phoneNumber.equals(getString(R.string.past_callers))) {
                callLogItemView.setBackgroundColor(getResources().getColor(R.color.very_light_grey));
                viewHolder.ItemTitle.setText(logInfo.phoneNumber);
                viewHolder.ItemTime.setVisibility(View.INVISIBLE);
                viewHolder.sectionDivider.setVisibility(View.VISIBLE);
            } else {

                viewHolder.ItemTitle.setText( GalvanorUtil.formattedPhoneNumber(logInfo.phoneNumber) );

                if (mPhonesWithInfo.containsKey(GalvanorUtil.numberWithoutLeading1(logInfo.phoneNumber))) {
                    viewHolder.ItemName.setVisibility(View.VISIBLE);
                    String itemName = mPhonesWithInfo.get(GalvanorUtil.numberWithoutLeading1(logInfo.phoneNumber));
                    viewHolder.ItemName.setText(itemName);
                    // The purchase-prompt label is shown without the small icon. Any other stored
                    // name, including the no-name label, gets the icon.
                    if(itemName.equals(getApplicationContext().getString(R.string.purchase_no_name_found_title))) {
                        viewHolder.ItemName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    } else {
                        viewHolder.ItemName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_small_w_full_color, 0, 0, 0);
                    }
                } else {
                    viewHolder.ItemName.setVisibility(View.GONE);
                }
            }

            viewHolder.ItemTime.setText( getFormattedDate(logInfo.callTime));

            return callLogItemView;
        }

        private CharSequence getFormattedDate(Date callTime) {
            return AppUtil.getFormattedDate(CallLogLookup.this, callTime);
        }
    }

    private class ViewHolder
    {
        TextView ItemTitle;
        TextView ItemName;
        TextView ItemTime;
        View sectionDivider;
    }

    /**
     * A call-log row or header row. Headers hold their title in phoneNumber and leave callTime
     * null.
     */
    private class CallLogInfo
    {
        public String phoneNumber;
        public Date callTime;
    }

}
