/*
 * An Android activity that lists recent calls loaded from a local store and tops the list with a
 * subscription header chosen from a license check. onCreate loads the calls and their timestamps,
 * starts an asynchronous license lookup and registers a broadcast receiver that reloads the lists
 * whenever the store signals an update. Every license callback posts work to mHandler, which adds
 * or skips the header, refreshes the view and may show a trial dialog. While the header is
 * present, mHeaderOffset shifts list positions so that taps still map to the right call.
 */
package com.galvanor.search.results;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galvanor.analytics.UsageMonitor;
import com.galvanor.search.R;
import com.galvanor.search.activity.About;
import com.galvanor.search.activity.HelpView;
import com.galvanor.search.activity.PaymentWindow;
import com.galvanor.search.activity.Preferences;
import com.galvanor.search.data.RecentResultsStore;
import com.galvanor.search.details.PersonListingDetails;
import com.galvanor.search.details.SearchResultDetailsBase;
import com.galvanor.search.home.GalvanorSearchActivity;
import com.galvanor.search.input.SearchInputTabs;
import com.galvanor.search.results.view.RecentCallsItemView;
import com.galvanor.search.util.AppConfigUtil;
import com.galvanor.search.util.AppPreferenceUtil;
import com.galvanor.search.widget.SimpleDialog;
import com.galvanor.service.LicenseUtil;
import com.galvanor.service.SearchConfig;
import com.galvanor.service.SearchListener;
import com.galvanor.service.data.LicenseResult;
import com.galvanor.service.data.Listing;
import com.galvanor.service.data.ListingBase;
import com.galvanor.service.data.Result;
import com.galvanor.util.LibPreferenceUtil;
import com.galvanor.util.WPLog;

import java.util.ArrayList;

public class RecentCalls extends SearchResultsBase {

  private static final String TAG = "RecentCalls";
  /**
   * Created in onCreate, so runnables posted to it run on the UI thread that owns the list view.
   */
  private Handler mHandler;
  /**
   * Kept parallel to mRecentCallsTimeStamps; getView reads both lists at the same position.
   */
  private ArrayList<ListingBase> mRecentCalls;
  private ArrayList<String> mRecentCallsTimeStamps;
  private ListAdapter mListAdapter;
  private View mListHeader;
  /**
   * Is 1 while the subscription header is attached and 0 otherwise; getListingAt subtracts it from
   * list positions.
   */
  private int mHeaderOffset = 0;
  private SearchConfig mSearchConfig;
  private LicenseUtil mLicenseUtil;
  /**
   * Request code for the payment window, matched again in onActivityResult.
   */
  protected static final int PURCHASE_REQUEST = 0;
  private LicenseResult mLicenseResult;
  /**
   * Counted in seconds, because license expiry is compared against the current time divided by
   * 1000.
   */
  private static final long ONE_DAY_SUBSCRIPTION = 86400;
  /**
   * 30 × 86400 = 2,592,000 seconds; the header appears once less time than this remains.
   */
  private static final long THIRTY_DAY_SUBSCRIPTION = 30 * ONE_DAY_SUBSCRIPTION;
  private RecentCallsDBUpdateListener mDBUpdateListener;
  /**
   * Broadcast action that makes RecentCallsDBUpdateListener reload the lists.
   */
  private static final String UPDATE_RECENT_CALLS_DB_DETECTED = "com.galvanor.search.results.RECENT_CALLS";
  /**
   * The pair returned by the store, kept so that updateBackgroundText can check whether it holds
   * any calls.
   */
  private Pair<ArrayList<ListingBase>, ArrayList<String>> mStoreResults;

  public static Intent CreateRecentCallsIntent(Context context) {
    Intent intent = new Intent(context, RecentCalls.class);
    return intent;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    UsageMonitor.registerUsage(getApplicationContext(), "pv_ch");
    mHandler = new Handler();
    setTitle(getResources().getString(R.string.recent_calls));

    // track last viewed time
    LibPreferenceUtil.getInstance(getApplicationContext()).setLastRecentCallsView(System.currentTimeMillis());

    // The store returns both lists in one pair, which are cast and unpacked into the two fields
    // below.
    mStoreResults = RecentResultsStore.getInstance(getApplicationContext()).getRecentCalls();
    mRecentCalls = (ArrayList<ListingBase>)mStoreResults.first;
    mRecentCallsTimeStamps = (ArrayList<String>)mStoreResults.second;
    WPLog.d(TAG, mRecentCalls.size() + " calls in history");
    for (ListingBase listing : mRecentCalls) {
      WPLog.d(TAG, "Name:" + listing.displayName);
    }

    // The license lookup is built from the app's search configuration.
    mSearchConfig = AppConfigUtil.getSearchConfig(getApplicationContext());
    mLicenseUtil = new LicenseUtil(mSearchConfig);

    // Starts the asynchronous license check; the list is refreshed only once a callback posts back
    // through mHandler.
    checkSubscription();
    // Create a new filter for the broadcast intent
    IntentFilter broadcastFilter = new IntentFilter(UPDATE_RECENT_CALLS_DB_DETECTED);
    // Create a receiver that will handle the broadcast intent
    mDBUpdateListener = new RecentCallsDBUpdateListener();
    // Register the broadcast receiver
    registerReceiver(mDBUpdateListener, broadcastFilter);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    unregisterReceiver(mDBUpdateListener);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Remove the subscription header if the user canceled the upsell dialog
    if (requestCode == RecentCalls.PURCHASE_REQUEST) {
      if (resultCode == Activity.RESULT_CANCELED) {
        removeSubscriptionHeaderHandler();
      }
    }
  }

  /**
   * Shows at most one dialog: a welcome for an unexpired license of type 1, otherwise an expiry
   * notice when the result is expired. Each dialog is keyed by its own string in
   * shouldShowDialogForType.
   */
  private void showReminderDialogIfNeeded() {
    if (mLicenseResult != null) {
      if (mLicenseResult.license != null && mLicenseResult.license.getLicenseType() == 1
          && (!mLicenseResult.isExpired)) {
        if (SimpleDialog.shouldShowDialogForType(RecentCalls.this, "trial_welcome_message_shown")) {
          SimpleDialog dlg = new SimpleDialog(RecentCalls.this, "trial_welcome_message_shown");
          dlg.setResourceStrings(R.string.trial_welcome_dialog_title, R.string.trial_welcome_dialog_text, R.string.trial_welcome_dialog_dismiss);
          dlg.show();
        }
      } else if (mLicenseResult.isExpired) {
        if (SimpleDialog.shouldShowDialogForType(RecentCalls.this, "trial_expired_message_shown")) {
          SimpleDialog dlg = new SimpleDialog(RecentCalls.this, "trial_expired_message_shown");
          dlg.setResourceStrings(R.string.trial_expired_dialog_title, R.string.recent_calls_upsell, R.string.trial_expired_dialog_dismiss);
          dlg.show();
        }
      }
    }
  }

  /**
   * Resets mLicenseResult so that only a successful lookup sets it; on refinement or failure it
   * stays null and the posted runnable takes its no-license branch. All three callbacks cancel the
   * wait dialog.
   */
  private void checkSubscription() {
    showWaitDialog();
    mLicenseResult = null;
    mLicenseUtil.getLicenseStatus(new SearchListener<LicenseResult>() {
      @Override
      public void searchSucceeded(ArrayList<LicenseResult> results) {
        WPLog.d(TAG, "checkSubscription.searchSucceeded()");
        // Only the first result of the lookup is used.
        mLicenseResult = results.get(0);
        updateSubscriptionHeaderHandler();
        cancelWaitDialog();
      }

      @Override
      public void searchRequiresRefinement(ArrayList<Result> refinementSuggestions, int refinementType) {
        WPLog.d(TAG, "checkSubscription.searchRequiresRefinement()");
        updateSubscriptionHeaderHandler();
        cancelWaitDialog();
      }

      @Override
      public void searchFailed(int errorCode, Exception e) {
        WPLog.d(TAG, "checkSubscription.searchFailed()");
        WPLog.d(TAG, Integer.toString(errorCode));
        WPLog.d(TAG, e.toString());
        updateSubscriptionHeaderHandler();
        cancelWaitDialog();
      }
    });
  }

  private void updateSubscriptionHeader() {
    // expirationDate is in seconds; with an expiry 100,000 seconds ahead, diff is 100000.
    long diff = mLicenseResult.expirationDate - (System.currentTimeMillis() / 1000);
    // Rounds partial days up: 100000 / 86400 ≈ 1.16 gives 2 days.
    int day = (int) Math.ceil(diff / 86400.0);
    // The header is shown for a known license that is not of type 3 and has under thirty days
    // left, or for any expired result.
    if ((mLicenseResult != null && mLicenseResult.license != null &&
        mLicenseResult.license.getLicenseType() != 3 &&
        THIRTY_DAY_SUBSCRIPTION > diff) || mLicenseResult.isExpired) {
      // The offset is set before the header is added so position lookups match the new layout.
      mHeaderOffset = 1;
      mListHeader = getLayoutInflater().inflate(R.layout.recent_calls_header, null, false);
      TextView message = (TextView) mListHeader.findViewById(R.id.recent_calls_upsell);
      message.setText(LibPreferenceUtil.getInstance(getApplicationContext()).getLifetimeUpsellMessage(getResources().getString(R.string.recent_calls_upsell)));
      // Added as a non-selectable header, so only its own click listener reacts to taps.
      getListView().addHeaderView(mListHeader, null, false);
      TextView mStatus = (TextView) mListHeader.findViewById(R.id.recent_calls_subscription_status);
      // An expired license shows a red notice on light yellow; otherwise the remaining day count
      // goes on light grey.
      if (mLicenseResult.isExpired == true) {
        mStatus.setText(R.string.recent_calls_subscription_expired);
        mStatus.setTextColor(getResources().getColor(R.color.red));
        mListHeader.setBackgroundColor(getResources().getColor(R.color.light_yellow));
      } else {
        mStatus.setText(String.format(getString(R.string.recent_calls_subscription), Integer.toString(day)));
        mStatus.setTextColor(getResources().getColor(R.color.blue_text));
        mListHeader.setBackgroundColor(getResources().getColor(R.color.very_light_grey));
      }

      mListHeader.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          Intent paymentIntent = PaymentWindow.getPaymentWindowIntent(RecentCalls.this, null, null,
                                                                      PaymentWindow.PurchaseType.MonthlySubscription);
          // The result comes back to onActivityResult under PURCHASE_REQUEST.
          startActivityForResult(paymentIntent, RecentCalls.PURCHASE_REQUEST);
        }
      });
    }
    // Runs whether or not a header was added, so the list is refreshed either way.
    updateBackgroundText();
    updateView(true);
  }

  private void removeSubscriptionHeader() {
    // With the header gone, list positions map straight to items again.
    mHeaderOffset = 0;
    getListView().removeHeaderView(mListHeader);
    updateBackgroundText();
    updateView(false);
  }

  public ListingBase getListingAt(int index) {
    ListAdapter adapter = getListAdapter();
    // With the header present, tapping list position 3 reads adapter item 2.
    Listing listing = (Listing) adapter.getItem(index - mHeaderOffset);
    return listing;
  }

  @Override
  public boolean isListingPremium(ListingBase listing) {
    // No recent-call listing is treated as premium.
    return false;
  }

  public ListAdapter getListAdapter() {
    // Built lazily, once, and reused afterwards.
    if (mListAdapter == null) {
      mListAdapter = new RecentCallsAdapter();
    }
    return mListAdapter;
  }

  @Override
  public void getData(int page) {
    // data uses local store
  }

  @Override
  public int getNumberOfAvailableSearchResults() {
    int availableResults = 0;
    if (mRecentCalls != null) {
      // The count is capped by a preference: 40 stored calls with a maximum of 25 shows 25.
      availableResults = Math.min(mRecentCalls.size(), AppPreferenceUtil.getInstance(getApplicationContext()).getMaxRecentCallsToDisplay());
    }
    return availableResults;
  }

  public void headerSearchClicked() {
    Intent searchIntent = SearchInputTabs.getSearchInputIntent(this, SearchInputTabs.SearchType.ReversePhone, null, null);
    // FLAG_ACTIVITY_CLEAR_TOP brings an existing search activity forward and clears the activities
    // above it.
    searchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(searchIntent);
  }

  public void launchDetailsForListing(ListingBase listing, int position) {
    // Recent calls open as reverse-phone person details; the listing is cast to Listing.
    Intent intent = PersonListingDetails.CreatePersonListingDetailsIntent(getApplicationContext(), SearchResultDetailsBase.DetailsListingType.LISTING_TYPE_REVERSE_PHONE, (Listing) listing);
    startActivity(intent);
  }

  /**
   * Posting moves the view work onto the UI thread. Without a license result there is no header,
   * so only the background text and the list are refreshed.
   */
  private void updateSubscriptionHeaderHandler() {
    mHandler.post(new Runnable() {
      public void run() {
        if (mLicenseResult != null) {
          updateSubscriptionHeader();
          showReminderDialogIfNeeded();
        } else {
          updateBackgroundText();
          updateView(true);
        }
      }
    });
  }

  /**
   * Posted through the handler for the same reason as updateSubscriptionHeaderHandler.
   */
  private void removeSubscriptionHeaderHandler() {
    mHandler.post(new Runnable() {
      public void run() {
        removeSubscriptionHeader();
      }
    });
  }

  /**
   * After clearing incoming calls, both lists are reloaded from the store instead of being emptied
   * locally, so the view shows whatever the store still holds.
   */
  private void clearAll() {
    // clear all incoming calls
    RecentResultsStore.getInstance(getApplicationContext()).clearIncomingCalls();
    mStoreResults = RecentResultsStore.getInstance(getApplicationContext()).getRecentCalls();
    mRecentCalls = (ArrayList<ListingBase>)mStoreResults.first;
    mRecentCallsTimeStamps = (ArrayList<String>)mStoreResults.second;
    updateBackgroundText();
    updateView(false);
  }

  private void updateBackgroundText() {
    // Sets the empty-list message only when the store returned no calls; it never clears a message
    // set earlier.
    if (mStoreResults != null && mStoreResults.first.size() == 0) {
      showResults(getString(R.string.no_recent_calls));
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.whitepagessearch_menu, menu);
    if (menu != null) {
      MenuItem home = menu.findItem(R.id.menu_home_item);
      home.setVisible(true);
      MenuItem recentresults = menu.findItem(R.id.menu_recent_results_item);
      recentresults.setVisible(true);
      MenuItem help = menu.findItem(R.id.menu_help_item);
      help.setVisible(true);
      MenuItem about = menu.findItem(R.id.menu_about_item);
      about.setVisible(true);
      MenuItem settings = menu.findItem(R.id.menu_settings_item);
      settings.setVisible(true);
      // The clear item is made visible only when there are calls to clear.
      if (mRecentCalls != null && !mRecentCalls.isEmpty()) {
        MenuItem clearall = menu.findItem(R.id.menu_clear_item);
        clearall.setVisible(true);
      }
    }
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = true;
    switch (item.getItemId()) {
    case R.id.menu_home_item:
      Intent homeIntent = new Intent(this, GalvanorSearchActivity.class);
      startActivity(homeIntent);
      break;
    case R.id.menu_recent_results_item:
      Intent recentResults = RecentResults.CreateRecentResultsIntent(getApplicationContext());
      startActivity(recentResults);
      break;
    case R.id.menu_clear_item:
      clearAll();
      // Hides the clear item once the list has been emptied.
      item.setVisible(false);
      break;
    case R.id.menu_help_item:
      Intent helpIntent = new Intent(this, HelpView.class);
      startActivity(helpIntent);
      break;
    case R.id.menu_about_item:
      Intent aboutIntent = new Intent(this, About.class);
      startActivity(aboutIntent);
      break;
    case R.id.menu_settings_item:
      Intent preferences = new Intent(this, Preferences.class);
      startActivity(preferences);
      break;
    default:
      // Items this activity does not handle go to the superclass.
      result = super.onOptionsItemSelected(item);
      break;
    }
    return result;
  }

  /**
   * Reads the outer class's lists directly, so reloading those fields changes what the adapter
   * shows.
   */
  private class RecentCallsAdapter extends BaseAdapter {

    @Override
    public int getCount() {
      // Uses the capped count, so positions beyond the display limit are never requested.
      return getNumberOfAvailableSearchResults();
    }

    @Override
    public Object getItem(int position) {
      return (mRecentCalls != null) ? mRecentCalls.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
      return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      RecentCallsItemView view;
      if (convertView == null) {
        view = (RecentCallsItemView) getLayoutInflater().inflate(R.layout.recent_calls_item, parent, false);
      } else {
        view = (RecentCallsItemView) convertView;
      }
      // The timestamp at the same position belongs to this call; the expired flag is passed along
      // to the item view.
      view.setListing((Listing) getItem(position), (String) mRecentCallsTimeStamps.get(position), mLicenseResult.isExpired);
      return view;
    }

    @Override
    public int getViewTypeCount() {
      // Every row uses the single recent_calls_item layout, so any recycled view can be reused.
      return 1;
    }
  }

  /**
   * Reloads both lists from the store on each broadcast and refreshes the view, leaving any header
   * in place.
   */
  public class RecentCallsDBUpdateListener extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      WPLog.d(TAG, "Receive a broadcast for recent calls db updated");
      mStoreResults = RecentResultsStore.getInstance(getApplicationContext()).getRecentCalls();
      mRecentCalls = (ArrayList<ListingBase>)mStoreResults.first;
      mRecentCallsTimeStamps = (ArrayList<String>)mStoreResults.second;
      updateBackgroundText();
      updateView(true);
    }
  }
}
