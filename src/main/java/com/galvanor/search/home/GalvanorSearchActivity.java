/*
 * Home screen that sends each of four search entries to the search input screen, hosts the nearby
 * panel and an ad view, and passes its lifecycle events on to both. A purchase restoration starts
 * in onCreate and is stopped in onDestroy. When an intent carries the subscription extra set by
 * CreateIntentForSubscriptionDialog, a sign-up dialog is shown, both on a fresh create and through
 * onNewIntent. The action bar's history icon and the options menu open the other screens.
 */
package com.galvanor.search.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.galvanor.NativeIntegration;
import com.galvanor.analytics.UsageMonitor;
import com.galvanor.dialog.PromptToRateDialog;
import com.galvanor.search.R;
import com.galvanor.search.activity.About;
import com.galvanor.search.activity.HelpView;
import com.galvanor.search.activity.PaymentWindow;
import com.galvanor.search.activity.Preferences;
import com.galvanor.search.inAppPurchase.PurchaseRestorationManager;
import com.galvanor.search.input.SearchInputTabs;
import com.galvanor.search.results.RecentCalls;
import com.galvanor.search.results.RecentResults;
import com.galvanor.search.util.AppPreferenceUtil;
import com.galvanor.search.util.AppUtil;
import com.galvanor.search.util.ServerConfigProvider;
import com.galvanor.search.widget.SimpleDialog;
import com.galvanor.search.widget.WPAdMarvelView;
import com.galvanor.ui.actionbar.IcsActionBar;

public class GalvanorSearchActivity extends Activity implements View.OnClickListener{

	/**
	 * Request code passed to startActivityForResult when the sign-up dialog opens the payment
	 * window for a monthly subscription.
	 */
	protected static final int REQUEST_TYPE_MONTHLY_SUBSCRIPTION = 11;
	private NearbyLayout mNearBy;
	private WPAdMarvelView mWPAdMarvelView;
	/**
	 * Builds an intent back to this activity with the subscription extra set to true;
	 * FLAG_ACTIVITY_CLEAR_TOP removes any activities above it in the task, and the dialog then
	 * appears from onCreate or onNewIntent, whichever receives the intent.
	 */
	public static Intent CreateIntentForSubscriptionDialog(Context c) {
        Intent intent = new Intent(c, GalvanorSearchActivity.class);
        intent.putExtra(SHOW_SUBSCRIPTION_DIALOG, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	private static final String SHOW_SUBSCRIPTION_DIALOG = "show_subscription_dialog";
	private IcsActionBar mIcsActionBar;
	private PurchaseRestorationManager mRestorationManager;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the task is relaunched from recents, Android redelivers the original launch intent,
        // so skipping the check keeps an old subscription extra from reopening the dialog.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
        	checkForLaunchingAnotherActivity(getIntent());
        }
        // The manager is kept in a field so that onDestroy can stop the same restoration it
        // started.
        restoreSubscription();
        setContentView(R.layout.search_home);

        TextView peopleSearch = (TextView) findViewById(R.id.home_people_search);
        TextView businessSearch = (TextView) findViewById(R.id.home_business_search);
        TextView reverseSearch = (TextView) findViewById(R.id.home_reverser_phone);
        TextView reverseAddress = (TextView) findViewById(R.id.home_reverse_address);
        mNearBy = (NearbyLayout) findViewById(R.id.home_nearby);
        mWPAdMarvelView = (WPAdMarvelView) findViewById(R.id.home_ad_box);

        peopleSearch.setOnClickListener(this);
        businessSearch.setOnClickListener(this);
        reverseSearch.setOnClickListener(this);
        reverseAddress.setOnClickListener(this);
        
        // The same key is passed to the check and to the dialog, so the welcome text appears only
        // while SimpleDialog reports it as still due for that key.
        if(SimpleDialog.shouldShowDialogForType(getApplicationContext(),"welcome_message_shown")){
			SimpleDialog dlg = new SimpleDialog(this, "welcome_message_shown");
			dlg.setResourceStrings(R.string.welcome_dialog_title, R.string.welcome_dialog_text, R.string.welcome_dialog_dismiss);
			dlg.show();
        }
        mIcsActionBar = (IcsActionBar)findViewById(R.id.home_ics_action_bar);
        AppUtil.setupActionBar(mIcsActionBar);
        mIcsActionBar.backActionImage.setVisibility(View.GONE);
        mIcsActionBar.appIcon.setPadding(10, 0, 7, 0);
        mIcsActionBar.actionBarTitle.setText(R.string.galvanor);
        // The drawable id used here is what the click listener below compares against the clicked
        // view's tag.
        mIcsActionBar.addActionBarRightBoxItem(R.drawable.ic_ab_history);
        mIcsActionBar.setActionBarClickListener(new IcsActionBar.OnIcsActionBarClickListener() {

			@Override
			public void onIcsActionBarClick(
					View v,
					@SuppressWarnings("unused") IcsActionBar.ActionElement actionElement) {
		        if (v != null) {
                 // The tag holds the drawable id as text and is parsed back to an int; a tag that
                 // is not a number would throw NumberFormatException here.
                 if (v.getTag() != null && Integer.parseInt(v.getTag().toString()) == R.drawable.ic_ab_history) {
		        	startActivity(RecentResults.CreateRecentResultsIntent(getApplicationContext()));
                }
				
			}}
		});
        mIcsActionBar.populateDropDownMenu(this);
    }
    

    private void restoreSubscription() {
    	mRestorationManager = new PurchaseRestorationManager(this);
		mRestorationManager.startRestoration();
	}


	@Override
	protected void onNewIntent(Intent intent) {
		checkForLaunchingAnotherActivity(intent);
	}


	/**
	 * A missing extra defaults to false, so ordinary launches and null intents show nothing.
	 */
	private void checkForLaunchingAnotherActivity(Intent intent) {
        if (intent != null) {
        	boolean showSubscriptionDialog = intent.getBooleanExtra(SHOW_SUBSCRIPTION_DIALOG, false);
        	if (showSubscriptionDialog) {
        		final Dialog dialog = new Dialog(this);
        		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        		dialog.setContentView(R.layout.subscription_signup);
        		Button signup = (Button) dialog.findViewById(R.id.subscription_signup_signup);
        		signup.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent paymentIntent = PaymentWindow.getPaymentWindowIntent(GalvanorSearchActivity.this, null, null, 
								PaymentWindow.PurchaseType.MonthlySubscription);
						startActivityForResult(paymentIntent, REQUEST_TYPE_MONTHLY_SUBSCRIPTION);
						dialog.dismiss();
						
					}
				});
        		TextView onTime = (TextView) dialog.findViewById(R.id.subscription_signup_cancel);
        		onTime.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
        		// The current window attributes are copied and only the width changed to full
        		// width; they are applied after show(), once the dialog's window exists.
        		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        		lp.copyFrom(dialog.getWindow().getAttributes());
        		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        		dialog.show();
        		dialog.getWindow().setAttributes(lp);
        	}
        }
	}


	@Override
	protected void onStart() {
		super.onStart();
        // Each lifecycle method null-checks the ad view and the nearby panel, since findViewById
        // returns null when the layout lacks them.
        if (mWPAdMarvelView != null) {
            mWPAdMarvelView.initAdMarvelView(this);
        }
		// Records a usage event on every start, including each return from another screen.
		UsageMonitor.registerUsage(getApplicationContext(), "pv_mm");
	}
    

	@Override
	protected void onResume() {
		super.onResume();
		PromptToRateDialog.showIfAllowed(this, getResources().getString(R.string.wp_market_url));
		// If no popular category ids are cached yet, the latest server config is requested; this
		// repeats on every resume until ids are present.
		String businessCatIds = ServerConfigProvider.getInstance(getApplicationContext()).getPopularCategoryIds();
		if (TextUtils.isEmpty(businessCatIds)) {
			ServerConfigProvider.getInstance(getApplicationContext()).getLatestConfig();
		}
		if (mNearBy != null) {
			mNearBy.onResume();
		}
        if (mWPAdMarvelView != null) {
            mWPAdMarvelView.resumeAdMarvelView(this);
            mWPAdMarvelView.requestAd("YOUR_ADMARVEL_SITE_ID", null, this);
        }
	}

    @Override
    protected void onPause() {
        super.onPause();
        // The rate prompt is dismissed on pause so it is not left showing over a paused activity.
        PromptToRateDialog.dismiss(this);
        if (mWPAdMarvelView != null) {
            mWPAdMarvelView.pauseAdMarvelView(this);
        }
    }



	@Override
    protected void onStop() {
        super.onStop();
		// The nearby panel closes its location helper and drops its geocoder listener here;
		// onResume re-registers the listener and looks up the location again.
		if (mNearBy != null) {
			mNearBy.onStop();
		}
        if (mWPAdMarvelView != null) {
            mWPAdMarvelView.closeAdMarvelView(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    	// Clearing the field after stopping makes a second onDestroy a no-op.
    	if (mRestorationManager != null) {
    		mRestorationManager.stopRestoration();
    		mRestorationManager = null;
    	}
    }
	
	@Override
	public void onClick(View v) {
		Intent searchIntent;
		// All four entries open the same input screen and differ only in SearchType; clicks from
		// any other view are ignored.
		switch (v.getId()) {
		case R.id.home_people_search: {
			searchIntent = SearchInputTabs.getSearchInputIntent(this, SearchInputTabs.SearchType.People);
			startActivity(searchIntent);
			break;
		}
		case R.id.home_business_search: {
			searchIntent = SearchInputTabs.getSearchInputIntent(this, SearchInputTabs.SearchType.Business);
			startActivity(searchIntent);
			break;
		}
		case R.id.home_reverser_phone: {
			searchIntent = SearchInputTabs.getSearchInputIntent(this, SearchInputTabs.SearchType.ReversePhone);
			startActivity(searchIntent);
			break;
		}
		case R.id.home_reverse_address: {
			searchIntent = SearchInputTabs.getSearchInputIntent(this, SearchInputTabs.SearchType.ReverseAddress);
			startActivity(searchIntent);
			break;
		}
		default: break;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu men) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.whitepagessearch_menu, men);
		// Help, about and settings are always made visible; recent calls also needs both the
		// embedded-code device check and the user's recent-calls lookup preference to be true.
		if (men != null) {
			MenuItem help = men.findItem(R.id.menu_help_item);
			help.setVisible(true);
			MenuItem about = men.findItem(R.id.menu_about_item);
			about.setVisible(true);
			MenuItem settings = men.findItem(R.id.menu_settings_item);
			settings.setVisible(true);
			if (NativeIntegration.isDeviceWithEmbeddedGalvanorCode(getApplicationContext())
					&&  AppPreferenceUtil.getInstance(getApplicationContext()).getRecentCallsLookupEnabled()) {
				MenuItem recentcalls = men.findItem(R.id.menu_recent_calls_item);
				recentcalls.setVisible(true);
			}
		}
		// Returning true lets the menu be displayed.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		boolean bHandled = true;
		// Each matched item starts its screen and counts as handled; unmatched ids fall through to
		// the superclass, whose result is returned.
		switch (item.getItemId()) {
		case R.id.menu_help_item: {
			intent = new Intent(this, HelpView.class);
			startActivity(intent);
			break;
		}
		case R.id.menu_recent_results_item: {
			intent = RecentResults.CreateRecentResultsIntent(getApplicationContext());
			startActivity(intent);
			break;
		}
		case R.id.menu_recent_calls_item: {
			intent = RecentCalls.CreateRecentCallsIntent(getApplicationContext());
			startActivity(intent);
			break;
		}
		case R.id.menu_about_item: {
			intent = new Intent(this, About.class);
			startActivity(intent);
			break;
		}
		case R.id.menu_settings_item: {
			intent = new Intent(this, Preferences.class);
			startActivity(intent);
			break;
		}
		default: {
			bHandled = super.onOptionsItemSelected(item);
			break;
		}
		}
		return bHandled;
	}	
}
