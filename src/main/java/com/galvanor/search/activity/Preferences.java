/*
 * Settings screen that loads the preference XML, copies two stored boolean settings into
 * checkboxes, and wires the subscription rows to the store page or a payment window. Checkbox
 * changes are only held in two Boolean fields by onPreferenceChange. onPause compares them with
 * the stored values and, where they differ, writes them back and runs side effects: starting or
 * stopping ListenerService, or clearing business suggestions the user typed. A change raised by
 * the action bar row closes the screen. The options menu shows home, recent results, help and
 * about, and shows recent calls only on devices with embedded native code when the lookup is
 * enabled.
 */
package com.galvanor.search.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.galvanor.NativeIntegration;
import com.galvanor.analytics.UsageMonitor;
import com.galvanor.search.ListenerService;
import com.galvanor.search.R;
import com.galvanor.search.data.autosuggest.BusinessSuggestion;
import com.galvanor.search.home.GalvanorSearchActivity;
import com.galvanor.search.results.RecentCalls;
import com.galvanor.search.results.RecentResults;
import com.galvanor.search.util.AppPreferenceUtil;
import com.galvanor.search.util.AppUtil;
import com.galvanor.search.widget.SubscriptionRestorePreference;
import com.galvanor.search.widget.SubscriptionStatusPreference;

public class Preferences extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener {

	/**
	 * These keys must match the keys in R.xml.preferences, because each lookup result is cast and
	 * used without a null check.
	 */
	private static final String RECENT_CALLS_BUTTON_PREFERENCE = "recent_calls_lookup_checkbox_preference";
	private static final String CACHE_SEARCH_TERMS_BUTTON_PREFERENCE = "cache_search_terms_checkbox_preference";
	private static final String GALVANOR_ACTION_BAR_PREFERENCE = "galvanor_action_bar_preference";
	private static final String MAIN_SCREEN_PREFERENCE = "main_screen_preference";

	/**
	 * The subscribe flow and the restore flow both use this request code, so onActivityResult
	 * cannot tell them apart.
	 */
	private static final int REQUEST_TYPE_MONTHLY_SUBSCRIPTION = 101;

	private CheckBoxPreference mRecentsCallLookupCheckBox;
	private CheckBoxPreference mCacheSearchTermsCheckBox;
	private SubscriptionStatusPreference mSubscriptionStatusPreference;
	private SubscriptionRestorePreference mSubscriptionRestorePreference;
	/**
	 * Pending checkbox values; they reach storage only in onPause, not at the moment the box is
	 * toggled.
	 */
	private Boolean mRecentCallsEnable;
	private Boolean mCacheSearchTermsEnable;
	private PreferenceScreen mMainScreen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		mMainScreen = (PreferenceScreen) getPreferenceScreen().findPreference(
				MAIN_SCREEN_PREFERENCE);

		// RECENT_CALLS_BUTTON Preference
		mRecentCallsEnable = AppPreferenceUtil.getInstance(
				getApplicationContext()).getRecentCallsLookupEnabled();
		mRecentsCallLookupCheckBox = (CheckBoxPreference) getPreferenceScreen()
				.findPreference(RECENT_CALLS_BUTTON_PREFERENCE);
		mRecentsCallLookupCheckBox.setChecked(mRecentCallsEnable);
		mRecentsCallLookupCheckBox.setOnPreferenceChangeListener(this);
		// Without embedded native code the recent-calls box is taken off the main screen, but the
		// field still refers to it and onPause still reads it.
		if (!NativeIntegration
				.isDeviceWithEmbeddedGalvanorCode(getApplicationContext())) {
			mMainScreen.removePreference(mRecentsCallLookupCheckBox);
		}

		// CACHE_SEARCH_TERMS_BUTTON Preference
		mCacheSearchTermsEnable = AppPreferenceUtil.getInstance(
				getApplicationContext()).getCacheSearchTermsEnabled();
		mCacheSearchTermsCheckBox = (CheckBoxPreference) getPreferenceScreen()
				.findPreference(CACHE_SEARCH_TERMS_BUTTON_PREFERENCE);
		mCacheSearchTermsCheckBox.setChecked(mCacheSearchTermsEnable);
		mCacheSearchTermsCheckBox.setOnPreferenceChangeListener(this);

		// GALVANOR_ACTION_BAR_PREFERENCE Preference
		Preference actionBarPreference = (Preference) getPreferenceScreen()
				.findPreference(GALVANOR_ACTION_BAR_PREFERENCE);
		actionBarPreference.setOnPreferenceChangeListener(this);

		// Subscription status preference
		mSubscriptionStatusPreference = (SubscriptionStatusPreference) getPreferenceScreen()
				.findPreference(
						"galvanor_subscription_status_preference");
		// If subscriptions are already enabled, a tap opens the app's store listing; otherwise it
		// starts the monthly-subscription payment window and waits for a result.
		mSubscriptionStatusPreference
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						if (AppUtil
								.isSubscriptionEnabled(getApplicationContext())) {
							Intent viewIntent = new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id="
											+ "com.galvanor.search"));
							startActivity(viewIntent);
						} else {
							Intent intent = PaymentWindow
									.getPaymentWindowIntent(
											getApplicationContext(), null, null,
											PaymentWindow.PurchaseType.MonthlySubscription);
							startActivityForResult(intent,
									REQUEST_TYPE_MONTHLY_SUBSCRIPTION);
						}
						// Returning false reports the click as unhandled, so the preference's
						// default click handling still runs.
						return false;
					}
				});

		// Subscription restore preference
		mSubscriptionRestorePreference = (SubscriptionRestorePreference) getPreferenceScreen()
				.findPreference(
						"galvanor_subscription_restore_preference");
		mSubscriptionRestorePreference
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						Intent intent = PaymentWindow.getPaymentWindowIntent(
								getApplicationContext(), null, null,
								PaymentWindow.PurchaseType.RestoreMonthlySubscription);
						startActivityForResult(intent,
								REQUEST_TYPE_MONTHLY_SUBSCRIPTION);
						return false;
					}
				});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Side effects run only when the pending value differs from storage. For example, stored
		// true and the user unchecks, so pending is false: the usage is logged, the service is
		// stopped, then false is stored. Toggling twice back to the stored value does nothing.
		if (mRecentsCallLookupCheckBox.isEnabled()
				&& (mRecentCallsEnable != AppPreferenceUtil.getInstance(
						getApplicationContext())
						.getRecentCallsLookupEnabled())) {
			if (mRecentCallsEnable) {
				startService(new Intent(Preferences.this, ListenerService.class));
			} else {
				UsageMonitor.registerUsage(getApplicationContext(),
						"ic_off");
				stopService(new Intent(this, ListenerService.class));
			}
			AppPreferenceUtil.getInstance(getApplicationContext())
					.setRecentCallsLookupEnabled(mRecentCallsEnable);
		}

		if (mCacheSearchTermsEnable != AppPreferenceUtil.getInstance(
				getApplicationContext()).getCacheSearchTermsEnabled()) {
			// Turning caching off deletes the suggestions the user has already typed, before the
			// false flag is stored.
			if (!mCacheSearchTermsEnable) {
				BusinessSuggestion.removeUserInputBusinessSuggestion(this);
			}
			AppPreferenceUtil.getInstance(getApplicationContext())
					.setCacheSearchTermsEnabled(mCacheSearchTermsEnable);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a cancelled payment result refreshes the status row; other result codes and request
		// codes change nothing here.
		switch (requestCode) {
		case REQUEST_TYPE_MONTHLY_SUBSCRIPTION:
			switch (resultCode) {
			case Activity.RESULT_CANCELED:
				mSubscriptionStatusPreference.updateView();
				break;
			}
		}
	}

	/**
	 * Records the checkbox values for onPause and always returns true, so every change is
	 * accepted. A change from the action bar row comes from its back arrow or icon tap and
	 * finishes the activity.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (preference.getKey().equals(RECENT_CALLS_BUTTON_PREFERENCE)) {
			mRecentCallsEnable = (Boolean) newValue;
		} else if (preference.getKey().equals(CACHE_SEARCH_TERMS_BUTTON_PREFERENCE)) {
			mCacheSearchTermsEnable = (Boolean) newValue;
		} else if (preference.getKey().equals(
				GALVANOR_ACTION_BAR_PREFERENCE)) {
			finish();
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.whitepagessearch_menu, menu);
		// The items below are made visible explicitly; recent calls stays as the menu resource
		// defines it unless both nested conditions hold.
		if (menu != null) {
			MenuItem menuHome = menu.findItem(R.id.menu_home_item);
			menuHome.setVisible(true);

			MenuItem menuRecentResults = menu
					.findItem(R.id.menu_recent_results_item);
			menuRecentResults.setVisible(true);

			MenuItem menuHelp = menu.findItem(R.id.menu_help_item);
			menuHelp.setVisible(true);

			MenuItem menuAbout = menu.findItem(R.id.menu_about_item);
			menuAbout.setVisible(true);

			// Only show Recent Calls if running on a device embedding the
			// Galvanor native code and if user enabled the feature.
			if (NativeIntegration
					.isDeviceWithEmbeddedGalvanorCode(getApplicationContext())) {
				if (AppPreferenceUtil.getInstance(getApplicationContext())
						.getRecentCallsLookupEnabled()) {
					MenuItem menuRecentCalls = menu
							.findItem(R.id.menu_recent_calls_item);
					menuRecentCalls.setVisible(true);
				}
			}
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Known items return true; any other id takes the framework's result.
		boolean retVal = true;

		switch (item.getItemId()) {
		case R.id.menu_home_item:
			startHomeActivity();
			break;

		case R.id.menu_recent_calls_item:
			startActivity(RecentCalls
					.CreateRecentCallsIntent(getApplicationContext()));
			break;

		case R.id.menu_recent_results_item:
			startActivity(RecentResults
					.CreateRecentResultsIntent(getApplicationContext()));
			break;

		case R.id.menu_help_item: {
			Intent helpIntent = new Intent(this, HelpView.class);
			startActivity(helpIntent);
		}
			break;

		case R.id.menu_about_item:
			Intent i = new Intent(this, About.class);
			startActivity(i);
			break;


		default:
			retVal = super.onOptionsItemSelected(item);
			break;
		}

		return retVal;

	}

	/**
	 * Starts the search home as a new activity without finishing this one, so the settings screen
	 * stays on the back stack.
	 */
	private void startHomeActivity() {
		Intent homeIntent = new Intent(this, GalvanorSearchActivity.class);
		startActivity(homeIntent);
	}

}
